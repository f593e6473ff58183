/*
 * Turns the report window into a balance report: get_sql fills placeholders in the parent menu's
 * query with the date range, user filter and optional first-payment rows, and init_table sets
 * thirteen parallel column definitions and relabels the summary fields.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;

class SaldoReport extends Flaporan {
	private SaldoMenuListener outer;
	
	SaldoReport(SaldoMenuListener sml, Window w, String s) {
		// assigned before super(), which calls init_table()
		outer = sml;
		super(w, s);
	}
	
	public String get_sql() {
		String sql = outer.parent.query;
		// apply 'split-pembayaran-cash-pertama' to get_sql
		String first_cash_parts = "";
		// Only the cash report, for users whose access list includes 'Transaksi Non Tunai', adds
		// rows for the cash part of split purchase and sale payments.
		if(outer.is_cash && retail.hak_akses.indexOf("'Transaksi Non Tunai'") >= 0) {
			// Each SELECT yields thirteen columns, matching the labels in init_table, as UNION ALL
			// needs; @saldo_row keeps a running balance, e.g. a sale with total 100000 and
			// non-cash 40000 adds 60000.
			first_cash_parts = "UNION ALL " +
			"SELECT tgl_lunas AS tanggal, CONCAT_WS(' - ', CONCAT( '" + retail.translate_title_exact("Pembayaran Pertama") + retail.translate_plain(" Faktur Beli") + ": ',no_faktur), p.name) AS keterangan_transaksi, " +
			"0 AS diskon, 0, @keluar:=IF( cara_bayar_id<>0, total_non_tunai, total ), -1*CAST( @keluar AS SIGNED ) AS saldo_akhir, @saldo_row:=CAST( @saldo_row -1*@keluar AS SIGNED ) AS saldo, '' AS gambar    " +
			" ,       -1 AS i_total     ,       0,       -1*CAST( @keluar AS SIGNED ) AS ppn  ,       CAST(@keluar AS SIGNED) AS potongan         ,     0 " +
			"FROM beli_faktur LEFT JOIN supplier p ON supplier_id=p.id WHERE tgl_lunas AND lunas_id>1 AND ABS(cara_bayar_id) NOT IN(0,1) AND total_non_tunai>0 AND total>total_non_tunai " +
			"UNION ALL " +
			"SELECT tgl_lunas, CONCAT_WS(' - ', CONCAT( '" + retail.translate_title_exact("Pembayaran Pertama") + retail.translate_plain(" Faktur Jual") + ": ', no_faktur ), p.name), 0 AS diskon, @masuk:=total-total_non_tunai, " +
			"0, CAST( @masuk AS SIGNED ) AS saldo_akhir, @saldo_row:=CAST( @saldo_row +@masuk AS SIGNED ) AS saldo, '' AS gambar    " +
			" ,       -1 AS i_total     ,       0,       CAST( @masuk AS SIGNED ) AS ppn  ,       0 AS potongan         ,     CAST( @masuk AS SIGNED ) " +
			"FROM jual_faktur LEFT JOIN pelanggan p ON pelanggan_id=p.id WHERE tgl_lunas AND lunas_id>1 AND ABS(cara_bayar_id) NOT IN(0,1) AND total_non_tunai>0 AND total>total_non_tunai";
		}
		// Without that access the placeholder becomes an empty string.
		sql = sql.replace("split-pembayaran-cash-pertama", first_cash_parts);
		
		// Each " AND lunas_id" gains a range from the start date to the end of the stop day and,
		// unless user_selected is -13, a user filter; the unspaced "saldo_awalAND lunas_id" is not
		// matched here.
		sql = sql.replace("Dstart_date", "CAST( '" + new SimpleDateFormat("yyyy-MM-dd").format(Dstart_date) + "' AS DATE)").replace(" AND lunas_id"," BETWEEN '" + new SimpleDateFormat("yyyy-MM-dd").format(Dstart_date) + "' AND '" + new SimpleDateFormat("yyyy-MM-dd").format(Dstop_date) + " 23:59:59' " + (user_selected == -13 ? "" : " AND user_id = " + user_selected) + " AND lunas_id");
		// Opening-balance rows take everything dated before the start date.
		sql = sql.replace("saldo_awal" + "AND lunas_id"," < '" + new SimpleDateFormat("yyyy-MM-dd").format(Dstart_date) + "' " + (user_selected == -13 ? "" : " AND user_id = " + user_selected) + " AND lunas_id");
		if (outer.is_cash) return sql;
		
		// Non-cash reports use lunas_id=2 wherever the query has lunas_id=3.
		return sql.replace("lunas_id=3", "lunas_id=2");
	}
	
	public void init_table() {
		// The three arrays are parallel by index; the description width is the scroll pane width
		// minus the fixed columns and the parent's width.
		db.col_width = new int[] {-95, -(scrollpane.getWidth() - 15 - 95 - 100 - 100 + outer.parent.width), 0 ,-100, -100, 0, outer.parent.width, 0, 0, 0, 0, 0, 0};
		db.col_label = new String[] {"tanggal", "keterangan_transaksi", "saldo_awal" ,"masuk", "keluar", "saldo_akhir", "saldo", "gambar", "diskon", "total_faktur", "ppn", "diskon_faktur", "sub_total"};
		db.col_type = new int[] {Types.DATE, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER};
		// Summary labels are reused for opening balance, in, out and closing balance, while total
		// and picture fields are hidden.
		Ldisc_item.setText(retail.translate_plain("Saldo Awal"));
		Lsub_total.setText(retail.translate_plain("Masuk"));
		Ldiskon.setText(retail.translate_plain("Keluar"));
		Lppn.setText(retail.translate_plain("Saldo Akhir"));
		
		Ltotal.setVisible(false);
		Ttotal.setVisible(false);
		Lgambar.setVisible(false);
	}
}
