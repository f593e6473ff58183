/*
 * Sales report on top of Flaporan. It passes the filter label to the base class and reuses the
 * base query, adjusting the filter column when customers are the filter.
 */
package com.torlario.retail_base;

import java.awt.Window;

class SalesReportWindow extends Flaporan {
    private SalesReportOpener owner;

    SalesReportWindow(SalesReportOpener salesReportOpener, String filter_label, Window parent, String title) {
        super(filter_label, parent, title);
    }

    @Override
    public String get_sql() {
        String result = super.get_sql();
        // When the filter column is "pelanggan", every occurrence of "user_id" in the base query,
        // such as "AND user_id = 4", becomes pelanggan_id.
        if (retail.report_filter_column.equals("pelanggan")) result = result.replace("user_id", "pelanggan_id");
        return result;
    }
}
