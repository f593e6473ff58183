/*
 * Creates an exit button that sizes itself to 118 by 35 pixels, its right edge 25 pixels from the
 * window's width and its bottom edge 50 from its height, as measured at construction. It adds no
 * action listener.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

class JBkeluar extends JButton {
    public JBkeluar(Window w) {
        setText(retail.translate_plain("Esc - keluar"));
        setIcon(retail.exit_icon);
        setAlignmentX(7.0F);
        setIconTextGap(7);
        setMnemonic(KeyEvent.VK_K);
        setBounds(w.getWidth() - 118 - 25, w.getHeight() - 35 - 50, 118, 35);
        addFocusListener(retail.button_focus_listener);
    }

    public JBkeluar(JDialog d) {
        this((Window) d);
    }

    public JBkeluar(JFrame f) {
        this((Window) f);
    }
}
