package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Ftransaksi$20 implements ActionListener {
   
   private Ftransaksi form;
   
   Ftransaksi$20(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        form.onRefresh();
    }
}
