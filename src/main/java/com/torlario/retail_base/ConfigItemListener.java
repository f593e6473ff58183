/*
 * Enables the save button when a check box or combo box changes. It also ties two check boxes
 * together, so selecting the trigger box selects the dependent box as well.
 */
package com.torlario.retail_base;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class ConfigItemListener implements ItemListener{

    private JCheckBox triggerBox, dependentBox;
    private JButton saveButton;
    private Fconfig owner;

    ConfigItemListener(Fconfig owner, JCheckBox triggerBox, JCheckBox dependentBox, JButton saveButton){
        this.triggerBox = triggerBox;
        this.dependentBox = dependentBox;
        this.saveButton = saveButton;
    }

    @Override
    public void itemStateChanged(ItemEvent e){
        // A combo-box change fires DESELECTED for the old item and SELECTED for the new one, so
        // only SELECTED counts there. Clearing a check box fires only DESELECTED, so that event is
        // accepted from non-combo sources.
        if (e.getStateChange() == ItemEvent.SELECTED ||
                (e.getStateChange() == ItemEvent.DESELECTED && !(e.getItemSelectable() instanceof JComboBox))){
            if (e.getItemSelectable() == triggerBox && e.getStateChange() == ItemEvent.SELECTED){
                if (!dependentBox.isSelected()) dependentBox.setSelected(true);
            }

            saveButton.setEnabled(true);
        }
    }
}
