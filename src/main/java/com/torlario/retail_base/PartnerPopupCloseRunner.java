/*
 * Calls form.onComboClosed for its combo box only when the popup is hidden and form.comboIndex is
 * -13; in every other case it returns without acting.
 */
package com.torlario.retail_base;

import javax.swing.JComboBox;

class PartnerPopupCloseRunner implements Runnable {
   
   private JComboBox box;
   private Ftransaksi form;
   
   PartnerPopupCloseRunner(Ftransaksi ftransaksi, JComboBox jcombobox)
   {
        form = ftransaksi;
        box = jcombobox;
   }

    @Override
    public void run()
    {
        // -13 marks that no combo synchronisation is in progress
        if(box.isPopupVisible() || form.comboIndex != -13)
        {
            return;
        } else
        {
            form.onComboClosed(box);
            return;
        }
    }
}
