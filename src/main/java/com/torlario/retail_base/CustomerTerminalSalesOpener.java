/*
 * Opens the Fpenjualan sales window on the main frame with the "Customer Terminal" argument, then
 * makes the main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomerTerminalSalesOpener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent ae) {
        new Fpenjualan(retail.main_frame, "Customer Terminal");
        retail.main_frame.setVisible(true);
    }
}
