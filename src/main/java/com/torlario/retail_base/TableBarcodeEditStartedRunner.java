/*
 * Runs after TableBarcodeEditStarter opens the cell editor. When no_enter_suffix is true it queues
 * TableBarcodeWriter for the table; otherwise it calls retail.post_barcode_false.
 */
package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

class TableBarcodeEditStartedRunner
implements Runnable {
    final TableBarcodeEditStarter outer;

    TableBarcodeEditStartedRunner(TableBarcodeEditStarter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        JTable jTable = this.outer.table;
        if (this.outer.no_enter_suffix.booleanValue()) {
            SwingUtilities.invokeLater(new TableBarcodeWriter(this, jTable));
            return;
        }
        retail.post_barcode_false();
    }
}
