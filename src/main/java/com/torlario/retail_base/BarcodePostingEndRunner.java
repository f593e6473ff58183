/*
 * Event-queue task that clears the shared retail.barcode_posting flag.
 */
package com.torlario.retail_base;

final class BarcodePostingEndRunner
implements Runnable {
    BarcodePostingEndRunner() {
    }

    @Override
    public final void run() {
        retail.barcode_posting = false;
    }
}
