package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Per-key scan hook, registered ahead of BarcodeKeyDispatcher so that it sees every key press,
 * also the ones the dispatcher consumes. It notes where the key went and queues ScanFocusCheckRunner,
 * which runs after the dispatcher has buffered the key.
 */
final class ScanFocusKeyDispatcher implements KeyEventDispatcher {
    /** The table whose edit the last key press starts; JTable_db then hands the focus to the editor. */
    private JTable edit_started_by;

    /**
     * Returns true only to drop the duplicate typed key below; every other event goes on to its
     * component.
     */
    public final boolean dispatchKeyEvent(KeyEvent ke) {
        Component c = ke.getComponent();
        // The code combo's editor takes the key that starts its edit from barcode_buffer
        // (combo_db_CellEditor), and the table drops that key's typed event; when the focus has
        // already moved into the editor, the typed event must not reach the editor a second time.
        if (ke.getID() == KeyEvent.KEY_TYPED && edit_started_by != null && c != null && c.getParent() instanceof JComboBox && c.getParent().getParent() == edit_started_by
                && retail.barcode_buffer.length() == 1 && retail.barcode_buffer.charAt(0) == ke.getKeyChar()) return true;
        Window window = retail.focus_manager.getFocusedWindow();
        // Only key presses with a source component in a focused window are checked; typed and
        // released events pass untouched.
        if (ke.getID() != KeyEvent.KEY_PRESSED || c == null || window == null) return false;
        // Set on each press to a table that is not yet editing, whose key may start an edit;
        // otherwise it is cleared.
        edit_started_by = c instanceof JTable && !((JTable) c).isEditing() ? (JTable) c : null;

        int kecode = ke.getKeyCode();
        int modifiers = ke.getModifiers();
        String form = window.getClass().getName();
        // The keys a scanner sends: letters, digits, '-', Enter and Shift, with no modifier but
        // Shift. Any other key ends the scan.
        Boolean is_active = (modifiers == 0 || modifiers == Event.SHIFT_MASK) && (ke.getKeyChar() == '-' || (Character.isLetterOrDigit(kecode) && (kecode < KeyEvent.VK_F1 || kecode > KeyEvent.VK_F12)) || kecode == KeyEvent.VK_ENTER || kecode == KeyEvent.VK_SHIFT);
        // A key that follows the previous one within barcode_delay, or the Enter that ends it.
        Boolean is_scan_mode = kecode == KeyEvent.VK_ENTER || System.currentTimeMillis() - retail.last_check_time <= retail.convert_number(retail.convert_null(db_connection.cfg.get("barcode_delay")), 50);
        Boolean in_table = SwingUtilities.getAncestorOfClass(JTable.class, c) != null || c instanceof JTable;
        Boolean is_target = "barcode target".equals(c.getName()) || (c.getParent() != null && "barcode target".equals(c.getParent().getName()));
        Boolean is_text_field = c instanceof JTextComponent && ((JTextComponent) c).isEditable() && !in_table && !is_target;
        // A field, combo or barcode target outside a table takes the scan itself; anything else in
        // the sale, purchase or item-edit form hands it to the form's table (BarcodePostStarter). With
        // "Prefer Barcode" the sale and purchase tables take it from the fields too (the
        // dispatcher buffers every key there).
        Boolean takes_scan = !in_table && (is_text_field || is_target || c instanceof JComboBox);
        Boolean prefer_barcode = retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya");
        Boolean auto_post = ((form.indexOf("Fpenjualan") >= 0 || form.indexOf("Fpembelian") >= 0) && (!takes_scan || prefer_barcode)) || (form.indexOf("Fedit_barang") >= 0 && !takes_scan);
        // A letter or digit of a scan that the form's table takes.
        Boolean accepts_barcode = auto_post && kecode != KeyEvent.VK_ENTER && kecode != KeyEvent.VK_SHIFT;
        Boolean post_to_target = !auto_post;
        Boolean has_table = false;
        try {
            // The window must expose a public field named "table"; any failure leaves has_table
            // false.
            has_table = window.getClass().getField("table").get(window) instanceof JTable;
        } catch (Exception ex) {
        }
        // The table gets focus exactly when the table takes the scan.
        Boolean focus_table = auto_post;

        SwingUtilities.invokeLater(new ScanFocusCheckRunner(this, c, is_active, is_scan_mode, accepts_barcode, auto_post, is_text_field, (Container) window, has_table, focus_table, kecode, post_to_target, ke));
        return false;
    }
}
