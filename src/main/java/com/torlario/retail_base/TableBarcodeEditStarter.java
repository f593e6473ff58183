/*
 * Event-queue task for a row whose cell code is empty or '0': it starts editing that row's
 * selected column and queues TableBarcodeEditStartedRunner. For any other code, it only focuses
 * the table and calls retail.post_barcode_false.
 */
package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class TableBarcodeEditStarter
implements Runnable {
    private int row;
    private String cell_code;
    final JTable table;
    final Boolean no_enter_suffix;

    TableBarcodeEditStarter(String cell_code, JTable table, int row, Boolean no_enter_suffix) {
        this.cell_code = cell_code;
        this.table = table;
        this.row = row;
        this.no_enter_suffix = no_enter_suffix;
    }

    @Override
    public final void run() {
        // The follow-up is queued so that it runs after the editor created by editCellAt exists.
        if (this.cell_code.equals("0") || this.cell_code.equals("")) {
            this.table.editCellAt(this.row, this.table.getSelectedColumn());
            SwingUtilities.invokeLater(new TableBarcodeEditStartedRunner(this));
            return;
        }
        this.table.requestFocus();
        retail.post_barcode_false();
    }
}
