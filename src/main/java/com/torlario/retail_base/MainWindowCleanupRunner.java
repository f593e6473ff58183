/*
 * Runs on the event thread after MainWindowCloseListener has shut down the devices and the
 * database. It closes the shared sound clip and sets the static references to the database, item
 * caches, widgets, timers and main frame to null, so those fields no longer hold them.
 */
package com.torlario.retail_base;

class MainWindowCleanupRunner implements Runnable {
    private MainWindowCloseListener owner;

    MainWindowCleanupRunner(MainWindowCloseListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (retail.clip != null) retail.clip.close();
        retail.db = null;
        retail.code_combo = null;
        retail.name_combo = null;
        retail.item_prices = null;
        retail.item_purchase_discounts = null;
        retail.item_supplier_ids = null;
        retail.item_unit_lists = null;
        retail.barang_table = null;
        retail.item_change_listener = null;
        retail.button_focus_listener = null;
        retail.Brefresh = null;
        retail.clock_timer = null;
        retail.fingerprint_timer = null;
        retail.main_frame = null;
    }
}
