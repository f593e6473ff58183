/*
 * Builds the settlement entry points for receivables ("Piutang") or payables ("Hutang"): a menu
 * item and a JBmenu button. receivable picks the label, icon, mnemonic and Ctrl+F5 or Ctrl+F7
 * shortcut. The button opens the report through SettlementReportOpener. The menu item clicks that
 * button, so both open the same report. The two cell editor listeners given at construction are
 * read by the opener and attached to the report's editable columns.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.CellEditorListener;

class Utang {
	JBmenu menu;
	JMenuItem menuItem;
	
	final CellEditorListener statusListener;
	final CellEditorListener textListener;
	
	Utang(CellEditorListener statusListener, CellEditorListener textListener) {
		this.statusListener = statusListener;
		this.textListener = textListener;
	}
	
	final void buildMenu(final Boolean receivable) {
		String label = (receivable ? "Piutang" : "Hutang");
		menuItem = new JMenuItem(retail.translate_plain("Pelunasan " + label), 
								 new ImageIcon("img/svn-" + (receivable ? "update" : "commit") + "24.png"));
		menuItem.setMnemonic((receivable ? KeyEvent.VK_P : KeyEvent.VK_U));
		menuItem.setAccelerator(KeyStroke.getKeyStroke((receivable ? KeyEvent.VK_F5 : KeyEvent.VK_F7), ActionEvent.CTRL_MASK));

		menu = new JBmenu(
				"<html><center>[Ctrl+" 
				+ "" + (receivable ? "F5" : "F7") 
				+ "] - " 
				+ retail.translate_lower_title("Bayar ")
				+ retail.translate_plain(label)
				, "img/svn-" + (receivable ? "update" : "commit") + ".png", 
				new SettlementReportOpener(this, receivable, label));

	    // The forwarder reads menu only when the item fires, and menu is already assigned above.
	    menuItem.addActionListener(new SettlementMenuForwarder(this));
	}

}
