package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * A scan that the form's table takes ("Prefer Barcode") leaves the text field as it was before
 * the scan; the table then gets the focus, if one was given.
 */
class retail$112$2$1 implements Runnable {
    private retail$112$2 owner;
    private JTextComponent field;
    private String text_before_scan;
    private JTable table;

    retail$112$2$1(retail$112$2 owner, JTextComponent field, String text_before_scan, JTable table) {
        this.owner = owner;
        this.field = field;
        this.text_before_scan = text_before_scan;
        this.table = table;
    }

    public void run() {
        if (this.text_before_scan != null && !this.field.getText().equals(this.text_before_scan)) this.field.setText(this.text_before_scan);
        if (this.table != null) this.table.requestFocus();
    }
}
