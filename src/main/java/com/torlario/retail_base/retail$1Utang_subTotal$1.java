package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the debt subtotal report. owner is never assigned, so it stays null.
 */
class retail$1Utang_subTotal$1 implements ActionListener {
	private retail$1Utang_subTotal owner;
	final Boolean receivable;
	final String prefix;
	private String title;
	final String shortLabel;
	
	retail$1Utang_subTotal$1(retail$1Utang_subTotal owner, Boolean receivable, String prefix, String title, String shortLabel) {
		this.receivable = receivable;
		this.prefix = prefix;
		this.title = title;
		this.shortLabel = shortLabel;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Customer reports are named after the configured filter label, supplier reports after
		// "Petugas".
		final Flaporan report = new retail$1Utang_subTotal$1$1 ( this, (receivable ? retail.report_filter_label : "Petugas"), retail.main_frame, 
				 prefix + "utang SubTotal " 
				+ title,
				 "" );
		report.setVisible(true);
		retail.main_frame.setVisible(true);
	}

}
