/*
 * Table cell renderer that keeps the default selection and focus styling but replaces the text
 * with retail.decimal_render of the column name and value, always centered.
 */
package com.torlario.retail_base;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DecimalCellRenderer
extends DefaultTableCellRenderer {
    DecimalCellRenderer() {
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel jLabel = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        jLabel.setText(retail.decimal_render(table.getColumnName(column), value));
        return jLabel;
    }

    /**
     * Every requested alignment is ignored, and CENTER is used instead.
     */
    @Override
    public final void setHorizontalAlignment(int n) {
        super.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
