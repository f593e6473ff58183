/*
 * Writes a text cell edited in a report table back to its invoice. Column labels from the
 * db_connection model serve as database column names, and the invoice number comes from model
 * column 0. An edit on a row whose marker column is empty is rejected and the cell cleared. A
 * failed update refreshes the report and queues a SettlementTextErrorRunner.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class SettlementTextEditListener implements CellEditorListener {
    @Override
    public final void editingStopped(ChangeEvent e) {
        filtered_text_CellEditor editor = (filtered_text_CellEditor) e.getSource();
        JTable table = editor.table;
        String jenis;
        int selected_row = table.getSelectedRow();
        int selected_column = table.getSelectedColumn();
        String selected_value = table.getValueAt(selected_row, selected_column).toString();
        db_connection db = (db_connection) table.getModel();
        final String msg = retail.translate_plain("Mohon hanya update ") + retail.translate_lower_title_exact("baris pertama") + retail.translate_plain(" pada ") + retail.translate_lower_title_exact("faktur ini");
        // The marker sits six columns from the end of col_editor; an empty value there blocks the
        // update.
        if (!table.getValueAt(selected_row, table.convertColumnIndexToView(db.col_editor.length - 6)).toString().equals("")) {
            jenis = db.col_label[db.col_label.length - 7].equals("supplier") ? "beli" : "jual";
            String sql = "";
            int converted_col = table.convertColumnIndexToModel(selected_column);
            // The edited view column is mapped to its model index first, so the right label is
            // used even after columns are moved.
            String db_column = db.col_label[converted_col];
            // Any label beginning with "jml" is written to total_non_tunai instead of a column of
            // its own name.
            if (db_column.startsWith("jml")) db_column = "total_non_tunai";
            // backslashes and single quotes in the values are escaped so they stay inside the SQL string literal
            sql = "UPDATE " + jenis + "_faktur SET " + db_column + "='" + escape_literal(selected_value) + "' WHERE no_faktur='" + escape_literal(table.getValueAt(selected_row, table.convertColumnIndexToView(0)).toString()) + "'";
            db.exec(sql, null, true);
            if (db.err_msg.length() > 0) {
                final String msg2 = db.err_msg;
                Flaporan report = ((Flaporan) SwingUtilities.windowForComponent(table));
                report.Brefresh.doClick();
                // invokeLater defers the dialog and re-edit until this editingStopped call has
                // returned.
                SwingUtilities.invokeLater(new SettlementTextErrorRunner(this, msg2, table, selected_row, selected_column));
            }
        } else {
            JOptionPane.showMessageDialog(retail.main_frame, msg, retail.translate_plain("Update Status Pelunasan Gagal"), JOptionPane.ERROR_MESSAGE);
            table.setValueAt("", selected_row, selected_column);
        }
    }

    @Override
    public final void editingCanceled(ChangeEvent changeevent) {
    }

    /**
     * Doubles backslashes and single quotes so the value stays inside its quoted SQL literal.
     */
    private static String escape_literal(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
