/*
 * Deferred error step for settlement status edits. When run, it shows the stored database message,
 * selects the failed row and column again and reopens the cell editor so the user can choose
 * another status.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;
import javax.swing.JTable;

class SettlementStatusErrorRunner implements Runnable {
    private String message;
    private JTable table;
    private int row, column;

    SettlementStatusErrorRunner(SettlementStatusEditListener editor, String msg, JTable table, int row, int col) {
        this.message = msg;
        this.table = table;
        this.row = row;
        this.column = col;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(retail.main_frame, this.message, retail.translate_plain("Update Status Pelunasan Gagal"), JOptionPane.ERROR_MESSAGE);
        // The row, column and table were captured when the update failed, so the same cell is
        // reselected after the dialog closes.
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(column, column);
        table.editCellAt(row, column);
    }
}
