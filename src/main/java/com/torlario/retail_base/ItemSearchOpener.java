/*
 * Opens the Fedit_barang item dialog, seeded with a code taken from the source component's name or
 * from the selected row's first column. When that row's model code is empty or "0", codes picked
 * in the dialog are scanned into the row on a later event-loop turn.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class ItemSearchOpener implements ActionListener {
   
   final Ftransaksi form;
   
   ItemSearchOpener(Ftransaksi ftransaksi)
   {
        form = ftransaksi;
   }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        if(form.table == null)
        {
            return;
        }
        if(form.table.isEditing())
        {
            form.table.getCellEditor().cancelCellEditing();
        }
        int i = form.table.getSelectedRow();
        // A name set on the source component is used once and then cleared, so the next click
        // falls back to the selected row.
        String s = retail.convert_null(((JComponent)actionevent.getSource()).getName());
        if(s.length() > 0)
        {
            ((JComponent)actionevent.getSource()).setName("");
        } else
        if(i >= 0)
        {
            s = form.table.getValueAt(i, form.table.convertColumnIndexToView(0)).toString();
        }
        // With no row selected, s1 is "xxx", so isEmptyRow is false and no picked codes are
        // inserted.
        String s1 = i < 0 ? "xxx" : form.tableModel.getValueAt(form.table.convertRowIndexToModel(i), 0).toString();
        Boolean isEmptyRow = Boolean.valueOf(s1.equals("0") || s1.equals(""));
        Fedit_barang fedit_barang = new Fedit_barang(form, s, isEmptyRow.booleanValue());
        if(fedit_barang.confirmed)
        {
            form.setAutoSave(Boolean.valueOf(false));
        }
        if(isEmptyRow.booleanValue() && !fedit_barang.selectedCodes.isEmpty())
        {
            s = fedit_barang.selectedCodes;
            form.table.editCellAt(i, form.table.convertColumnIndexToView(0));
            // The call is deferred so that the cell editor started by editCellAt exists when
            // scanCodeAt is called on it.
            SwingUtilities.invokeLater(new SearchedCodesScanRunner(this, s, i));
        }
    }
}
