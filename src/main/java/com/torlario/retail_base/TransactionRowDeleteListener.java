/*
 * Deletes the selected transaction row, asking first unless the confirmation setting is "tidak".
 * It then selects the row that moved into the freed place or the new last row. When the table
 * becomes empty, it zeroes the totals if items were counted, then adds a fresh row and disables
 * the buttons.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class TransactionRowDeleteListener implements ActionListener {
   
   private Ftransaksi form;
   
   TransactionRowDeleteListener(Ftransaksi ftransaksi)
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
        int i = form.table.getSelectedRow();
        if(i < 0)
        {
            return;
        }
        form.table.requestFocus();
        // Any answer other than the first option, including closing the dialog, keeps the row.
        if(!retail.convert_null(retail.setting.get("Konfirmasi Hapus Baris di Fitur Transaksi")).toLowerCase().equals("tidak") && 0 != JOptionPane.showOptionDialog(form, (new StringBuilder()).append("\n").append(Ftransaksi.translate("Data baris ke")).append("-").append(i + 1).append(" ").append(Ftransaksi.translate("ingin dihapus")).append("?\n\n\n\n").toString(), Ftransaksi.translateTitle("Konfirmasi"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, retail.yes_no_options, null))
        {
            return;
        }
        // Cancelling rather than stopping the edit drops unsaved cell input instead of committing
        // it just before removal.
        if(form.table.isEditing())
        {
            form.table.getCellEditor().cancelCellEditing();
        }
        form.beforeRowRemove();
        // The view index is converted because sorting can order view and model rows differently.
        form.tableModel.removeRow(form.table.convertRowIndexToModel(i));
        form.afterRowRemove();
        // For example, deleting row 2 of 5 leaves 4 rows, so row 2 is selected again, while
        // deleting row 4 of 5 selects row 3.
        if(i < form.table.getRowCount())
        {
            form.previousRow++;
            form.table.setRowSelectionInterval(i, i);
            return;
        }
        if(form.table.getRowCount() > 0)
        {
            form.table.setRowSelectionInterval(i - 1, i - 1);
            return;
        }
        if(form.itemCount > 0)
        {
            form.subtotalField.setText("0");
            form.discountField.setText(Ftransaksi.translateValue("0"));
            form.clearTotals();
        }
        retail.add_row(form.table);
        form.setButtonsEnabled(Boolean.valueOf(false));
    }
}
