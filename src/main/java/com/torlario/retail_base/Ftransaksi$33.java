package com.torlario.retail_base;

class Ftransaksi$33 implements Runnable
{
    private Ftransaksi owner;

    Ftransaksi$33(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    /**
     * Clicks Bbaru in code, which runs its action listeners as a user click would.
     */
    @Override
    public void run()
    { owner.Bbaru.doClick(); }
}
