package com.torlario.retail_base;

class Fpenjualan$3$1 implements Runnable
{
    private String agnCode;
    private Fpenjualan$3 owner;
    
    Fpenjualan$3$1(final Fpenjualan$3 parent, final String agnCode) {
        super();
        this.owner = parent;
        this.agnCode = agnCode;
    }
    
    @Override
    public void run() {
        // refresh_agn runs with the code that was captured when this task was created.
        this.owner.owner.refresh_agn(this.agnCode);
    }
}
