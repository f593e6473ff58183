package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StockCardMenuForwarder implements ActionListener{
    @Override
	public final void actionPerformed(ActionEvent evt){
        menu.doClick();
    }

    StockCardMenuForwarder(JBmenu menu){this.menu=menu;}
    private JBmenu menu;
}
