package com.torlario.retail_base;

class retail$112$2$4 implements Runnable {
    private retail$112$2 owner;

    retail$112$2$4(retail$112$2 owner) {
        this.owner = owner;
    }

    /**
     * Runs later on the event thread so the barcode is posted to the "barcode target" component
     * once focus has settled.
     */
    public void run() {
        retail.post_barcode_to_target(this.owner.component);
    }
}
