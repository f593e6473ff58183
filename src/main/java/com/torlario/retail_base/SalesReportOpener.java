/*
 * On each action, builds a SalesReportWindow titled "Penjualan" with the current report filter
 * label, shows it, then makes the main frame visible.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesReportOpener implements ActionListener {
    @Override
    public final void actionPerformed(ActionEvent ae) {
        SalesReportWindow dlg = new SalesReportWindow(this, retail.report_filter_label, retail.main_frame, "Penjualan");
        dlg.setVisible(true);
        retail.main_frame.setVisible(true);
    }
}
