/*
 * Turns Enter in the invoice number field into a click on the form's Blihat button, so that
 * button's listeners run.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvoiceNumberEnterListener implements ActionListener {
   
   private Ftransaksi form;
   
   InvoiceNumberEnterListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        form.Blihat.doClick();
    }
}
