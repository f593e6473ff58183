package com.torlario.retail_base;

import java.awt.Window;
import java.text.SimpleDateFormat;

/**
 * Purchase-return report on top of Flaporan. Its query comes from the opener's SQL template rather
 * than from the base class, with the dates and the optional filter filled in, and the sales table
 * names are switched to the purchase ones.
 */
class PurchaseReturnReportWindow extends Flaporan {
    private PurchaseReturnReportOpener owner;

    PurchaseReturnReportWindow(PurchaseReturnReportOpener purchaseReturnReportOpener, Window parent, String title) {
        super(parent, title);
        // Kept so get_sql can read owner.sql on every refresh.
        this.owner = purchaseReturnReportOpener;
    }

    @Override
    public String get_sql() {
        // replace masing-masing tanggal dan filter user_id
        SimpleDateFormat date_formatter = new SimpleDateFormat("yyyy-MM-dd");
        return owner.sql
                .replace("Dstart_date", date_formatter.format(Dstart_date))
                .replace("Dstop_date", date_formatter.format(Dstop_date))
                .replace("filter_user_id", (user_selected == -13 ? "" : " AND " + retail.report_filter_column + "_id = " + user_selected))
                // tabel jual/pelanggan diganti beli/supplier
                .replace("jual", "beli")
                .replace("pelanggan", "supplier");
    }

    @Override
    public void init_table() {
        super.init_table();
        // Overwrites the label for model column 13 after the base setup has filled col_label.
        db.col_label[13] = "supplier";
    }
}
