package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * A scan that the form's table takes ("Prefer Barcode") leaves the text field as it was before
 * the scan; the table then gets the focus, if one was given.
 */
class ScanFieldRestoreRunner implements Runnable {
    private ScanFocusCheckRunner owner;
    private JTextComponent field;
    private String text_before_scan;
    private JTable table;

    ScanFieldRestoreRunner(ScanFocusCheckRunner owner, JTextComponent field, String text_before_scan, JTable table) {
        this.owner = owner;
        this.field = field;
        this.text_before_scan = text_before_scan;
        this.table = table;
    }

    public void run() {
        // A null saved text leaves the field alone, and an unchanged field is not reset, so no
        // needless document events fire.
        if (this.text_before_scan != null && !this.field.getText().equals(this.text_before_scan)) this.field.setText(this.text_before_scan);
        // jtable stays null when focus_table was off or reading the table failed.
        if (this.table != null) this.table.requestFocus();
    }
}
