/*
 * Action listener that only forwards the event to form.onRefresh, where the refresh behaviour
 * lives.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransactionRefreshListener implements ActionListener {
   
   private Ftransaksi form;
   
   TransactionRefreshListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        form.onRefresh();
    }
}
