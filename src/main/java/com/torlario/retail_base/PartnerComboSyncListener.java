/*
 * Keeps comboKode, Ccode_agent and comboNama on one shared index by copying a selection in one box
 * to the other two. While the copy runs, form.comboIndex holds the index and -13 means idle, so
 * the item events fired by the copies return early. If text typed into the editable Ccode_agent
 * matches no entry, it is added as an item code, either at once or through a delayed runner when
 * barcode input is preferred.
 */
package com.torlario.retail_base;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

class PartnerComboSyncListener implements ItemListener {
   
   final Ftransaksi form;
   
   PartnerComboSyncListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void itemStateChanged(ItemEvent itemevent)
    {
        // a value above -13 means a synchronisation is already running
        if(form.comboIndex > -13)
        {
            return;
        }
        if(itemevent.getStateChange() != ItemEvent.SELECTED)
        {
            return;
        }
        // All three boxes already agree, so nothing needs copying.
        if(form.comboKode.getSelectedIndex() == form.Ccode_agent.getSelectedIndex() && form.comboKode.getSelectedIndex() == form.comboNama.getSelectedIndex())
        {
            return;
        }
        JComboBox jcombobox = (JComboBox)itemevent.getItemSelectable();
        form.comboIndex = jcombobox.getSelectedIndex();
        // A selected index of -1 arises here when text is typed into the editable Ccode_agent
        // while the table shows; my_index_of then looks that text up.
        if(form.table.isVisible() && jcombobox == form.Ccode_agent && form.Ccode_agent.isEditable() && form.comboIndex == -1)
        {
            JTextComponent jtextcomponent = (JTextComponent)form.Ccode_agent.getEditor().getEditorComponent();
            String s = jtextcomponent.getText().trim();
            form.comboIndex = form.Ccode_agent.my_index_of(s);
            if(form.comboIndex == -1)
            {
                // With "Prefer Barcode" set to ya, the code is added from a new thread through
                // DelayedItemCodeRunner, which gets a snapshot of the barcode buffer to compare
                // later.
                if(retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya") && retail.barcode_buffer != null)
                {
                    String s1 = retail.barcode_buffer.toString();
                    (new Thread(new DelayedItemCodeRunner(this, s1, s))).start();
                } else
                {
                    form.addItemByCode(s);
                }
                // Puts Ccode_agent back on comboKode's index once the typed code has been handed
                // off.
                form.Ccode_agent.setSelectedIndex(form.comboKode.getSelectedIndex());
            } else
            {
                form.Ccode_agent.setSelectedIndex(form.comboIndex);
            }
        }
        // When nothing matched, the listener returns to idle without touching the other boxes.
        if(form.comboIndex == -1)
        {
            form.comboIndex = -13;
            return;
        }
        if(jcombobox != form.comboKode)
        {
            form.comboKode.setSelectedIndex(form.comboIndex);
        }
        if(jcombobox != form.Ccode_agent)
        {
            form.Ccode_agent.setSelectedIndex(form.comboIndex);
        }
        if(jcombobox != form.comboNama)
        {
            form.comboNama.setSelectedIndex(form.comboIndex);
        }
        // While the list is open, moving through it does not call syncCombo.
        if(!jcombobox.isPopupVisible())
        {
            form.syncCombo(jcombobox);
        }
        // Returning to idle lets later user selections be handled again.
        form.comboIndex = -13;
    }
}
