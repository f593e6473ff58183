package com.torlario.retail_base;

class retail$112$2$3 implements Runnable {
    private retail$112$2 owner;

    retail$112$2$3(retail$112$2 owner) {
        this.owner = owner;
    }

    /**
     * Runs later on the event thread, after the combo box has taken focus, so the scanned code
     * lands in that combo.
     */
    public void run() {
        retail.post_barcode_to_sibling(this.owner.component);
    }
}
