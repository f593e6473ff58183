/*
 * Forwards a button press by programmatically clicking the parent SaldoMenu's menu item, so both
 * run the same action.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaldoButtonListener implements ActionListener {
	private SaldoMenu parent;
	
	SaldoButtonListener(SaldoMenu sm) {
		parent = sm;
	}
	
	public void actionPerformed(ActionEvent ev) {
		parent.menu.doClick();
	}
}
