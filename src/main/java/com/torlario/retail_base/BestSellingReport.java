/*
 * Best-selling report dialog that totals sales per item over the chosen dates and ranks the items
 * by quantity sold. get_sql builds MySQL text from the dialog's dates and filter plus the
 * listener's SQL fragments. init_table sets the matching column layout and hides the summary
 * fields that do not apply.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;

class BestSellingReport extends Flaporan {


	private BestSellingListener owner ;

	BestSellingReport(BestSellingListener owner, String filter_label, Window parent, String title)
	{
		super(filter_label, parent, title);
		this.owner = owner ;
	}



	@Override
	public String get_sql()
	{
		 // The inner query groups sale lines with a positive total by item name. faktur_id is ''
		 // because one row spans many invoices. harga_jual is the highest pre-discount unit price,
		 // (total+diskon)/banyak. laba_rugi is the summed totals minus the cost term times
		 // quantity; for example, totals of 9000 over 3 units at a cost of 2500 give 1500. The
		 // stop date runs to 23:59:59, and a user_selected of -13 adds no invoice filter. The
		 // outer query sorts by quantity sold, then by name.
		 String sql = " SELECT faktur_id, code, name, harga_beli, harga_jual, banyak, diskon, gambar, laba_rugi, laba_rugi AS for_sum_laba_rugi, ppn, potongan, sub_total "
				+ " FROM ( SELECT '' AS faktur_id, MAX(brg.code) AS code, brg.name AS name, "+owner.hargaBeliSql+" AS harga_beli, CAST( ROUND( MAX( (i.total+i.diskon)/i.banyak ) ) AS SIGNED ) AS harga_jual"
				+ ", SUM( i.banyak ) AS banyak, SUM(i.diskon) AS diskon, MAX(brg.gambar) AS gambar "
				+ ", @laba_rugi:=CAST( ROUND( SUM(i.total) - (@total_beli:=SUM( "+owner.hargaBeliExpr+" * i.banyak ))) AS SIGNED ) AS laba_rugi       "
				+ ", CAST( @laba_rugi AS SIGNED ) AS for_sum_laba_rugi, MAX(ppn) AS ppn, MAX(f.diskon) AS potongan, MAX(f.sub_total) AS sub_total"
				+ " FROM jual i INNER JOIN jual_faktur f ON i.faktur_id=f.id"
				+ " INNER JOIN barang brg ON i.barang_id=brg.id"+owner.extraBarangJoin+" "
				+ " WHERE i.total>0 AND tgl_faktur BETWEEN '" + (new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date) + "' AND '" + (new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date) + " 23:59:59' "
				+ (user_selected==-13 ? "" : " AND f." + retail.report_filter_column+"_id = " + user_selected+"")
				+ " GROUP BY name"
				+ " ) der"
				+ " ORDER BY banyak DESC, name ASC"
				;


		return sql ;
	}


	@Override
	public void init_table()
	{
		// The item column takes whatever width the scroll pane has left. At 800 pixels,
		// subtracting 515 for the margin and the other columns leaves 285.
		db.col_width = new int[]{0, -125, -(scrollpane.getWidth()-15-125-85-90-65-50-85), -85, -90, -65, -50/*disc*/, 0, -85, 0                     , 0/*ppn*/, 0/*potongan*/, 0           } ;
		db.col_label = new String[]{"no._faktur", "kode", "item",  "harga_beli",  "harga_jual",  "banyak", "disc.", "gambar", "laba_rugi", "total_faktur", "ppn", "diskon_faktur", "sub_total"} ;
		db.col_type = new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.TINYINT, Types.TINYINT, Types.TINYINT, Types.INTEGER} ;
		Ltotal.setText(retail.translate_lower_title("Laba Rugi")) ;
		Ldisc_item.setVisible(false);
		Tdisc_item.setVisible(false);
		Lsub_total.setVisible(false);
		Tsub_total.setVisible(false);
		Ldiskon.setVisible(false);
		Tdiskon.setVisible(false);
		Lppn.setVisible(false);
		Tppn.setVisible(false);
	}

}
