/*
 * Copies the scan buffer into the text field of the table's combo-box editor, empties both shared
 * buffers, and queues TableBarcodeFocusRunner to place focus.
 */
package com.torlario.retail_base;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class TableBarcodeWriter
implements Runnable {
    private final TableBarcodeEditStartedRunner outer;
    private JTable table;

    TableBarcodeWriter(TableBarcodeEditStartedRunner outer, JTable jTable) {
        this.outer = outer;
        this.table = jTable;
    }

    @Override
    public void run() {
        Component editor = null;
        // Only combo-box editors are handled; any other editor leaves editor null and ends in
        // post_barcode_false.
        if (this.table.getEditorComponent() instanceof JComboBox) {
            editor = ((JComboBox)this.table.getEditorComponent()).getEditor().getEditorComponent();
        }
        if (editor instanceof JTextComponent && ((JTextComponent)editor).isEditable()) {
            String code = retail.scan_buffer.toString();
            // Zeros are stripped only after a '000' start, and at least one character is kept:
            // '000123' becomes '123', '0000' becomes '0', while '00123' stays unchanged.
            if (code.indexOf("000") == 0) {
                code = code.replaceFirst("^0+(?!$)", "");
            }
            // A trailing newline is left out of the editor text; it then commits the edit and
            // moves the column selection.
            Boolean ends_with_enter = code.charAt(code.length() - 1) == '\n';
            ((JTextComponent)editor).setText(code.substring(0, code.length() - (ends_with_enter != false ? 1 : 0)));
            retail.barcode_buffer = new StringBuilder();
            retail.scan_buffer = new StringBuilder();
            if (editor.getParent() == null || !(editor.getParent().getParent() instanceof JTable)) {
                retail.post_barcode_false();
                return;
            }
            JTable jTable = (JTable)editor.getParent().getParent();
            if (ends_with_enter.booleanValue() && jTable.isEditing()) {
                jTable.getCellEditor().stopCellEditing();
            }
            // Column 0, or the view index of model column 3 when Prefer Barcode is 'ya' in any
            // case and retail.nama is not 'Customer Terminal'.
            int n = retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya") && !retail.nama.equals("Customer Terminal") ? this.outer.outer.table.convertColumnIndexToView(3) : 0;
            if (ends_with_enter.booleanValue()) {
                jTable.setColumnSelectionInterval(n, n);
            }
            SwingUtilities.invokeLater(new TableBarcodeFocusRunner(this, ends_with_enter, jTable, editor));
            return;
        }
        retail.post_barcode_false();
    }
}
