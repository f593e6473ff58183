/*
 * Menu action that opens the best-selling items report over the main frame. It hands the report
 * its SQL fragments for the harga_beli column, the cost term that is multiplied by quantity, and
 * extra joins on barang.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BestSellingListener implements ActionListener {

	final String hargaBeliSql ;
	final String hargaBeliExpr ;
	final String extraBarangJoin ;



	BestSellingListener(String hargaBeliSql, String hargaBeliExpr, String extraBarangJoin)
	{
		this.hargaBeliSql = hargaBeliSql ;
		this.hargaBeliExpr = hargaBeliExpr ;
		this.extraBarangJoin = extraBarangJoin ;
	}



	@Override
	public final void actionPerformed(ActionEvent e)
	{

		BestSellingReport laporan = new BestSellingReport(this, retail.report_filter_label, retail.main_frame, "Barang Terlaku") ;

		laporan.setVisible(true) ;

		retail.main_frame.setVisible(true) ;

	}
}
