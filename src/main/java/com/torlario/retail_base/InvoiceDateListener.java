package com.torlario.retail_base;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

class InvoiceDateListener implements PropertyChangeListener {
   
   private Ftransaksi form;
   
   InvoiceDateListener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void propertyChange(PropertyChangeEvent propertychangeevent)
    {
        // The chooser fires other property changes too; only "date" is handled.
        if(!propertychangeevent.getPropertyName().equals("date"))
        {
            return;
        }
        form.updateSaveState();
        // an automatically generated invoice number is regenerated for the new date
        if(form.invoiceField.getText().trim().matches("(\\d{0,5}\\_\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2})|(\\d{2}\\.\\d{2}\\.\\d{2}\\#\\d{3})"))
        {
            // invoiceFormat receives the chosen date and the current time as its two arguments.
            form.invoiceField.setText(String.format(form.invoiceFormat, new Object[] {
                form.dateChooser.getDate(), new Date()
            }));
        }
        // Both dates are compared as dd-MM-yyyy strings, so time of day is ignored. Only a date
        // other than today is logged, together with the current invoice number.
        if(!(new SimpleDateFormat("dd-MM-yyyy")).format(form.dateChooser.getDate()).equals((new SimpleDateFormat("dd-MM-yyyy")).format(new Date())))
        {
            retail.log_error((new StringBuilder()).append(Ftransaksi.translate("Mengubah Tgl. Faktur menjadi")).append(" ").append((new SimpleDateFormat("dd-MM-yyyy")).format(form.dateChooser.getDate())).append(" ").append(Ftransaksi.translate("pada")).append(" ").append(Ftransaksi.translate("No. Faktur")).append(" ").append(form.invoiceField.getText()).toString());
        }
    }
}
