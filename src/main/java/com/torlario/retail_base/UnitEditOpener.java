/*
 * Action listener that builds a Fedit_satuan on the shared retail.main_frame, then makes that main
 * frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitEditOpener
implements ActionListener {
    UnitEditOpener() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Fedit_satuan(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
