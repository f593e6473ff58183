/*
 * Recalculates the owner when the percent field's plain_num value changes, with all three document
 * callbacks sharing one handler.
 */
package com.torlario.retail_base;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DiscountPercentListener implements DocumentListener
{
    private Ftransaksi owner;

    DiscountPercentListener(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
        Object obj;
        // A value equal to last_value skips the recalculation, but a missing property still falls
        // through to it.
        if ((obj = event.getDocument().getProperty("plain_num")) != null) if ((owner.current_value = (int) obj) == owner.last_value) return;

        owner.last_value = owner.current_value;
        owner.recalculate();
    }

    @Override
    public void removeUpdate(DocumentEvent event) { changedUpdate(event); }

    @Override
    public void insertUpdate(DocumentEvent event) { changedUpdate(event); }
}
