/*
 * Builds a per-agent summary of non-cash invoice totals for the Flaporan report frame. The owner
 * supplies the receivable flag, which picks sales or purchase invoices, along with the agent table
 * name and the amount label prefix. get_sql returns one grouped row per agent. init_table gives
 * its 13 columns their widths, labels and types, and hides the totals fields that the summary
 * leaves empty.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;

class DebtSubtotalReport extends Flaporan {
	private DebtSubtotalReportOpener owner;
	
	DebtSubtotalReport(DebtSubtotalReportOpener owner, String filter_label, Window win, String title, String message) {
		// assigned before super(), which may already call get_sql() and init_table()
		this.owner = owner;
		super(filter_label, win, title, message);
	}

	@Override
	public String get_sql() {
		// Rows are grouped by the first column (agent name). The date range runs from the start
		// date's midnight through 23:59:59 of the stop date. A user_selected of -13 adds no
		// filter. Zero due dates become NULL before MIN, so they never count as the earliest date.
		// The -1 and '' columns fill the slots the shared column layout expects.
		return  " SELECT agent.name AS agen, agent.code AS agen_code"
				+ "      , SUM(f.total_non_tunai) AS c_total_non_tunai "
				+ "      , MIN( CAST( NULLIF(jatuh_tempo,'0000-00-00') AS DATE ) ) AS c_jatuh_tempo "
				+ "      , MIN( ( SELECT name FROM def_cara_bayar WHERE id=f.cara_bayar_id ) ) AS c_cara_bayar "
				+ "      , MAX( f.nomor_kartu ) AS c_keterangan "
				+ "      , -1 AS diskon, '' AS gambar, -1 AS total "
				+ "      , SUM(f.total_non_tunai) AS for_sum, -1 AS ppn, -1 AS potongan, -1 AS sub_total"
				+ " FROM " + (owner.receivable ? "jual" : "beli") + "_faktur f"
				+ " INNER JOIN " + owner.shortLabel + " agent ON " 
				+ owner.shortLabel  + "_id=agent.id"
				+ " WHERE tgl_faktur BETWEEN '" 
				+ new SimpleDateFormat("yyyy-MM-dd").format(Dstart_date) + "' AND '" 
				+ new SimpleDateFormat("yyyy-MM-dd").format(Dstop_date) + " 23:59:59' "
				+ (user_selected == -13 ? "" : " AND f." + (owner.receivable ? retail.report_filter_column : "user") + "_id = " + user_selected)
				+ " AND lunas_id=1"
				+ " GROUP BY 1";
	}
	
	@Override
	public void init_table() {
		// The sixth width takes whatever scrollpane width remains after 5 pixels and the five
		// fixed columns. For example, an 800-pixel pane gives 800-5-570=225. The seven placeholder
		// columns get width 0.
		db.col_width = new int[] {         -200,        -100,         -85,         -95,         -90, -(scrollpane.getWidth() - 5 - 200 - 100 - 85 - 95 - 90),       0,        0,       0,      0,     0,      0,            0};
		db.col_label = new String[] { owner.shortLabel, "kode", owner.prefix.toLowerCase() + "utang", "jatuh_tempo", "cara_bayar", "keterangan", "disc.", "gambar", "total", "total_faktur", "ppn", "diskon_faktur", "sub_total"};
		db.col_type  = new int[] { Types.VARCHAR,  Types.VARCHAR,       Types.INTEGER,  Types.DATE,      Types.VARCHAR, Types.VARCHAR,   Types.INTEGER,Types.VARCHAR,Types.INTEGER,Types.TINYINT,Types.TINYINT,Types.TINYINT,Types.INTEGER};
		db.col_precision = new int[db.col_width.length];
		// The new array is all zeros, so only the amount column at index 2 gets a precision, 10.
		db.col_precision[2] = 10;

		// The summary has no per-item discount, subtotal, invoice discount or tax values, so those
		// fields are hidden and only Total remains.
		Lgambar.setVisible(false);
		Ltotal.setText("Total");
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
