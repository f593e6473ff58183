package com.torlario.retail_base;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Copies the scanned code into the combo box editor of the table cell being edited.
 */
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
        Component component2 = null;
        // Only a combo box editor with an editable text field takes the scan; anything else just
        // ends posting.
        if (this.table.getEditorComponent() instanceof JComboBox) {
            component2 = ((JComboBox)this.table.getEditorComponent()).getEditor().getEditorComponent();
        }
        if (component2 instanceof JTextComponent && ((JTextComponent)component2).isEditable()) {
            String string = retail.scan_buffer.toString();
            if (string.indexOf("000") == 0) {
                // Codes starting with "000" lose their leading zeros, but one zero is kept if the
                // code is all zeros.
                string = string.replaceFirst("^0+(?!$)", "");
            }
            // A trailing newline is the scanner's enter suffix; it is stripped and also commits
            // the cell edit.
            Boolean bl = string.charAt(string.length() - 1) == '\n';
            ((JTextComponent)component2).setText(string.substring(0, string.length() - (bl != false ? 1 : 0)));
            retail.barcode_buffer = new StringBuilder();
            // Both buffers are reset so the next scan starts empty.
            retail.scan_buffer = new StringBuilder();
            if (component2.getParent() == null || !(component2.getParent().getParent() instanceof JTable)) {
                retail.post_barcode_false();
                return;
            }
            JTable jTable = (JTable)component2.getParent().getParent();
            if (bl.booleanValue() && jTable.isEditing()) {
                jTable.getCellEditor().stopCellEditing();
            }
            // With "Prefer Barcode" set to "ya" outside the customer terminal, the selection goes
            // to the view index of model column 3, else column 0.
            int n = retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya") && !retail.nama.equals("Customer Terminal") ? this.outer.outer.table.convertColumnIndexToView(3) : 0;
            if (bl.booleanValue()) {
                jTable.setColumnSelectionInterval(n, n);
            }
            SwingUtilities.invokeLater(new TableBarcodeFocusRunner(this, bl, jTable, component2));
            return;
        }
        retail.post_barcode_false();
    }
}
