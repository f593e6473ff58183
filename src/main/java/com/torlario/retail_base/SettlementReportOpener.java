/*
 * Each action builds a fresh SettlementReport and then adjusts the table it produced. With
 * installments, the owner's status listener goes on the lunas column's editor and its text
 * listener on the amount and paid-date editors. Without the layout right, it reorders the columns
 * before showing the report.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

/**
 * Opens the settlement report and, when installments are used, hooks the status and text listeners
 * to the editable columns.
 */
class SettlementReportOpener implements ActionListener {
	private Utang owner;
	final Boolean receivable;
	final String label;
	
	SettlementReportOpener(Utang owner, Boolean receivable, String label) {
		this.owner = owner;
		this.receivable = receivable;
		this.label = label;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		JCdb installmentBox = null;
		// The def_lunas editor combo is created only when the setting is anything other than "ya",
		// in any letter case.
		if ( !retail.convert_null(retail.setting.get("Aktifkan Cicilan")).toLowerCase().equals("ya") ) {
			installmentBox = new JCdb("def_lunas");
		}

		final Flaporan report = new SettlementReport ( this, (receivable ? retail.report_filter_label : "Petugas"), retail.main_frame, 
				 "Pelunasan " 
				+ this.label, 
				 "", installmentBox );
		
		// table is a static Flaporan field, so it must be read after the report constructor has
		// built it.
		final JTable t = Flaporan.table;

		if (installmentBox != null) {
			// Model indexes count back 6, 5 and 4 from the end, matching SettlementReport's
			// appended columns. They are converted to view indexes before the column is looked up.
			t.getColumnModel().getColumn(t.convertColumnIndexToView(retail.db.col_editor.length-6)).getCellEditor().addCellEditorListener(owner.statusListener);
			t.getColumnModel().getColumn(t.convertColumnIndexToView(retail.db.col_editor.length-5)).getCellEditor().addCellEditorListener(owner.textListener);
			t.getColumnModel().getColumn(t.convertColumnIndexToView(retail.db.col_editor.length-4)).getCellEditor().addCellEditorListener(owner.textListener);
		}
		
		// Each move takes the column third from the end to index 1. Five moves bring the columns
		// that were at count-7..count-3 to indexes 1-5, in their original order.
		if (retail.hak_akses.indexOf("'Simpan Layout Table'") < 0) {
			t.getColumnModel().moveColumn(t.getColumnCount() - 3, 1);
			t.getColumnModel().moveColumn(t.getColumnCount() - 3, 1);
			t.getColumnModel().moveColumn(t.getColumnCount() - 3, 1);
			t.getColumnModel().moveColumn(t.getColumnCount() - 3, 1);
			t.getColumnModel().moveColumn(t.getColumnCount() - 3, 1);
			// These two moves place two more columns at indexes 6 and 7, counting positions after
			// the earlier moves.
			t.getColumnModel().moveColumn(t.getColumnCount() - 7, 6);
			t.getColumnModel().moveColumn(t.getColumnCount() - 5, 7);
		}

		report.setVisible(true);
		retail.main_frame.setVisible(true);
	}

}
