/*
 * Handles the one-second timer that PaidAmountFilter starts. It stops the timer so it fires only
 * once. It shows the payment dialog only if the filter's paidAmount still equals 1000, 2000, 5000
 * or 10000 at that moment.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class PaymentDialogDelayListener implements ActionListener
{
    private PaidAmountFilter filter;
    
    PaymentDialogDelayListener(final PaidAmountFilter filter) {
        this.filter = filter;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        ((Timer)e.getSource()).stop();
        if (this.filter.paidAmount == 1000 || this.filter.paidAmount == 2000 || this.filter.paidAmount == 5000 || this.filter.paidAmount == 10000) {
            this.filter.form.showPaymentDialog(String.valueOf(this.filter.paidAmount));
        }
    }
}
