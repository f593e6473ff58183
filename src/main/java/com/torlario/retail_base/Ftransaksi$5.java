package com.torlario.retail_base;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class Ftransaksi$5 implements ItemListener
{
    private Ftransaksi owner;

    Ftransaksi$5(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        // Only SELECTED or DESELECTED changes lead to a recalculation; any other state change is
        // ignored.
        if (event.getStateChange() != ItemEvent.SELECTED && event.getStateChange() != ItemEvent.DESELECTED) return;
        owner.recalculate();
    }
}
