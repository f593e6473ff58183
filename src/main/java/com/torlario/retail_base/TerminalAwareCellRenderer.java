/*
 * Table cell renderer whose text and alignment depend on whether retail.nama is "Customer
 * Terminal". In that mode each value is prefixed with "<html><body>", so Swing renders it as HTML,
 * and it is left-aligned; otherwise plain text is shown right-aligned.
 */
package com.torlario.retail_base;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class TerminalAwareCellRenderer extends DefaultTableCellRenderer {

    TerminalAwareCellRenderer() {
    }

    @Override
    public final void setValue(Object value) {
        String val = value.toString();
        setText((retail.nama.equals("Customer Terminal") ? "<html><body>" : "") + val);
    }

    @Override
    public final void setHorizontalAlignment(int alignment) {
        // The requested alignment is ignored; retail.nama is checked on every call, so the result
        // follows its current value.
        super.setHorizontalAlignment((retail.nama.equals("Customer Terminal") ? SwingConstants.LEFT : SwingConstants.RIGHT));
    }
}
