/*
 * On Enter in a search field, queues SearchTableFocusRunner to focus the result table, but only if
 * the table has rows. When the row count exceeds the 'Delayed Filter Rows' setting (5000 by
 * default), fireLastEventOn is called on the delayed listener first.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class SearchEnterListener implements ActionListener {
    final JTable table;
    private DelayedDocumentListener delayed_listener;

    SearchEnterListener(JTable table, DelayedDocumentListener delayeddocumentlistener) {
        this.table = table;
        this.delayed_listener = delayeddocumentlistener;
    }

    public final void actionPerformed(ActionEvent event) {
        int i = this.table.getRowCount();
        if (i <= 0) {
            return;
        } else {

            if (i > retail.convert_number(retail.setting.get("Delayed Filter Rows"), 5000)) {
                delayed_listener.fireLastEventOn();
            }
        }
        SwingUtilities.invokeLater(new SearchTableFocusRunner(this));
    }
}
