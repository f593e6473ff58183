/*
 * Menu action that opens the sales and stock report over the main frame. modalEnabled chooses to
 * cost sold units from matched purchases rather than from the item's stored price. lineNoColumn
 * names the column that, together with faktur_id, identifies a sale or purchase line.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesStockListener implements ActionListener {

	final Boolean modalEnabled ;
	final String lineNoColumn ;



	SalesStockListener(Boolean modalEnabled, String lineNoColumn)
	{
		this.modalEnabled = modalEnabled ;
		this.lineNoColumn = lineNoColumn ;
	}



	@Override
	public final void actionPerformed(ActionEvent e)
	{

		Flaporan laporan = new SalesStockReport(this, retail.report_filter_label, retail.main_frame, "Penjualan & Stok") ;

		//tanpa hak 'Simpan Layout Table', kolom terakhir dipindah ke posisi 6
		if (retail.hak_akses.indexOf("'Simpan Layout Table'")<0) laporan.db.column_model.moveColumn(retail.db.column_model.getColumnCount()-1, 6) ;

		laporan.setVisible(true) ;

		retail.main_frame.setVisible(true) ;
	}
}
