/*
 * Reuses the Flaporan report for purchases. It rewrites the query built by the base class through
 * substring substitution, and after the base table setup it renames one column label.
 */
package com.torlario.retail_base;

import java.awt.Window;

class PurchaseReportWindow extends Flaporan {
    private PurchaseReportOpener owner;

    PurchaseReportWindow(PurchaseReportOpener purchaseReportOpener, Window parent, String title) {
        super(parent, title);
    }

    @Override
    public String get_sql() {
        // query penjualan dipakai untuk pembelian: tabel jual/pelanggan diganti beli/supplier
        return super.get_sql()
                .replace("jual", "beli")
                .replace("pelanggan", "supplier");
    }

    @Override
    public void init_table() {
        super.init_table();
        // Runs after super.init_table() so the label set by the base setup is overwritten; model
        // column 13 then reads "supplier".
        db.col_label[13] = "supplier";
    }
}
