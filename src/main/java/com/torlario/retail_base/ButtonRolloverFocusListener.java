/*
 * Makes keyboard focus look like mouse hover on buttons. When the source of a focus event is a
 * JButton, a synthetic mouse event for that component goes onto the system event queue, so the
 * button's own rollover handling runs as it would for the pointer. Any other source is ignored.
 */
package com.torlario.retail_base;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

// posts mouse entered/exited events to buttons as they gain/lose focus
final class ButtonRolloverFocusListener implements FocusListener {
	@Override
	public final void focusGained(FocusEvent fe) {
		JComponent jc = (JComponent) fe.getSource();
		if (jc instanceof JButton) {  // is button
			// The event is posted rather than dispatched, so it is handled later on the event
			// dispatch thread, after the focus change has finished. Both events use position (0,0)
			// and a click count of 1.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( new MouseEvent( jc, MouseEvent.MOUSE_ENTERED, 1, 0, 0, 0, 1, true ) );
		}
	}

	@Override
	public final void focusLost(FocusEvent fe) {
		JComponent jc = (JComponent) fe.getSource();
		if (jc instanceof JButton) {  // is button
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( new MouseEvent( jc, MouseEvent.MOUSE_EXITED, 1, 0, 0, 0, 1, true ) );
		}
	}
}
