/*
 * Holds a sales-return SQL template and, on each action, opens a SalesReturnReportWindow that
 * builds its query from that template and the current filter label.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesReturnReportOpener implements ActionListener {
    /**
     * Template with the placeholders Dstart_date, Dstop_date and filter_user_id, which the window
     * replaces each time it builds its query.
     */
    final String sql;

    SalesReturnReportOpener(String sql) {
        this.sql = sql;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        SalesReturnReportWindow dlg = new SalesReturnReportWindow(this, retail.report_filter_label, retail.main_frame, "Retur Penjualan");
        dlg.setVisible(true);
        retail.main_frame.setVisible(true);
    }
}
