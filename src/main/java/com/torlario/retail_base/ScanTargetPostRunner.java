package com.torlario.retail_base;

/**
 * Deferred call, queued by ScanFocusCheckRunner, that passes its "barcode target" component to
 * retail.post_barcode_to_target.
 */
class ScanTargetPostRunner implements Runnable {
    private ScanFocusCheckRunner owner;

    ScanTargetPostRunner(ScanFocusCheckRunner owner) {
        this.owner = owner;
    }

    public void run() {
        retail.post_barcode_to_target(this.owner.component);
    }
}
