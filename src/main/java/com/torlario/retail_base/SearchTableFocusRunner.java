/*
 * Moves keyboard focus to the search result table and makes sure a row is selected.
 */
package com.torlario.retail_base;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

class SearchTableFocusRunner implements Runnable {
    private SearchEnterListener owner;

    SearchTableFocusRunner(SearchEnterListener owner) {
        this.owner = owner;
    }

    public void run() {
        System.out.println(" baris ini jgn dihapus karena kayaknya bisa buat mancing .... table.getRowCount=" + this.owner.table.getRowCount());
        // With no selection, row 0 is selected. With a visible vertical scroll bar and the
        // selected cell outside the viewport, the same row is selected again. This check casts the
        // parent to JViewport and the grandparent to JScrollPane, and it is evaluated only when a
        // row is selected.
        if ((this.owner.table.getRowCount() > 0) && (this.owner.table
                .getSelectedRow() < 0 || (((JScrollPane) this.owner.table.getParent().getParent()).getVerticalScrollBar().isVisible() && !((JViewport) this.owner.table
                .getParent()).contains(this.owner.table.getCellRect(this.owner.table.getSelectedRow(), this.owner.table.getSelectedColumn(), true).getLocation())))) {
            //tak terisi maka select row dan column 1
            this.owner.table.setRowSelectionInterval(this.owner.table.getSelectedRow() < 0 ? 0 : this.owner.table.getSelectedRow(),
                                                     this.owner.table.getSelectedRow() < 0 ? 0 : this.owner.table.getSelectedRow());
        }
        // Runs on every call, even when the table has no rows.
        this.owner.table.setColumnSelectionInterval(0, 0);

        this.owner.table.requestFocus();
    }
}
