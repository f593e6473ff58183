package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class retail$85 implements ActionListener{
    @Override
	public final void actionPerformed(ActionEvent evt){
        menu.doClick();
    }

    retail$85(JBmenu menu){this.menu=menu;}
    private JBmenu menu;
}
