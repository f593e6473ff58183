/*
 * Right-aligns quantity cells and leaves zero blank. Other values go through format_string_places
 * with the negated qty_decimal_places. setHorizontalAlignment ignores its argument, so no later
 * call can change the alignment.
 */
package com.torlario.retail_base;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class QuantityCellRenderer extends DefaultTableCellRenderer {
	@Override
	public final void setValue(Object value) {
		setText((value.toString().equals("0")) ? "" : retail.format_string_places(value.toString(), -retail.qty_decimal_places));
	}
	
	@Override
	public final void setHorizontalAlignment(int alignment) {
		super.setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
