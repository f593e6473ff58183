/*
 * Opens an Fedit_penukaran_poin window owned by the main frame when the action fires, then makes
 * the main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PointExchangeEditOpener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent ae) {
        new Fedit_penukaran_poin(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
