package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Real key events (java.awt.Robot) into the code cell of the sale table: a code typed or scanned arrives once. */
class ScanKeysTest {
    static Fpenjualan form;
    static Robot robot;

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
        // A short code typed by hand, and a 13-digit barcode.
        update("INSERT INTO barang (id, code, name, stok, harga_beli, harga_jual, satuan_id) VALUES (1, '1001', 'Teh', 100, 4000, 5000, 1), (2, '8991234567891', 'Kopi', 100, 4000, 5000, 1)");
        form = TransaksiSupport.open(new SalesFormOpener(), Fpenjualan.class);
        // Robot sends real key events, so it needs a screen and a focused window.
        robot = new Robot();
    }

    /** A new invoice, its code cell selected and the table focused. */
    @BeforeEach
    void newInvoice() throws Exception {
        onEdt(() -> {
            form.Bbaru.doClick();
            form.table.requestFocusInWindow();
        });
        // Robot keys go to whatever holds the focus, so the table must hold it first.
        KeyboardTest.waitFor(() -> retail.focus_manager.getFocusOwner() == form.table, "the sale table has no focus");
    }

    /** Presses and releases each key of the code, then Enter, pause ms apart. */
    static void type(String code, int pause) {
        for (char ch : (code + "\n").toCharArray()) {
            int key = ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch);
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.delay(pause);
        }
        // Time after Enter for the row to be added before the next code starts.
        robot.delay(400);
    }

    /** The codes on the sale's rows, once the form has settled. */
    static String codes() throws Exception {
        // Waits for late key events. No other dialog, such as an error message, may be open.
        Thread.sleep(1000);
        assertNull(findDialog(d -> d != form), describeWindows());
        return onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (int r = 0; r < form.model.getRowCount(); r++) sb.append(form.model.getStringAt(r, 0)).append(' ');
            return sb.toString().trim();
        });
    }

    @Test
    void codesTypedAtAPersonsPaceArriveOnce() throws Exception {
        for (int i = 0; i < 5; i++) type("1001", 150);
        assertEquals(String.join(" ", Collections.nCopies(5, "1001")), codes());
    }

    @Test
    void tenScansInARowAddTenItems() throws Exception {
        // Keys 10 ms apart, a scanner's pace, against 150 ms for a person.
        for (int i = 0; i < 10; i++) type("8991234567891", 10);
        assertEquals(String.join(" ", Collections.nCopies(10, "8991234567891")), codes());
    }
}
