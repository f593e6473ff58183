package com.torlario.retail_base;

import javax.swing.text.JTextComponent;

/**
 * A scan ended by Enter in a field that takes the scan itself: the field gets its text from
 * before the scan followed by the scanned code without the trailing newline.
 */
class ScanFieldFillRunner implements Runnable {
    private ScanFocusCheckRunner owner;
    private JTextComponent field;
    private String text_before_scan;

    ScanFieldFillRunner(ScanFocusCheckRunner owner, JTextComponent field, String text_before_scan) {
        this.owner = owner;
        this.field = field;
        this.text_before_scan = text_before_scan;
    }

    public void run() {
        // With "Prefer Barcode" the form's table has taken the scan (ScanFieldRestoreRunner).
        if (!this.owner.post_to_target) return;
        String code = retail.scan_buffer.toString();
        // Only one trailing newline is dropped; for example, "8991234\n" becomes "8991234".
        if (code.endsWith("\n")) code = code.substring(0, code.length() - 1);
        this.field.setText(retail.convert_null(this.text_before_scan) + code);
        // Both buffers are replaced after the fill, so the next scan starts empty.
        retail.barcode_buffer = new StringBuilder();
        retail.scan_buffer = new StringBuilder();
    }
}
