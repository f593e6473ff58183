package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Starts editing the selected cell of the given row so the scanned code can be placed in it.
 */
final class TableBarcodeEditStarter
implements Runnable {
    private int column;
    private String below_than;
    final JTable table;
    final Boolean no_enter_suffix;

    TableBarcodeEditStarter(String string, JTable jTable, int n, Boolean bl) {
        this.below_than = string;
        this.table = jTable;
        this.column = n;
        this.no_enter_suffix = bl;
    }

    @Override
    public final void run() {
        // Editing only happens when the value is "0" or empty; otherwise the table just gets focus
        // and posting ends.
        if (this.below_than.equals("0") || this.below_than.equals("")) {
            this.table.editCellAt(this.column, this.table.getSelectedColumn());
            SwingUtilities.invokeLater(new TableBarcodeEditStartedRunner(this));
            return;
        }
        this.table.requestFocus();
        retail.post_barcode_false();
    }
}
