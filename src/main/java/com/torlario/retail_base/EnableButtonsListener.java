/*
 * Enables every button stored in the edited document's "tombol_to_enable" property on any insert,
 * removal or attribute change, since all three callbacks share one body.
 */
package com.torlario.retail_base;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class EnableButtonsListener implements DocumentListener {
	public final void changedUpdate(DocumentEvent e) {
		for(JButton jb : (JButton[])e.getDocument().getProperty("tombol_to_enable"))
			jb.setEnabled(true);
	}
	
	public final void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
   }
	
	public final void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
}
