/*
 * Puts today's date, formatted dd-MM-yyyy, into a date text field left empty or holding only
 * blanks when it loses focus; any non-blank text, valid or not, is kept.
 */
package com.torlario.retail_base;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Works only on the event source, the date editor.
 */
class DateEditorFocusListener implements FocusListener {
   
   DateEditorFocusListener(Ftransaksi ftransaksi)
   {
   }

    @Override
    public void focusGained(FocusEvent focusevent)
    {
    }

    @Override
    public void focusLost(FocusEvent focusevent)
    {
        // The cast fails unless the listener is attached to a JTextField.
        JTextField jtextfield = (JTextField)focusevent.getSource();
        if(jtextfield.getText().trim().length() == 0)
        {
            jtextfield.setText((new SimpleDateFormat("dd-MM-yyyy")).format(new Date()));
        }
    }
}
