/*
 * Runnable that holds a code given at construction and passes it to owner.refresh_agn when run.
 */
package com.torlario.retail_base;

class PartnerRefreshRunner implements Runnable
{
    private String agnCode;
    private Ftransaksi owner;

    PartnerRefreshRunner(Ftransaksi ftransaksi, String agnCode)
    {
        owner = ftransaksi;
        this.agnCode = agnCode;
    }

    @Override
    public void run() { owner.refresh_agn(agnCode); }
}
