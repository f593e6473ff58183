package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Ftransaksi$21 implements ActionListener {
   
   private Ftransaksi form;
   
   Ftransaksi$21(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        form.tambah_brg("");
    }
}
