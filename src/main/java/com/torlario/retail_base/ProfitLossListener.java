/*
 * Menu action that opens the profit and loss report over the main frame. It passes on the SQL
 * fragments for the harga_beli column, the cost term that is multiplied by quantity, and extra
 * joins on barang.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfitLossListener implements ActionListener {

	final String hargaBeliSql ;
	final String hargaBeliExpr ;
	final String extraBarangJoin ;



	ProfitLossListener(String hargaBeliSql, String hargaBeliExpr, String extraBarangJoin)
	{
		this.hargaBeliSql = hargaBeliSql ;
		this.hargaBeliExpr = hargaBeliExpr ;
		this.extraBarangJoin = extraBarangJoin ;
	}



	@Override
	public final void actionPerformed(ActionEvent e)
	{

		ProfitLossReport laporan = new ProfitLossReport(this, retail.report_filter_label, retail.main_frame, "Laba Rugi") ;


		laporan.setVisible(true) ;

		retail.main_frame.setVisible(true) ;

	}
}
