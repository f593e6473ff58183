/*
 * Caps a non-cash amount field at the form's totalAmount. When the field loses focus for good, its
 * amount is read. A value above the total shows an error dialog, and the field is reset to the
 * formatted total.
 */
package com.torlario.retail_base;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

class NonCashAmountFocusListener implements FocusListener {
   
   private JTextComponent source;
   private Ftransaksi form;
   
   NonCashAmountFocusListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void focusGained(FocusEvent focusevent)
    {
    }

    @Override
    public void focusLost(FocusEvent focusevent)
    {
        // Temporary losses, such as a switch to another window, are ignored, so the check runs
        // only when focus really moves on.
        if(focusevent.isTemporary())
        {
            return;
        }
        source = (JTextComponent)focusevent.getSource();
        String s = retail.read_component_amount(source);
        // The read amount has to parse as an int. For example, 150000 against a total of 120000
        // shows the dialog and resets the field to the formatted 120000, while an amount equal to
        // the total passes.
        if(Integer.valueOf(s).intValue() > form.totalAmount)
        {
            JOptionPane.showMessageDialog(form, (new StringBuilder()).append("\n").append(Ftransaksi.translate("Maaf, Nominal ")).append(Ftransaksi.translate("tidak boleh ")).append(Ftransaksi.translate("lebih besar dari ")).append(Ftransaksi.translate("total belanja")).append("!\n\n\n\n\n\n").toString(), (new StringBuilder()).append(Ftransaksi.translate("Nominal ")).append(Ftransaksi.translate("Harus Dikurangi")).toString(), JOptionPane.ERROR_MESSAGE);
            source.setText(Ftransaksi.formatAmount(form.totalAmount));
        }
    }
}
