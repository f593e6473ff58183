/*
 * Turns the base Flaporan invoice report into a settlement view. get_sql rewrites the inherited
 * query text to add six payment columns and a payment-method filter, and switches to purchase
 * tables for payables. init_table appends six matching entries to each column array, in the same
 * order. The rewrites depend on the inherited SQL containing " FROM jual", " WHERE tgl_faktur" and
 * "user_id". Where a fragment is absent, replace leaves the text unchanged.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.util.Arrays;

import javax.swing.JComponent;

class SettlementReport extends Flaporan {
	private SettlementReportOpener owner;
	private JCdb installmentBox;
	
	SettlementReport(SettlementReportOpener owner, String filter_label, Window win, String title, String message, JCdb installmentBox) {
		// assigned before super(), which may already call get_sql() and init_table()
		this.owner = owner;
		this.installmentBox = installmentBox;
		super(filter_label, win, title, message);
	}

	@Override
	public String get_sql() {
		String sql_original = super.get_sql();
		// The six columns go in just before FROM, in the order the arrays append them: lunas,
		// non-cash total, paid date, due date, payment method and note.
		sql_original = sql_original.replace(" FROM jual",
				     "      , f.lunas_id AS c_lunas "
				   + "      , f.total_non_tunai AS c_total_non_tunai "
				   + "      , CAST( f.tgl_lunas AS CHAR ) AS c_tgl_lunas "
				   + "      , CAST( NULLIF(jatuh_tempo,'0000-00-00') AS DATE ) AS c_jatuh_tempo "
				   + "      , ( SELECT name FROM def_cara_bayar WHERE id=f.cara_bayar_id ) AS c_cara_bayar "
				   + "      , f.nomor_kartu AS c_keterangan "
				   + " FROM jual");
		
		// Receivables keep cara_bayar_id -9..-1 and filter on pelanggan_id when the filter column
		// is "pelanggan". Payables keep cara_bayar_id 1 or -9..-2, and every "jual" becomes "beli"
		// and every "pelanggan" becomes "supplier".
		String sql = (owner.receivable ? sql_original.replace(" WHERE tgl_faktur", " WHERE cara_bayar_id BETWEEN -9 AND -1 AND tgl_faktur")
									     .replace("user_id", (retail.report_filter_column.equals("pelanggan") ? "pelanggan_id" : "user_id")) :
										 sql_original.replace(" WHERE tgl_faktur", " WHERE ( cara_bayar_id = 1 OR cara_bayar_id BETWEEN -9 AND -2 ) AND tgl_faktur")
										 			 .replace("jual", "beli")
										 			 .replace("pelanggan", "supplier"));
		return sql;
	}
	
	@Override
	public void init_table() {
		super.init_table();
		// If the base has n widths, the result has n+6. The amount and paid-date widths keep their
		// positive sign only when an installment editor exists; otherwise they are negated.
		db.col_width = Arrays.copyOf(db.col_width, db.col_width.length + 6);
		db.col_width[db.col_width.length-6] =  90;
		db.col_width[db.col_width.length-5] = (installmentBox == null ? -1  :  1) * 80;
		db.col_width[db.col_width.length-4] = (installmentBox == null ? -1  :  1) * 130;
		db.col_width[db.col_width.length-3] = -90;
		db.col_width[db.col_width.length-2] = -80;
		db.col_width[db.col_width.length-1] = -100;

		// This runs before the labels grow, so the renamed column is the last base column,
		// matching the SQL's pelanggan-to-supplier rewrite.
		if(!owner.receivable && db.col_label[db.col_label.length - 1].equals("pelanggan")) {
			db.col_label[db.col_label.length - 1] = "supplier";
		}

		db.col_label = Arrays.copyOf(db.col_label, db.col_label.length + 6);
		db.col_label[db.col_label.length-6] = "lunas ";
		db.col_label[db.col_label.length-5] = "jml_" + owner.label.toLowerCase() + " ";
		db.col_label[db.col_label.length-4] = "tgl_lunas ";
		db.col_label[db.col_label.length-3] = "jatuh_tempo ";
		db.col_label[db.col_label.length-2] = "cara_bayar ";
		db.col_label[db.col_label.length-1] = "keterangan ";
		
		db.col_type  = Arrays.copyOf(db.col_type, db.col_type.length + 6);
		db.col_type[db.col_type.length-6]  =  Types.TINYINT;
		db.col_type[db.col_type.length-5]  =  Types.INTEGER;
		db.col_type[db.col_type.length-4]  =  Types.VARCHAR;
		db.col_type[db.col_type.length-3]  =  Types.DATE;

		db.col_type[db.col_type.length-2]  =  Types.VARCHAR;
		db.col_type[db.col_type.length-1]  =  Types.VARCHAR;
		
		if(installmentBox != null) {
			// Editors sit at the same model indexes used when SettlementReportOpener attaches the cell
			// editor listeners.
			db.col_editor = new JComponent[db.col_width.length];
			// Only the lunas column gets an editor. The remaining slots stay null.
			db.col_editor[db.col_editor.length-6] = installmentBox;
		}
		// Precision is set only for the amount (10) and the paid date (19). Every other column
		// stays 0.
		db.col_precision = new int[db.col_width.length];
		db.col_precision[db.col_type.length-5] = 10;
		db.col_precision[db.col_type.length-4] = 19;
	}
}
