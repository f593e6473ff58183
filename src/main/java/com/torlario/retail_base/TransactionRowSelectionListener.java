/*
 * Reacts to settled selections in the transaction table. It enables Bhapus and the menu item
 * according to form.editable and reports the selected row to the form. When the selected model row
 * differs from form.previousRow, it loads the new row's code and tidies up the row that was left.
 */
package com.torlario.retail_base;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TransactionRowSelectionListener implements ListSelectionListener {
   
   private JMenuItem menuItem;
   private Ftransaksi form;
   
   TransactionRowSelectionListener(Ftransaksi ftransaksi, JMenuItem jmenuitem)
   {
        form = ftransaksi;
        menuItem = jmenuitem;
   }

    @Override
    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // Events fired while a selection is still being dragged are skipped.
        if(listselectionevent.getValueIsAdjusting())
        {
            return;
        }
        if(form.table == null)
        {
            return;
        }
        int i = form.table.getSelectedRow();
        if(i >= 0)
        {
            form.Bhapus.setEnabled(form.editable);
            menuItem.setEnabled(form.editable);
            form.onRowSelected(i);
        }
        if(i < 0)
        {
            return;
        }
        int j = form.table.convertRowIndexToModel(i);
        if(form.previousRow == j)
        {
            return;
        }
        form.onRowChanged(-1, j);
        form.loadRowCode(form.table.getModel().getValueAt(j, 6).toString());
        int k = form.table.getRowCount();
        // The previous row is a model index, so it is touched only when it is in range and the
        // view shows every model row.
        if(form.previousRow >= 0 && form.previousRow < k && k == form.tableModel.getRowCount())
        {
            int l = form.previousRow;
            String s = form.tableModel.getValueAt(l, 0).toString();
            // A previous row whose code is "0" or blank is dropped when the user leaves it; a row
            // above the selected one moves the selected one up by one.
            if(s.equals("0") || s.equals(""))
            {
                form.tableModel.removeRow(l);
                if(l < j) j--;
            } else
            if(k <= 2 && form.previousRow < j)
            {
                // With two rows or fewer, and the left row above the new one, the left row's code
                // is loaded again through loadItem.
                form.loadItem(s);
            }
        }
        // Stored as a model index, so the next event compares against it.
        form.previousRow = j;
    }
}
