/*
 * Table cell renderer that shows each value's toString text and keeps it right-aligned.
 */
package com.torlario.retail_base;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class RightAlignedCellRenderer
extends DefaultTableCellRenderer {
    RightAlignedCellRenderer() {
    }

    @Override
    public final void setValue(Object object) {
        this.setText(object.toString());
    }

    /**
     * Because the setter is overridden, no caller can change the alignment away from RIGHT.
     */
    @Override
    public final void setHorizontalAlignment(int n) {
        super.setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
