/*
 * Opens an Ftambah_kas window owned by the main frame with the extra argument 2, then makes the
 * main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CashAddTypedOpener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent ae) {
        new Ftambah_kas(retail.main_frame, 2);
        retail.main_frame.setVisible(true);
    }
}
