/*
 * Refresh button handler that reloads a table by re-running its model's last read query. It finds
 * the table and the search field by their position relative to the button. It stops any cell edit,
 * clears the search text or sends the table a SORTED event, and removes the sort keys. It then
 * calls exec on db_connection.last_sql_read. A kept layout is saved before the reload and
 * reapplied only if the reload succeeds; a failed reload shows an error dialog instead.
 */
package com.torlario.retail_base;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.event.RowSorterEvent;

final class TableRefreshListener implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        JButton jbutton = (JButton) event.getSource();
        Container container = jbutton.getParent();
        // Relies on the layout: the first child of the button's parent, followed two more
        // first-child levels down, is the table. The search field sits two z-order positions after
        // the button.
        Container container1 = (Container) container.getComponent(0);
        container1 = (Container) container1.getComponent(0);
        JTable jtable = (JTable) container1.getComponent(0);
        if (jtable.isEditing()) jtable.getCellEditor().stopCellEditing();
        RowSorter rowsorter = jtable.getRowSorter();
        JTextField jtextfield = (JTextField) container.getComponent(container.getComponentZOrder(jbutton) + 2);

        // An empty search field would not change, so the table is sent a SORTED event directly. A
        // non-empty field is cleared instead.
        if (jtextfield.getText().trim().isEmpty())
            jtable.sorterChanged(new RowSorterEvent(rowsorter, RowSorterEvent.Type.SORTED, null));
        else jtextfield.setText("");
        rowsorter.setSortKeys(null);

        db_connection tm = (db_connection) jtable.getModel();
        // The layout is kept only when the model has a non-empty table_name and the user holds 'Simpan
        // Layout Table'.
        Boolean keep_layout = tm.table_name.length() > 0 && retail.hak_akses.indexOf("'Simpan Layout Table'") >= 0;
        String previous_layout = "";
        if (keep_layout) {
            previous_layout = retail.get_table_layout_string(jtable);

        }

        tm.exec(tm.last_sql_read, null, false, true);

        if (tm.err_msg.equals("")) {

            if (keep_layout) retail.apply_table_layout(previous_layout, jtable);
        } else JOptionPane.showMessageDialog(retail.main_frame, tm.err_msg, retail.translate_plain("Pembacaan Data Gagal"), JOptionPane.ERROR_MESSAGE);
    }
}
