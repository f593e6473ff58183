/*
 * Turns any action event into a programmatic click on the menu passed to the constructor, so
 * another control can trigger that menu's own handling.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuClickForwarder implements ActionListener {
    private JBmenu menu;

    MenuClickForwarder(JBmenu bmenu) {
        menu = bmenu;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        menu.doClick();
    }
}
