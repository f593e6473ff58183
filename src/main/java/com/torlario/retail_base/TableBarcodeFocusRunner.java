package com.torlario.retail_base;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Final step of a posted scan: moves focus and then clears the barcode posting flag.
 */
class TableBarcodeFocusRunner
implements Runnable {
    private final TableBarcodeWriter outer;
    private JTable table;
    private Component component;
    private Boolean no_enter_suffix;

    TableBarcodeFocusRunner(TableBarcodeWriter outer, Boolean bl, JTable jTable, Component component) {
        this.outer = outer;
        this.no_enter_suffix = bl;
        this.table = jTable;
        this.component = component;
    }

    @Override
    public void run() {
        // With the flag set, focus returns to the table; otherwise it returns to the editor
        // component.
        if (this.no_enter_suffix.booleanValue()) {
            this.table.requestFocus();
        } else {
            this.component.requestFocus();
        }
        retail.barcode_posting = false;
    }
}
