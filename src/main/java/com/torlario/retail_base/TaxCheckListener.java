/*
 * Recalculates the owner when the item it listens to becomes selected or deselected; item events
 * with any other state change are ignored.
 */
package com.torlario.retail_base;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TaxCheckListener implements ItemListener
{
    private Ftransaksi owner;

    TaxCheckListener(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        if (event.getStateChange() != ItemEvent.SELECTED && event.getStateChange() != ItemEvent.DESELECTED) return;
        owner.recalculate();
    }
}
