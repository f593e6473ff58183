package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Starts handling a scan: finds the table of sale, purchase or item-edit forms and cancels any
 * edit in it.
 */
final class BarcodePostStarter
implements Runnable {
    private String form_name;
    final Container container;
    final Boolean flag;
    final Component component;

    BarcodePostStarter(String string, Container container, Boolean bl, Component component) {
        this.form_name = string;
        this.container = container;
        this.flag = bl;
        this.component = component;
    }

    @Override
    public final void run() {
        JTable jTable = null;
        // Only these form names have a public "table" field read by reflection; for others the
        // table stays null.
        if (this.form_name.indexOf("Fpenjualan") >= 0 || this.form_name.indexOf("Fpembelian") >= 0 || this.form_name.indexOf("Fedit_barang") >= 0) {
            try {
                jTable = (JTable)this.container.getClass().getField("table").get(this.container);
            }
            catch (Exception exception) {
                JOptionPane.showMessageDialog(this.container, "Gagal baca variable untuk focus.\n. Pesan Kesalahan: " + exception, "Gagal baca Variable", 0);
            }
        }
        if (jTable != null && jTable.isEditing()) {
            jTable.getCellEditor().cancelCellEditing();
        }
        // Deferred so the cancelled edit is finished before the scan is read.
        SwingUtilities.invokeLater(new BarcodePostFocusMover(this, jTable));
    }
}
