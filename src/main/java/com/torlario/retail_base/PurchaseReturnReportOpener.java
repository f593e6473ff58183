/*
 * Holds a purchase-return SQL template and, on each action, opens a PurchaseReturnReportWindow
 * that builds its query from that template.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseReturnReportOpener implements ActionListener {
    /**
     * Template with the placeholders Dstart_date, Dstop_date and filter_user_id, which the report
     * window fills in each time it builds its query.
     */
    final String sql;

    PurchaseReturnReportOpener(String sql) {
        this.sql = sql;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        PurchaseReturnReportWindow dlg = new PurchaseReturnReportWindow(this, retail.main_frame, "Retur Pembelian");
        dlg.setVisible(true);
        retail.main_frame.setVisible(true);
    }
}
