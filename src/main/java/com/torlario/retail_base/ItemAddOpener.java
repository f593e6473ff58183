/*
 * Creates a Ftambah_barang on the main frame and then makes the main frame visible; the created
 * object is not kept.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemAddOpener
implements ActionListener {
    ItemAddOpener() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Ftambah_barang(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
