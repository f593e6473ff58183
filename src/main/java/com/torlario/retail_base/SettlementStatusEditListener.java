/*
 * Handles the end of a combo-box edit in a report table by writing the chosen settlement status to
 * the invoice table. The editor, table and db_connection model all come from the event source, and
 * the invoice number is read from model column 0. A row whose marker column holds "0" is rejected
 * with a message and its cell is cleared. On a database error the report is refreshed and a
 * SettlementStatusErrorRunner is queued to show the error and reopen the cell.
 */
package com.torlario.retail_base;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class SettlementStatusEditListener implements CellEditorListener {
    @Override
    public final void editingStopped(ChangeEvent e) {
        combo_db_CellEditor editor = (combo_db_CellEditor) e.getSource();
        JComboBox combo = editor.comboBox;
        // With no selection the index is -1 and nothing is written.
        if (combo.getSelectedIndex() < 0) return;
        JTable table = editor.table;
        String jenis;
        int selected_row = table.getSelectedRow();
        int selected_column = table.getSelectedColumn();
        int id_selected = (((jcdb_item) combo.getSelectedItem())).get_id();
        db_connection db = (db_connection) table.getModel();
        final String msg = retail.translate_plain("Mohon hanya update ") + retail.translate_lower_title_exact("baris pertama") + retail.translate_plain(" pada ") + retail.translate_lower_title_exact("faktur ini");
        // Columns are counted from the end of col_editor as model indexes and converted to view
        // indexes, so moved columns are still found.
        if (!table.getValueAt(selected_row, table.convertColumnIndexToView(db.col_editor.length - 5)).toString().equals("0")) {
            String tanggal_lunas = table.getValueAt(selected_row, table.convertColumnIndexToView(db.col_editor.length - 4)).toString();
            // otomatis is true only when the stored date already fits the status, for example id 3
            // with a date set or id 1 with the zero date, and tgl_lunas is then left alone. Every
            // other case rewrites it: id 3 with the zero date stamps the current time, and id 1
            // with a set date resets it to the zero date.
            Boolean otomatis = ((id_selected <= 1 || tanggal_lunas.equals("0000-00-00 00:00:00")) && (id_selected != 1 || !tanggal_lunas.equals("0000-00-00 00:00:00"))) ? false : true;
            // A "supplier" label updates beli_faktur; any other label updates jual_faktur.
            jenis = db.col_label[db.col_label.length - 7].equals("supplier") ? "beli" : "jual";
            String sql = "";
            String tgl = "";
            if (!otomatis.booleanValue()) {
                tgl = " , tgl_lunas='" + (id_selected > 1 ? (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()) : "0000-00-00 00:00:00") + "'";
            }
            sql = "UPDATE " + jenis + "_faktur SET lunas_id=" + id_selected + tgl + " WHERE no_faktur='" + escape_literal(table.getValueAt(selected_row, table.convertColumnIndexToView(0)).toString()) + "'";
            // Success is judged afterwards from db.err_msg, where a non-empty message means the
            // update failed.
            db.exec(sql, null, true);
            if (db.err_msg.length() > 0) {
                final String msg2 = db.err_msg;
                Flaporan report = ((Flaporan) SwingUtilities.windowForComponent(table));
                report.Brefresh.doClick();
                // Queued with invokeLater, so the dialog and re-edit run only after this
                // editingStopped call and the refresh click have returned.
                SwingUtilities.invokeLater(new SettlementStatusErrorRunner(this, msg2, table, selected_row, selected_column));
                return;
            } else if (!otomatis.booleanValue()) {
                // On success the shown date cell gets the same kind of value the UPDATE wrote (the
                // current time for ids above 1, otherwise the zero date), so the table matches
                // without a reload.
                table.setValueAt(id_selected > 1 ? (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()) : "0000-00-00 00:00:00", selected_row, table.convertColumnIndexToView(db.col_editor.length - 4));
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
     * Doubles backslashes and single quotes so the value stays inside its quoted SQL literal; A'1
     * becomes A''1.
     */
    private static String escape_literal(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
