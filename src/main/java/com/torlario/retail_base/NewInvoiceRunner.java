/*
 * Runnable that presses the owner's Bbaru button programmatically through doClick.
 */
package com.torlario.retail_base;

class NewInvoiceRunner implements Runnable
{
    private Ftransaksi owner;

    NewInvoiceRunner(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    @Override
    public void run()
    { owner.Bbaru.doClick(); }
}
