package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the menu item trigger the same action as the button.
 */
class retail$1Utang$2 implements ActionListener {
	private retail$1Utang owner;
	
	retail$1Utang$2(retail$1Utang owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
    	owner.menu.doClick();
	}

}
