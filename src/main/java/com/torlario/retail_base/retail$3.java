package com.torlario.retail_base;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows values with toString and always aligns them right; a null value throws.
 */
final class retail$3
extends DefaultTableCellRenderer {
    retail$3() {
    }

    @Override
    public final void setValue(Object object) {
        this.setText(object.toString());
    }

    @Override
    public final void setHorizontalAlignment(int n) {
        // The argument is ignored, so alignment cannot be changed from outside.
        super.setHorizontalAlignment(4);
    }
}
