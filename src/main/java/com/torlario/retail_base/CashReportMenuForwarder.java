package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CashReportMenuForwarder implements ActionListener{
    @Override
	public final void actionPerformed(ActionEvent evt){
        menu.doClick();
    }

    CashReportMenuForwarder(JBmenu menu){this.menu=menu;}
    private JBmenu menu;
}
