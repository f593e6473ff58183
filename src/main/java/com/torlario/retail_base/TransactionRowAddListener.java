/*
 * Action listener that adds a row to the form's transaction table by passing the table to
 * retail.add_row.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransactionRowAddListener implements ActionListener {
   
   private Ftransaksi form;
   
   TransactionRowAddListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        retail.add_row(form.table);
    }
}
