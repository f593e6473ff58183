package com.torlario.retail_base;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for time values that drops the seconds, shows "-" for the value "0" and
 * always centers the text.
 */
final class TimeCellRenderer extends DefaultTableCellRenderer {

    TimeCellRenderer() {
    }

    @Override
    public final void setValue(Object value) {
        String val = value.toString();
        // Counts colons by comparing the length with and without them; "13:45:30" has 2, so its
        // text is cut at the last colon to "13:45".
        int colons = val.length() - val.replace(":", "").length();
        // drop the seconds part of a time value
        if (colons > 1) {
            val = val.substring(0, val.lastIndexOf(":"));
        }
        // A value with one colon or none, such as "13:45", is kept, except "0", which is shown as
        // "-".
        setText(val.equals("0") ? "-" : val);
    }

    @Override
    public final void setHorizontalAlignment(int alignment) {
        // The requested alignment is ignored and CENTER is always set.
        super.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
