/*
 * Shows or hides the non-cash payment fields according to the id of the selected payment type, and
 * relabels the number field. Id 0 hides all six controls and gives paymentPanel a preferred height
 * of 170. Id 1 or -1 shows only the validation and extra controls. Any other id shows all six, and
 * in both of these last cases the panel's preferred height becomes 0.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class PaymentTypeListener implements ItemListener {
   
   private Ftransaksi form;
   
   PaymentTypeListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        // Deselection events are ignored.
        if(itemevent.getStateChange() != ItemEvent.SELECTED)
        {
            return;
        }
        // The cast requires the selected item to be a jcdb_item; its id drives every branch below.
        int i = ((jcdb_item)((JComboBox) itemevent.getItemSelectable()).getSelectedItem()).get_id();
        if(i == 0)
        {
            form.nomorLabel.setVisible(false);
            form.nomorField.setVisible(false);
            form.validasiLabel.setVisible(false);
            form.validasiField.setVisible(false);
            form.extraLabel.setVisible(false);
            form.extraField.setVisible(false);
            form.paymentPanel.setPreferredSize(new Dimension(300, 170));
        } else
        if(Math.abs(i) == 1)
        {
            form.nomorLabel.setVisible(false);
            form.nomorField.setVisible(false);
            form.validasiLabel.setVisible(true);
            form.validasiField.setVisible(true);
            form.extraLabel.setVisible(true);
            form.extraField.setVisible(true);
            form.paymentPanel.setPreferredSize(new Dimension(300, 0));
        } else
        {
            form.nomorLabel.setVisible(true);
            form.nomorField.setVisible(true);
            form.validasiLabel.setVisible(true);
            form.validasiField.setVisible(true);
            form.extraLabel.setVisible(true);
            form.extraField.setVisible(true);
            form.paymentPanel.setPreferredSize(new Dimension(300, 0));
        }
        // The label is reset on every selection, so a previous type's name does not linger. Ids
        // -10 and -12 append the type name, and -11 appends the name plus the translated "Nomor
        // Validasi" after " - ". For example, id -11 on an item shown as X yields the Nomor text,
        // then X, then " - Nomor Validasi".
        form.nomorLabel.setText(Ftransaksi.translate("Nomor"));
        if(i == -10 || i == -12)
        {
            form.nomorLabel.setText((new StringBuilder()).append(Ftransaksi.translate("Nomor")).append(" ").append(((JComboBox) itemevent.getItemSelectable()).getSelectedItem().toString()).toString());
            return;
        }
        if(i == -11)
        {
            form.nomorLabel.setText((new StringBuilder()).append(Ftransaksi.translate("Nomor")).append(" ").append(((JComboBox) itemevent.getItemSelectable()).getSelectedItem().toString()).append(" - ").append(Ftransaksi.translate("Nomor Validasi")).toString());
        }
    }
}
