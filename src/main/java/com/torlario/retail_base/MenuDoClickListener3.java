package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuDoClickListener3 implements ActionListener {

	private JBmenu menu ;


	MenuDoClickListener3(JBmenu menu)
	{
		this.menu = menu ;
	}




	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Forwards the action to the menu as a programmatic click.
		menu.doClick() ;
	}
}
