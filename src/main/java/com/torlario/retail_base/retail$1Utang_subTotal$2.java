package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards menu item clicks to the button.
 */
class retail$1Utang_subTotal$2 implements ActionListener {
	private retail$1Utang_subTotal owner;
	
	retail$1Utang_subTotal$2(retail$1Utang_subTotal owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
    	owner.menu.doClick();
	}

}
