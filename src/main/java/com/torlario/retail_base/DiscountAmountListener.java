/*
 * Keeps the percent field in step with the discount amount field. Every insert, remove or change
 * event goes to one handler. It reads the amount's plain_num property, converts it to a percent of
 * owner.subtotal and writes that into owner.percent_field. The percent listener flag is switched
 * off around that write so the two fields do not set each other off.
 */
package com.torlario.retail_base;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DiscountAmountListener implements DocumentListener
{
    private Ftransaksi owner;

    DiscountAmountListener(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    @Override
    public void changedUpdate(DocumentEvent event)
    {
        if (!owner.discount_listener_enabled) return;

        Object obj;
        // An amount equal to last_discount ends the handler early. A missing property leaves
        // current_discount as it was.
        if ((obj = event.getDocument().getProperty("plain_num")) != null) if ((owner.current_discount = (int) obj) == owner.last_discount) return;
        // The multiply is done in long arithmetic before dividing by subtotal. A zero subtotal
        // gives 0 instead of dividing by zero.
        int percent = owner.subtotal == 0 || obj == null ? 0 : Math.abs(retail.round(10000L * (int) event.getDocument().getProperty
                ("plain_num") / owner.subtotal, 100));

        Object plain_num;
        // If the percent field already holds this value, only recalculate rather than rewrite the
        // text.
        if ((plain_num = owner.percent_field.getDocument().getProperty("plain_num")) != null && percent == (int) plain_num)
        {
            owner.percent_listener_enabled = false;
            owner.recalculate();
            owner.percent_listener_enabled = true;
            owner.last_discount = owner.current_discount;
            return;
        }

        owner.last_discount = owner.current_discount;
        // keep the percent field's listener from reacting to this update
        owner.percent_listener_enabled = false;
        owner.percent_field.setText(String.valueOf(Math.abs(percent)));
        owner.percent_listener_enabled = true;
    }

    @Override
    public void removeUpdate(DocumentEvent event) { changedUpdate(event); }

    @Override
    public void insertUpdate(DocumentEvent event) {changedUpdate(event); }
}
