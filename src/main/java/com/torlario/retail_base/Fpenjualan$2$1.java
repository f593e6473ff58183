package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class Fpenjualan$2$1 implements ActionListener
{
    private Fpenjualan$2 filter;
    
    Fpenjualan$2$1(final Fpenjualan$2 filter) {
        this.filter = filter;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        ((Timer)e.getSource()).stop();
        // The amount is checked again when the timer fires, because more typing during the wait
        // may have changed it.
        if (this.filter.paidAmount == 1000 || this.filter.paidAmount == 2000 || this.filter.paidAmount == 5000 || this.filter.paidAmount == 10000) {
            this.filter.form.showPaymentDialog(String.valueOf(this.filter.paidAmount));
        }
    }
}
