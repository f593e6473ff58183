/*
 * Turns a window close request into a click on the close button, so closing from the title bar
 * runs the same unsaved-changes prompt as the button.
 */
package com.torlario.retail_base;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfigWindowListener extends WindowAdapter{
	private JBkeluar closeButton;
	private Fconfig owner;
	
	ConfigWindowListener(Fconfig owner, JBkeluar closeButton){
		this.closeButton = closeButton;
	}
	
	@Override
	public void windowClosing(WindowEvent e){
		closeButton.doClick();
	}
}
