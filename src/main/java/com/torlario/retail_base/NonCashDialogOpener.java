/*
 * Shows the form's non-cash payment controls in a dialog with a single close button, then tidies
 * up. The amount field is pre-filled with the shown total when empty and cleared when no payment
 * type past index 0 is chosen. On a sales form the choice is also summarised in the Tdibayar
 * tooltip.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class NonCashDialogOpener implements ActionListener {
   
   private Ftransaksi form;
   
   NonCashDialogOpener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // Strings of line breaks pad the message above, between and below the form's own labels
        // and fields.
        Object dialogContent[] = {
            "\n\n\n\n", form.paymentLabel, form.paymentCombo, "\n", form.paymentPanel, form.nomorLabel, form.nomorField, "\n", form.validasiLabel, form.validasiField, 
            "\n", form.extraLabel, form.extraField, "\n\n\n\n\n\n\n\n\n"
        };
        // The pending cell edit is committed first, so the table value is current before the
        // dialog opens.
        if(form.table.isEditing())
        {
            form.table.getCellEditor().stopCellEditing();
        }
        if(form.extraField.getText().trim().length() == 0)
        {
            form.extraField.setText(form.totalLabel.getText());
        }
        JOptionPane.showOptionDialog(form, dialogContent, Ftransaksi.translateTitle("Pembayaran Non Tunai"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, new Object[] {
            Ftransaksi.translate("         Tutup         ")
        }, Ftransaksi.translate("         Tutup         "));
        // Index 0 or no selection means no non-cash payment, so the entered amount is dropped.
        if(form.paymentCombo.getSelectedIndex() <= 0)
        {
            form.extraField.setText("");
        }
        // The tooltip is removed unless a payment type is chosen and the field's plain_num
        // document property is positive; otherwise it reads as the type name, a colon and the
        // amount text.
        if(form.isPenjualan)
        {
            ((Fpenjualan)form).Tdibayar.setToolTipText(form.paymentCombo.getSelectedIndex() <= 0 || ((Integer)form.extraField.getDocument().getProperty("plain_num")).intValue() <= 0 ? null : (new StringBuilder()).append(form.paymentCombo.getSelectedItem().toString()).append(": ").append(form.extraField.getText()).toString());
        }
    }
}
