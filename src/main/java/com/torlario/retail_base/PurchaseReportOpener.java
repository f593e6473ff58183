/*
 * On each action, builds a PurchaseReportWindow titled "Pembelian" over the main frame, shows it,
 * then makes the main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseReportOpener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent ae) {
        PurchaseReportWindow dlg = new PurchaseReportWindow(this, retail.main_frame, "Pembelian");
        dlg.setVisible(true);
        retail.main_frame.setVisible(true);
    }
}
