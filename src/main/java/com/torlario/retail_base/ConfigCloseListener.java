/*
 * Decides how the configuration dialog closes, using the save button's enabled state as the
 * unsaved-changes flag: a disabled button means nothing to save, so the dialog is disposed at
 * once; otherwise the user chooses between save, discard and cancel.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

class ConfigCloseListener implements ActionListener{

    private JButton saveButton;
    private Fconfig owner;

    ConfigCloseListener(Fconfig owner, JButton saveButton){
        this.owner = owner;
        this.saveButton = saveButton;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        if (!saveButton.isEnabled()){
            owner.dispose();
            return;
        }

        int jawab=JOptionPane.showOptionDialog(
            retail.main_frame,
            "\n" + Fconfig.translateTitle("Perubahan Data ingin disimpan") + "?\n\n\n\n",
            Fconfig.translateLowerTitle("Konfirmasi"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            retail.help_icon ,
            retail.yes_no_cancel_options,
            null
        );
        // Yes runs the save handler synchronously through doClick, and that handler leaves the
        // button disabled only on success, so a failed write keeps the dialog open. Cancel or
        // dismissing the prompt matches neither branch, and nothing happens.
        if (jawab == JOptionPane.YES_OPTION){
            saveButton.doClick();
            if (!saveButton.isEnabled()){
                owner.dispose();
            }
        } else if (jawab == JOptionPane.NO_OPTION) {
            owner.dispose();
        }
    }
}
