/*
 * Action listener that builds a Ftambah_supplier on the shared retail.main_frame, then makes that
 * main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SupplierAddOpener
implements ActionListener {
    SupplierAddOpener() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Ftambah_supplier(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
