/*
 * Third step of barcode posting: it cancels any edit still open in the table, then posts the scan
 * to the container's table, or hands off when the scan is incomplete.
 */
package com.torlario.retail_base;

class BarcodePostRunner
implements Runnable {
    final String barcode_string;
    final String barcode_string_remainder;
    final BarcodePostFocusMover outer;

    BarcodePostRunner(BarcodePostFocusMover outer, String barcode_string, String barcode_string_remainder) {
        this.outer = outer;
        this.barcode_string = barcode_string;
        this.barcode_string_remainder = barcode_string_remainder;
    }

    @Override
    public void run() {
        if (this.outer.table != null && this.outer.table.isEditing()) {
            this.outer.table.getCellEditor().cancelCellEditing();
        }
        // Without a trailing newline the scan may still be arriving, so the wait runs on a new
        // thread instead of sleeping on the event thread.
        if (retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) != '\n') {
            new Thread(new BarcodeSuffixWaitTask(this)).start();
            return;
        }
        retail.post_barcode_to_table(this.outer.outer.container);
    }
}
