/*
 * Row filter over a db_connection model that keeps rows whose stok is at or below stok_min; for
 * example, stok 3 with stok_min 5 stays visible.
 */
package com.torlario.retail_base;

import javax.swing.RowFilter;

final class LowStockRowFilter extends RowFilter {
    public final boolean include(RowFilter.Entry entry) {
        db_connection model = (db_connection) entry.getModel();

        int modelRow = ((Integer) entry.getIdentifier()).intValue();
        return (model.getIntAt(modelRow, "stok") <= model.getIntAt(modelRow, "stok_min"));
    }
}
