/*
 * Opens the cash report titled "Kas" when its action fires, handing it the window focused at that
 * moment, then makes the main frame visible again.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CashReportOpener implements ActionListener{
  @Override
	public final void actionPerformed(ActionEvent evt){          

                Window old_focus = retail.focus_manager.getFocusedWindow();
                Flaporan lap = new CashReport(this, old_focus, "Kas");
                lap.setVisible(true);
                retail.main_frame.setVisible(true);                 	
    }

}
