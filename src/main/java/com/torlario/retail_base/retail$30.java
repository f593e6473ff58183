package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the item-edit form and shows the main frame.
 */
final class retail$30
implements ActionListener {
    retail$30() {
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        new Fedit_barang(retail.main_frame);
        retail.main_frame.setVisible(true);
    }
}
