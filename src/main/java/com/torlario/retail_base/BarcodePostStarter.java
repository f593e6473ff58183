/*
 * First step of posting a scanned barcode into a form. For forms whose name contains Fpenjualan,
 * Fpembelian or Fedit_barang, it reads the container's public table field by reflection and
 * cancels any cell edit in progress there. It then queues BarcodePostFocusMover with that table,
 * or with null for other forms.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class BarcodePostStarter
implements Runnable {
    private String form_name;
    final Container container;
    /**
     * When true, component must be a JTextComponent, because later steps cast it to write the scan
     * back.
     */
    final Boolean text_outside_table;
    final Component component;

    BarcodePostStarter(String form_name, Container container, Boolean text_outside_table, Component component) {
        this.form_name = form_name;
        this.container = container;
        this.text_outside_table = text_outside_table;
        this.component = component;
    }

    @Override
    public final void run() {
        JTable jTable = null;
        // Matching is by substring, so any form name containing one of these also qualifies; a
        // failed lookup leaves jTable null.
        if (this.form_name.indexOf("Fpenjualan") >= 0 || this.form_name.indexOf("Fpembelian") >= 0 || this.form_name.indexOf("Fedit_barang") >= 0) {
            try {
                jTable = (JTable)this.container.getClass().getField("table").get(this.container);
            }
            catch (Exception exception) {
                JOptionPane.showMessageDialog(this.container, "Gagal baca variable untuk focus.\n. Pesan Kesalahan: " + exception, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (jTable != null && jTable.isEditing()) {
            jTable.getCellEditor().cancelCellEditing();
        }
        SwingUtilities.invokeLater(new BarcodePostFocusMover(this, jTable));
    }
}
