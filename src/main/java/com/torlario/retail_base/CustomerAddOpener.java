/*
 * Action listener that builds a Ftambah_pelanggan on the shared retail.main_frame, then makes that
 * main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomerAddOpener
implements ActionListener {
    CustomerAddOpener() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Ftambah_pelanggan(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
