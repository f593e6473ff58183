/*
 * Deferred call, queued by ScanFocusCheckRunner, that passes its combo box to
 * retail.post_barcode_to_sibling.
 */
package com.torlario.retail_base;

class ScanComboPostRunner implements Runnable {
    private ScanFocusCheckRunner owner;

    ScanComboPostRunner(ScanFocusCheckRunner owner) {
        this.owner = owner;
    }

    public void run() {
        retail.post_barcode_to_sibling(this.owner.component);
    }
}
