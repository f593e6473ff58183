/*
 * Builds one MySQL query for a per-item stock and sales report over a date range. For each item it
 * derives opening stock, period purchases, period sales, closing stock, sales total and profit.
 * The stock figures are also shown as mixed-unit text. init_table maps the result columns to
 * labels and renames the inherited summary labels to stock meanings.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;

class SalesStockReport extends Flaporan {


	private SalesStockListener owner ;

	SalesStockReport(SalesStockListener owner, String filter_label, Window parent, String title)
	{
		super(filter_label, parent, title);
		this.owner = owner ;
	}


	/**
	 * The tgl_faktur fragment closes its own quote, so each use reads BETWEEN 'start' AND 'stop
	 * 23:59:59' followed by the optional user filter. qty_cast_type carries the closing
	 * parenthesis of the CAST it is spliced into.
	 */
	@Override
	public String get_sql()
	{

		//sql filter berdasarkan tgl faktur and the user of the sale (jf); stok_masuk takes the user of the purchase (bf)
		String tgl_faktur = (new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)
				+ "' AND '"
				+ (new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date)
				+ " 23:59:59' "
				+ (user_selected==-13 ? "" : " AND jf." + retail.report_filter_column+"_id = " + user_selected+"")
				;





		//+++ sql stok satuan
		String qty_cast_type = retail.qty_has_decimals ? "DECIMAL(10," + retail.qty_decimal_places + "))" : "SIGNED)" ;
		// Turns the quantity held in @stok_satuan into text in up to three units, largest first. A
		// unit is used only when it is set, its factor is positive and the stock reaches it. The
		// whole count comes from DIV, and the IF stores the remainder back into @stok_satuan. For
		// example, with isi_satuan2 12, isi_satuan3 10 and stock 250, 250 DIV 120 gives 2 of unit
		// 3. The remainder of 10 is below 12, so it shows as 10 of the base unit. An item with a
		// unit named pulsa gets a plain number.
		String stok_satuan = ""
				+ " , CAST( IF( (SELECT COUNT(*) FROM barang_satuan WHERE LOWER(name)='pulsa' AND id IN(satuan2_id, satuan_id))>0, CAST(@stok_satuan AS SIGNED) "
				+ " ,     CONCAT( IF( satuan3_id>0 AND isi_satuan3*isi_satuan2>0 AND CAST(@stok_satuan AS "+qty_cast_type+">=isi_satuan3*isi_satuan2 AND satuan3_id<>satuan2_id AND satuan3_id<>satuan_id"
				+ " , CONCAT( @stok_satuan DIV (isi_satuan3*isi_satuan2), ' ', (SELECT name FROM barang_satuan WHERE id=satuan3_id), IF( @stok_satuan:=CAST(@stok_satuan AS "+qty_cast_type+" % (isi_satuan3*isi_satuan2), ' ', ' ' ) ) "
				+ " , '' ) "
				+ "   , IF( satuan2_id>0 AND isi_satuan2>0 AND CAST(@stok_satuan AS "+qty_cast_type+">=isi_satuan2 AND satuan2_id<>satuan_id"
				+ " , CONCAT( @stok_satuan DIV isi_satuan2, ' ', (SELECT name FROM barang_satuan WHERE id=satuan2_id), IF( @stok_satuan:=CAST(@stok_satuan AS "+qty_cast_type+" % isi_satuan2, ' ', ' ' ) ) "
				+ " , '' ) "
				+ "      , IF( satuan_id>0 AND CAST(@stok_satuan AS "+qty_cast_type+">0"
				+ " , CONCAT( TRIM( TRAILING '.' FROM TRIM( TRAILING '0' FROM ROUND(@stok_satuan,2) ) ), ' ', (SELECT name FROM barang_satuan WHERE id=satuan_id) ) "
				+ " , '' ) "
				+ "   ) ) AS CHAR) ) "
				;






		// The inner query joins each item to all its sale lines and all its purchase lines, so
		// each sale row repeats once per purchase line. Sale sums are therefore divided by
		// count_beli and purchase sums by count_jual. For example, 3 sale lines and 2 purchase
		// lines give 6 rows, and dividing by 2 restores the sales. Opening stock is current stock
		// minus the purchases, plus the sales, dated from the start date onward. Each IF assigns
		// @stok_satuan and yields '', so stok_satuan formats that value.
		String sql = 	  " SELECT name "

				+ " , @stok_satuan:=stok_now - stok_awal_beli/count_jual + stok_awal_jual/count_beli"
				+ " AS diskon "
				+ " , CONCAT(                                                             '' "

				+ stok_satuan
				+ " AS stok_awal_satuan "

				+ " , CONCAT( IF(@stok_satuan:=stok_masuk/count_jual,'','')"
				+ stok_satuan
				+ " AS stok_masuk_satuan "

				+ " , CONCAT( IF(@stok_satuan:=stok_terjual/count_beli,'','')"
				+ stok_satuan
				+ " AS stok_terjual_satuan "


				+ " , "+(owner.modalEnabled ? "IFNULL( CAST( total_modal/(stok_terjual/count_beli) AS SIGNED), harga_beli) AS " : "")+" harga_beli "

				+ " , IFNULL( CAST( total_terjual/stok_terjual AS SIGNED), harga_jual) AS harga_jual "
				+ " , gambar, -1 AS i_total "



				+ " , CAST( total_terjual/count_beli - " + (owner.modalEnabled ? "total_modal" : "stok_terjual/count_beli * harga_beli") + " AS SIGNED) AS laba, "
				+ "  CAST( stok_now - stok_awal_beli/count_jual + stok_awal_jual/count_beli  +stok_masuk/count_jual-stok_terjual/count_beli AS SIGNED) AS ppn  , "
				+ "      CAST( stok_terjual/count_beli AS SIGNED) AS potongan         , "
				+ "    CAST( stok_masuk/count_jual AS SIGNED ) AS masuk_sum , "





				+ " CONCAT( IF(@stok_satuan:=stok_now - stok_awal_beli/count_jual + stok_awal_jual/count_beli +stok_masuk/count_jual-stok_terjual/count_beli,'','')"
				+ stok_satuan
				+ " AS stok_akhir_satuan , "



				// terakhir total penjualan karena dari tadi pakai tempat utk ppn dan potongan
				+ " CAST( total_terjual/count_beli AS SIGNED ) AS total_terjual"
				+ " FROM ( SELECT brg.name, satuan_id, satuan2_id, isi_satuan2, satuan3_id, isi_satuan3 "
				+ " , CAST( GREATEST(1,COUNT(DISTINCT j.faktur_id, j."+this.owner.lineNoColumn+")) AS SIGNED) AS count_jual, CAST( GREATEST(1,COUNT(DISTINCT b.faktur_id, b."+this.owner.lineNoColumn+")) AS SIGNED) AS count_beli "
				+ " , MAX(stok)   AS stok_now "
				+ " , SUM( IFNULL( IF( bf.tgl_faktur>='" + (new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date) + "', b.banyak, 0 ), 0 ) )  AS stok_awal_beli "
				+ " , SUM( IFNULL( IF( jf.tgl_faktur>='" + (new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date) + "', j.banyak, 0 ), 0 ) )  AS stok_awal_jual "
				+ " , SUM( IFNULL( IF( bf.tgl_faktur BETWEEN '" + tgl_faktur.replace(" jf.", " bf.") + ", b.banyak, 0 ), 0 ) )  AS stok_masuk "
				+ " , SUM( IFNULL( IF( jf.tgl_faktur BETWEEN '" + tgl_faktur + ", j.banyak, 0 ), 0 ) )  AS stok_terjual "
				+ " , harga_beli, harga_jual "
				+ " , gambar, -1 AS i_total "
				+ " , SUM( IFNULL( IF( jf.tgl_faktur BETWEEN '" + tgl_faktur + ", j.total, 0 ), 0 ) ) AS total_terjual, "+(owner.modalEnabled ? (" "

				+ " SUM( IFNULL( IF( jf.tgl_faktur BETWEEN '" + tgl_faktur + "     AND j.barang_id=b.barang_id AND j.sum_now BETWEEN b.sum_before+1 AND b.sum_now "
				+ "         , j.banyak * b.harga_beli_with_disc"
				+ "         , 0 ), 0 ) ) ") : "0")+" AS total_modal "

				+ " FROM barang brg "
				+ " LEFT JOIN "+(owner.modalEnabled ? " ( SELECT @sum_before:=-33, @sum_now:=-33, @brg_before:=-33, @faktur_before:=-33 ) must_init ON TRUE LEFT JOIN  ( SELECT @sum_before:=IF(IFNULL(@brg_before,-33)<>barang_id,0,IFNULL(@sum_now,0)) AS sum_before, @sum_now:=(@sum_before + IF(IFNULL(@brg_before,-33)=barang_id AND IFNULL(@faktur_before,-33)=faktur_id, 0, banyak  )) AS sum_now, @brg_before:=barang_id AS barang_id, @faktur_before:=faktur_id AS faktur_id , banyak AS banyak , total  FROM jual ORDER BY barang_id, faktur_id )" : "jual")+" j ON brg.id=j.barang_id "
				+ " LEFT JOIN jual_faktur jf ON j.faktur_id=jf.id AND jf.id IS NOT NULL AND j.total>0  "
				+ " LEFT JOIN "+(owner.modalEnabled ? " ( SELECT CAST( total/(banyak)  AS SIGNED ) AS harga_beli_with_disc, @sum_before:=IF(IFNULL(@brg_before,-33)<>barang_id,0,IFNULL(@sum_now,0)) AS sum_before, @sum_now:=(@sum_before + IF(IFNULL(@brg_before,-33)=barang_id AND IFNULL(@faktur_before,-33)=faktur_id, 0, banyak )) AS sum_now, @brg_before:=barang_id AS barang_id, @faktur_before:=faktur_id AS faktur_id , banyak AS banyak FROM beli ORDER BY barang_id, faktur_id )" : "beli" )+  " b ON brg.id=b.barang_id "
				+ " LEFT JOIN beli_faktur bf ON b.faktur_id=bf.id AND bf.id IS NOT NULL "
				+ " GROUP BY brg.name "
				+ " ) AS der"
				;





		// This replaces every occurrence of "banyak" in the query text, including inside the
		// subqueries, but not an alias after AS, so the subqueries' quantity columns keep their name.
		if (retail.qty_has_decimals) sql = sql.replaceAll("(?<!AS )banyak", "banyak/"+ qty_divisor).replace("MAX(stok)","MAX(stok)/"+ qty_divisor) ;


		// When modalEnabled is set, jual and beli are rewritten to keep a running quantity per
		// item, ordered by item and invoice. The must_init join first sets these variables to -33.
		// A sale whose running total falls within a purchase's range sum_before+1..sum_now is
		// costed at that purchase's total/banyak. For example, purchases of 10 at 500 and then 10
		// at 600 give the ranges 1..10 and 11..20, so a sale reaching 15 costs 600.
		return sql ;
	}


	@Override
	public void init_table()
	{
		// The fifteen widths, labels and types follow the selected columns in order. As a result,
		// the aliases diskon, ppn, potongan and masuk_sum appear under stok_awal_pcs, ppn,
		// potongan and sub_total.
		db.col_width = new int[]{-200, 0, -120, -120, -120, -70, -70, 0, 0, -80, 0, 0, 0, -120, -100} ;
		db.col_label = new String[]{"item", "stok_awal_pcs", "stok_awal", "stok_masuk", "stok_terjual", "harga_beli", "harga_jual", "gambar", "i_total", "laba_rugi", "ppn", "potongan", "sub_total", "stok_akhir", "total_terjual" } ;
		db.col_type = new int[]{Types.VARCHAR, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER     , Types.INTEGER  , Types.INTEGER       , Types.INTEGER        , Types.VARCHAR         , Types.INTEGER} ;
		Ldisc_item.setText(retail.translate_lower_title("Stok Awal")) ;
		Lsub_total.setText(retail.translate_plain("Masuk")) ;
		Ldiskon.setText(retail.translate_lower_title("Terjual")) ;
		Lppn.setText(retail.translate_lower_title("Stok Akhir")) ;
		Ltotal.setText(retail.translate_lower_title("Laba Rugi")) ;
	}


}
