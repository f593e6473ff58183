/*
 * Second step of posting a barcode, queued by BarcodePostStarter. It captures the target text
 * field's contents with the scan removed and a copy of the barcode buffer. It then moves focus to
 * the container's public Lgambar component, found by reflection, and queues BarcodePostRunner with
 * these values.
 */
package com.torlario.retail_base;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class BarcodePostFocusMover
implements Runnable {
    final JTable table;
    final BarcodePostStarter outer;

    BarcodePostFocusMover(BarcodePostStarter outer, JTable jTable) {
        this.outer = outer;
        this.table = jTable;
    }

    @Override
    public void run() {
        // The first occurrence of the scan is removed, taken as plain text.
        String remainder = this.outer.text_outside_table ? ((JTextComponent)this.outer.component).getText().replaceFirst(java.util.regex.Pattern.quote(retail.scan_buffer.toString()), "") : "";
        String barcode = retail.barcode_buffer.toString();
        try {
            ((JComponent)this.outer.container.getClass().getField("Lgambar").get(this.outer.container)).requestFocus();
        }
        catch (Exception exception) {
            JOptionPane.showMessageDialog(this.outer.container, "Gagal baca variable untuk focus.\n. Pesan Kesalahan: " + exception, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);
        }
        // Focus has already left the table or field when the scan is written. A failed Lgambar
        // lookup only shows a dialog, and posting continues.
        SwingUtilities.invokeLater(new BarcodePostRunner(this, barcode, remainder));
    }
}
