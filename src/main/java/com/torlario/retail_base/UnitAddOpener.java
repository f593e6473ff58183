/*
 * Action listener that builds a Ftambah_satuan on the shared retail.main_frame, then makes that
 * main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitAddOpener
implements ActionListener {
    UnitAddOpener() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Ftambah_satuan(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
