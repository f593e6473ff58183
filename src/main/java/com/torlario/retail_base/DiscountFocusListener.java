/*
 * On a permanent focus loss, normalises a discount text field. An empty field or a lone minus sign
 * becomes a formatted zero, and a positive amount gets a leading minus sign.
 */
package com.torlario.retail_base;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

class DiscountFocusListener implements FocusListener
{
    DiscountFocusListener(Ftransaksi ftransaksi)
    {}

    private JTextComponent tf;

    @Override
    public void focusLost(FocusEvent event)
    {
        // Temporary focus losses leave the text untouched.
        if (event.isTemporary()) return;

        tf = (JTextComponent) event.getSource();

        String text = tf.getText().replace(retail.digit_separator, "").trim();

        if (text.equals("-") || text.length() == 0) tf.setText(Ftransaksi.format_amount("0"));

        else if (Integer.valueOf(retail.format_default_number(text)) > 0) tf.setText("-" + tf.getText());
    }

    @Override
    public void focusGained(FocusEvent event) {}
}
