/*
 * Clicks the owning Utang's menu button programmatically, so the menu item opens the same
 * settlement report.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettlementMenuForwarder implements ActionListener {
	private Utang owner;
	
	SettlementMenuForwarder(Utang owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
    	owner.menu.doClick();
	}

}
