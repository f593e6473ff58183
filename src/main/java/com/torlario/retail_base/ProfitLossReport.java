/*
 * Profit and loss report dialog that lists every sale line in the chosen dates with its cost, unit
 * price and profit. get_sql splices the listener's SQL fragments into the query, and init_table
 * sets the column layout.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;

class ProfitLossReport extends Flaporan {


	private ProfitLossListener owner ;

	ProfitLossReport(ProfitLossListener owner, String filter_label, Window parent, String title)
	{
		super(filter_label, parent, title);
		this.owner = owner ;
	}



	@Override
	public String get_sql()
	{
		// Returns one row per sale line, ordered by invoice and then line number. The LEFT JOIN
		// keeps lines whose item row is absent. harga_jual is 0 when banyak is 0, which avoids
		// dividing by it. laba_rugi is 0 for lines with a total of 0 or below; otherwise, a total
		// of 9000 with a cost of 2500 over 3 units gives 1500. A user_selected of -13 adds no
		// filter.
		return " SELECT faktur_id, brg.code, brg.name, "+owner.hargaBeliSql+" "
				+ "AS harga_beli, IF( i.banyak=0, 0, CAST( ROUND( (i.total+i.diskon)/i.banyak ) AS SIGNED ) ) AS harga_jual, i.banyak, i.diskon, brg.gambar"
				+ ", @laba_rugi:=CAST( IF( i.total<=0,0,ROUND(i.total - (@total_beli:="+owner.hargaBeliExpr+" *i.banyak)) ) AS SIGNED ) AS laba_rugi       "
				+ ", CAST( @laba_rugi AS SIGNED ) AS for_sum_laba_rugi, f.ppn, f.diskon AS potongan, f.sub_total, (@last_faktur_id:=faktur_id) "
				+ " FROM jual i INNER JOIN jual_faktur f ON i.faktur_id=f.id"
				+ " LEFT  JOIN barang brg ON i.barang_id=brg.id"+owner.extraBarangJoin+" "
				+ " WHERE tgl_faktur BETWEEN '" + (new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date) + "' AND '" + (new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date) + " 23:59:59' "
				+ (user_selected==-13 ? "" : " AND f." + retail.report_filter_column+"_id = " + user_selected+"")
				+ " ORDER BY i.faktur_id, i.no"
				;
	}


	@Override
	public void init_table()
	{
		// Same widths, labels and types as the best-selling report, but here the summary fields
		// stay visible.
		db.col_width = new int[]{0, -125, -(scrollpane.getWidth()-15-125-85-90-65-50-85), -85, -90, -65, -50/*disc*/, 0, -85, 0                     , 0/*ppn*/, 0/*potongan*/, 0           } ;
		db.col_label = new String[]{"no._faktur", "kode", "item",  "harga_beli",  "harga_jual",  "banyak", "disc.", "gambar", "laba_rugi", "total_faktur", "ppn", "diskon_faktur", "sub_total"} ;
		db.col_type = new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.TINYINT, Types.TINYINT, Types.TINYINT, Types.INTEGER} ;
		Ltotal.setText(retail.translate_lower_title("Laba Rugi")) ;
	}

}
