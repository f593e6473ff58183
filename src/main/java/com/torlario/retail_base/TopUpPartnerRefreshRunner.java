/*
 * Calls refresh_agn with the stored code on the owner of the given SaleSaveListener, on whichever
 * thread runs it.
 */
package com.torlario.retail_base;

class TopUpPartnerRefreshRunner implements Runnable
{
    private String agnCode;
    private SaleSaveListener owner;
    
    TopUpPartnerRefreshRunner(final SaleSaveListener parent, final String agnCode) {
        super();
        this.owner = parent;
        this.agnCode = agnCode;
    }
    
    @Override
    public void run() {
        this.owner.owner.refresh_agn(this.agnCode);
    }
}
