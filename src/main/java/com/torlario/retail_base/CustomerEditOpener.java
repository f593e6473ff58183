/*
 * Action listener that builds a Fedit_pelanggan on the shared retail.main_frame, then makes that
 * main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomerEditOpener
implements ActionListener {
    CustomerEditOpener() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Fedit_pelanggan(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
