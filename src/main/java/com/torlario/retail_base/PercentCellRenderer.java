package com.torlario.retail_base;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that appends a percent sign to each value's text, so 15 is shown as "15%",
 * and keeps the cell right-aligned.
 */
final class PercentCellRenderer extends DefaultTableCellRenderer {

    PercentCellRenderer() {
    }

    @Override
    public final void setValue(Object value) {
        String val = value.toString();
        setText(val + "%");
    }

    @Override
    public final void setHorizontalAlignment(int alignment) {
        // The requested alignment is ignored: every call sets RIGHT, whatever value is passed.
        super.setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
