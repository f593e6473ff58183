package com.torlario.retail_base;

/**
 * Clears the barcode posting flag when run.
 */
final class retail$25
implements Runnable {
    retail$25() {
    }

    @Override
    public final void run() {
        retail.barcode_posting = false;
    }
}
