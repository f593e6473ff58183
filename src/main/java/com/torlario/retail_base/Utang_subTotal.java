/*
 * Builds the entry points for the per-agent debt subtotal report, choosing customers (Ctrl+F6) or
 * suppliers (Ctrl+F8). prefix plus "utang" forms the amount label. The lowercased title, as
 * shortLabel, names the agent table and its _id column in the report SQL. The menu item forwards
 * to the button through DebtSubtotalMenuForwarder.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class Utang_subTotal {
	JBmenu menu;
	JMenuItem menuItem;
	
	final void buildMenu(Boolean receivable) {
		String prefix = (receivable ? "Pi" : "H");
        String title = (receivable ? "Pelanggan" : "Supplier");
        String shortLabel = title.toLowerCase();
		menuItem = new JMenuItem(retail.translate_plain(prefix + "utang " + title), 
				 new ImageIcon("img/go-" + (receivable ? "down" : "up") + "-search24.png"));
		menuItem.setMnemonic((receivable ? KeyEvent.VK_P : KeyEvent.VK_H));
		menuItem.setAccelerator(KeyStroke.getKeyStroke((receivable ? KeyEvent.VK_F6 : KeyEvent.VK_F8), ActionEvent.CTRL_MASK));

		// The "<br>" inside the HTML label splits the button text over two lines.
		menu = new JBmenu(
				"<html><center>[Ctrl+" + (receivable ? "F6" : "F8") 
				+ "] - " 
				+ retail.translate_plain(prefix + "u-<br>tang " + title), 
				"img/go-" + (receivable ? "down" : "up") + "-search.png", 
				new DebtSubtotalReportOpener(this, receivable, prefix, title, shortLabel));

	    menuItem.addActionListener(new DebtSubtotalMenuForwarder(this));
	}

}
