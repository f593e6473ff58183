package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the view button so both paths run the same handler.
 */
class Ftransaksi$13 implements ActionListener {
   
   private Ftransaksi form;
   
   Ftransaksi$13(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        form.Blihat.doClick();
    }
}
