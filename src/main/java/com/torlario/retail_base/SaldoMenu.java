/*
 * Holds a balance view's query and width and builds its two entry points, a menu item and a JBmenu
 * button. is_cash picks the labels, the icons, the mnemonic and the Ctrl+T or Ctrl+B shortcut. The
 * button is handled by SaldoMenuListener and the item by SaldoButtonListener, and both receive
 * this object. menu and menuItem stay null until buildMenu runs.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class SaldoMenu {
	final String query;
	final int width;

	JBmenu menu;
	JMenuItem menuItem;

	SaldoMenu(String query, int width) {
		this.query = query;
		this.width = width;

	}

	final void buildMenu(final Boolean is_cash) {
		String cash_string = (is_cash ? "Tunai" : "Bank");
		menuItem = new JMenuItem(
				retail.translate_title_exact("Saldo " + cash_string),
				new ImageIcon("img/view-bank-account-"
						+ (is_cash ? "savings" : "") + "24.png"));

		// The mnemonic (N or A) and the accelerator (T or B) are separate keys for each variant.
		menuItem.setMnemonic((is_cash ? KeyEvent.VK_N : KeyEvent.VK_A));
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
				(is_cash ? KeyEvent.VK_T : KeyEvent.VK_B), ActionEvent.CTRL_MASK));

		menu = new JBmenu("<html><center>[Ctrl+"
				+ (is_cash  ? "t" : "b")
				+ "] - "
				+ retail.translate_title_exact("Saldo "
						+ cash_string)
				+ "",
				"img/view-" + (is_cash ? "bank-account-savings" : "credit-card-account") + ".png",
				new SaldoMenuListener(this, cash_string, is_cash));
		
	    menuItem.addActionListener(new SaldoButtonListener(this));
	}
}
