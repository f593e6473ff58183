/*
 * Opens the debt subtotal report from its menu button. Each action builds a fresh
 * DebtSubtotalReport, which reads receivable, prefix and shortLabel from this opener, then shows
 * it.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebtSubtotalReportOpener implements ActionListener {
	private Utang_subTotal owner;
	final Boolean receivable;
	final String prefix;
	private String title;
	final String shortLabel;
	
	DebtSubtotalReportOpener(Utang_subTotal owner, Boolean receivable, String prefix, String title, String shortLabel) {
		this.receivable = receivable;
		this.prefix = prefix;
		this.title = title;
		this.shortLabel = shortLabel;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Receivables use the configurable filter label, while payables always filter by
		// "Petugas".
		final Flaporan report = new DebtSubtotalReport ( this, (receivable ? retail.report_filter_label : "Petugas"), retail.main_frame, 
				 prefix + "utang SubTotal " 
				+ title,
				 "" );
		report.setVisible(true);
		retail.main_frame.setVisible(true);
	}

}
