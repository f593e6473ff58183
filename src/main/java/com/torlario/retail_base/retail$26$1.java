package com.torlario.retail_base;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Runs after the edit has started; only continues when the flag is set, otherwise ends posting.
 */
class retail$26$1
implements Runnable {
    final retail$26 outer;

    retail$26$1(retail$26 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        JTable jTable = this.outer.table;
        if (this.outer.no_enter_suffix.booleanValue()) {
            SwingUtilities.invokeLater(new retail$26$1$1(this, jTable));
            return;
        }
        retail.post_barcode_false();
    }
}
