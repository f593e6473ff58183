/*
 * Renders date cells as d MMM yy text, right-aligned.
 */
package com.torlario.retail_base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer extends DefaultTableCellRenderer {

	@Override
	public final void setValue(Object val)
	{
		String tampil = retail.convert_null(val) ;
		// Epoch, zero dates and "0" show as blank cells.
		if (new Date(0).equals(val)|| tampil.equals("1970-01-01 00:00:00.0") || tampil.equals("0000-00-00") || tampil.equals("0"))  {
			tampil = "";
		}
		else {
			try {
				// Only the leading yyyy-MM-dd part is parsed, so any trailing time text is
				// ignored. If parsing fails, the raw text stays.
				tampil = (new SimpleDateFormat("d MMM yy")).format( (new SimpleDateFormat("yyyy-MM-dd")).parse(tampil) ) ;
			} catch (ParseException ex) {}
		}
		this.setText(tampil) ;
	}


	@Override
	public final void setHorizontalAlignment(int alignment)
	{
		// Any requested alignment is replaced by right alignment.
		super.setHorizontalAlignment(SwingConstants.RIGHT) ;

	}

}
