/*
 * Final step of writing a scan into a table editor: focus returns to the table if the scan ended
 * with a newline and stays on the editor otherwise, then barcode_posting is cleared.
 */
package com.torlario.retail_base;

import java.awt.Component;

import javax.swing.JTable;

class TableBarcodeFocusRunner
implements Runnable {
    private final TableBarcodeWriter outer;
    private JTable table;
    private Component component;
    private Boolean ends_with_enter;

    TableBarcodeFocusRunner(TableBarcodeWriter outer, Boolean ends_with_enter, JTable table, Component component) {
        this.outer = outer;
        this.ends_with_enter = ends_with_enter;
        this.table = table;
        this.component = component;
    }

    @Override
    public void run() {
        if (this.ends_with_enter) {
            this.table.requestFocus();
        } else {
            this.component.requestFocus();
        }
        retail.barcode_posting = false;
    }
}
