package com.torlario.retail_base;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InvoiceNumberListener implements DocumentListener {
   
   private Ftransaksi form;
   
   InvoiceNumberListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void changedUpdate(DocumentEvent documentevent)
    {
        // A blank or all-space number always disables Bsimpan; otherwise updateSaveState decides.
        if(form.invoiceField.getText().trim().equals(""))
        {
            form.Bsimpan.setEnabled(false);
        } else
        {
            form.updateSaveState();
        }
        if(form.viewButtonEnabled)
        {
            form.Blihat.setEnabled(!form.invoiceField.getText().trim().isEmpty());
        }
    }

    @Override
    public void removeUpdate(DocumentEvent documentevent)
    {
        changedUpdate(documentevent);
    }

    @Override
    public void insertUpdate(DocumentEvent documentevent)
    {
        changedUpdate(documentevent);
        // Removals never reset auto_filled; only inserts reach this check.
        if(!form.invoiceField.getText().trim().matches("(\\d{0,5}\\_\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2})|(\\d{2}\\.\\d{2}\\.\\d{2}\\#\\d{3})"))
        {
            documentevent.getDocument().putProperty("auto_filled", Boolean.valueOf(false));
        }
    }
}
