/*
 * Creates a square 115-pixel menu button that shows an icon loaded from the given path with the
 * caption centred below it, wired to the given listener.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class JBmenu extends JButton {
    public JBmenu(String desc, String iconURI, ActionListener al) {
	setPreferredSize(new Dimension(115, 115));
	setText(desc);
	setIcon(new ImageIcon(iconURI));
	setIconTextGap(7);
	addActionListener(al);
	addFocusListener(retail.button_focus_listener);
	setVerticalTextPosition(JButton.BOTTOM);
	setHorizontalTextPosition(JButton.CENTER);
    }
}
