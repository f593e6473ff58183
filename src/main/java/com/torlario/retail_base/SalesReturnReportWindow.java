package com.torlario.retail_base;

import java.awt.Window;
import java.text.SimpleDateFormat;

/**
 * Sales-return report on top of Flaporan. It builds its query from the opener's SQL template
 * instead of the base query, filling in the selected dates and the optional filter.
 */
class SalesReturnReportWindow extends Flaporan {
    private SalesReturnReportOpener owner;

    SalesReturnReportWindow(SalesReturnReportOpener salesReturnReportOpener, String filter_label, Window parent, String title) {
        super(filter_label, parent, title);
        this.owner = salesReturnReportOpener;
    }

    @Override
    public String get_sql() {
        // replace masing-masing tanggal dan filter user_id
        SimpleDateFormat date_formatter = new SimpleDateFormat("yyyy-MM-dd");
        return owner.sql
                .replace("Dstart_date", date_formatter.format(Dstart_date))
                .replace("Dstop_date", date_formatter.format(Dstop_date))
                .replace("filter_user_id", (user_selected == -13 ? "" : " AND " + retail.report_filter_column + "_id = " + user_selected));
    }
}
