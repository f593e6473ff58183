/*
 * Checks the application's global key handling by posting key events to the current focus owner
 * through the system event queue. key builds the pressed, typed and released events, and waitFor
 * polls a condition on the EDT. waitForFocus makes sure a window holds focus first, because the
 * events go to whatever retail.focus_manager reports when they are posted.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The key dispatchers registered at start: form shortcut keys and the barcode scanner. */
class KeyboardTest {

    @BeforeAll
    static void logIn() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
    }

    /** Posts a key press (and its typed and released events) to the focus owner, as the keyboard does. */
    static void key(int code, char ch, int modifiers) {
        // The target is read once, so all three events go to the same component even if focus
        // moves while they are handled.
        Component target = TestSupport.onEdt(() -> retail.focus_manager.getFocusOwner());
        long when = System.currentTimeMillis();
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, when, modifiers, code, ch));
        // Keys without a character, such as F10, send no KEY_TYPED event, as a real keyboard does.
        if (ch != KeyEvent.CHAR_UNDEFINED)
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(target, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, ch));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, when, modifiers, code, ch));
    }

    static void waitFor(java.util.function.BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!TestSupport.onEdt(() -> condition.getAsBoolean())) {
            // The message lists the open windows, to show what appeared instead.
            if (System.currentTimeMillis() > end) throw new AssertionError(what + "; windows: " + TestSupport.describeWindows());
            Thread.sleep(50);
        }
    }

    static void waitForFocus(Window w) throws InterruptedException {
        waitFor(() -> retail.focus_manager.getFocusedWindow() == w && retail.focus_manager.getFocusOwner() != null, "no focus in " + w.getName());
    }

    @Test
    void f10SavesAMasterDataFormAndEscClosesIt() throws Exception {
        // Esc closes a form only while this setting is on.
        retail.setting.put("Tombol Esc untuk keluar dari form", "ya");
        SwingUtilities.invokeLater(() -> new UnitAddOpener().actionPerformed(null));
        JDialog form = TestSupport.waitForDialog("Satuan Barang");
        waitForFocus(form);
        TestSupport.onEdt(() -> TestSupport.find(form, JTextField.class, f -> f.isShowing()).setText("lusin"));

        // F10 saves the form without a click on its save button.
        key(KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED, 0);
        // idle lets the queued events and the save finish before the count is read.
        TestSupport.idle();
        assertEquals("1", TestSupport.value("SELECT COUNT(*) FROM barang_satuan WHERE name = 'lusin'"));

        key(KeyEvent.VK_ESCAPE, (char) 27, 0);
        waitFor(() -> !form.isShowing(), "Esc did not close the form");
    }

    /** A scanner types the code faster than barcode_delay and ends with Enter: the item's row appears in the sale. */
    @Test
    void keysFasterThanBarcodeDelayAddTheScannedItemsRowToASale() throws Exception {
        TestSupport.update("INSERT INTO barang (id, code, name, stok, harga_beli, harga_jual, satuan_id) VALUES (11, '8991234567890', 'Kopi', 10, 4000, 5000, 1)");
        Fpenjualan form = TransaksiSupport.open(new SalesFormOpener(), Fpenjualan.class);
        waitForFocus(form);
        // The events are posted back to back, much faster than anyone types, which is what marks
        // them as scanner input; each digit serves as its own key code because VK_0 to VK_9 equal
        // '0' to '9'.
        for (char ch : "8991234567890".toCharArray()) key(ch, ch, 0);
        key(KeyEvent.VK_ENTER, '\n', 0);
        // Column 0 of row 0 should hold the scanned code and column 1 the item's name.
        waitFor(() -> form.model.getStringAt(0, 0).equals("8991234567890"), "no row for the scanned code");
        assertEquals("Kopi", TestSupport.onEdt(() -> form.model.getStringAt(0, 1)));
    }
}
