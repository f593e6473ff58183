/*
 * Selects all of a text component's content when it gains focus, so typing replaces the old value,
 * and collapses the selection when focus is lost. Temporary focus changes are ignored both ways,
 * so the selection survives them.
 */
package com.torlario.retail_base;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class SelectAllFocusListener implements FocusListener {
	@Override
	public final void focusGained(FocusEvent fe) {
		if (fe.isTemporary()) {
			return;
		}
		JTextComponent jtc = (JTextComponent) fe.getSource();
		jtc.selectAll();
	}

	// clears the selection, leaving the caret at its end
	@Override
	public final void focusLost(FocusEvent fe) {
		if (fe.isTemporary()) {
			return;
		}
		JTextComponent jtc = (JTextComponent) fe.getSource();
		// With nothing selected there is nothing to collapse.
		if (jtc.getSelectedText() == null) {
			return;
		}
		int last_selection_end = jtc.getSelectionEnd();
		jtc.setSelectionStart(last_selection_end);
		jtc.setSelectionEnd(last_selection_end);
	}
}
