/*
 * Clicks the owning Utang_subTotal's menu button programmatically, so the menu item opens the same
 * report as the button.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DebtSubtotalMenuForwarder implements ActionListener {
	private Utang_subTotal owner;
	
	DebtSubtotalMenuForwarder(Utang_subTotal owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
    	owner.menu.doClick();
	}

}
