/*
 * Opens a balance report titled "Saldo " plus the stored name, owned by the currently focused
 * window, and keeps the main frame visible; the report reads the parent menu and the cash flag
 * through this listener.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaldoMenuListener implements ActionListener {
	final SaldoMenu parent;
	private String name;
	final Boolean is_cash;
	
	SaldoMenuListener(SaldoMenu sm, String s, Boolean b) {
		parent = sm;
		name = s;
		is_cash = b;
	}
	
	public void actionPerformed(ActionEvent ev) {
		Window w = retail.focus_manager.getFocusedWindow();
		SaldoReport sr = new SaldoReport(this ,w, "Saldo " + name);
		sr.setVisible(true);
		retail.main_frame.setVisible(true);
	}
}
