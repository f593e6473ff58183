/*
 * On any action event, calls tambah_brg with an empty string on the Ftransaksi form given to the
 * constructor.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransactionItemAddOpener implements ActionListener {
   
   private Ftransaksi form;
   
   TransactionItemAddOpener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        form.tambah_brg("");
    }
}
