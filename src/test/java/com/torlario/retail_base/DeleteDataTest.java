/*
 * Checks that the delete-old-data form, opened for sales or for purchases, removes invoices dated
 * before a chosen day and keeps the rest. start seeds both the jual and beli tables with three
 * invoices and their detail rows. deleteBefore drives one form through the date, the save button
 * and SQL checks, and the two tests call it with each side's opener, dialog title and table
 * prefix.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 22 and 23: sales and purchase invoices dated before the chosen day go, the others stay. */
class DeleteDataTest {
    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
        for (String t : new String[]{"jual", "beli"}) {
            // F1 and F2 fall on either side of the 01-02-2020 cutoff used below, and F3, dated
            // NOW(), lies after it.
            update("INSERT INTO " + t + "_faktur (id, no_faktur, tgl_faktur, total) VALUES (1, 'F1', '2020-01-10 10:00:00', 1000), (2, 'F2', '2020-02-10 10:00:00', 2000), (3, 'F3', NOW(), 3000)");
            update("INSERT INTO " + t + " (faktur_id, no, barang_id, banyak, total) VALUES (1, 1, 1, 1, 1000), (2, 1, 1, 2, 2000), (3, 1, 1, 3, 3000)");
        }
    }

    void deleteBefore(ActionListener opener, String title, String table) throws Exception {
        SwingUtilities.invokeLater(() -> opener.actionPerformed(null));
        // Both sides open the same form class, so one cast serves the sales and the purchase test.
        Fhapus_penjualan form = (Fhapus_penjualan) waitForDialog(title);
        onEdt(() -> {
            // The editor reads day-month-year, so this is 1 February 2020; commitEdit moves the
            // typed text into the picker's value, and its checked exception is rewrapped because
            // the lambda cannot throw it.
            form.datePicker.getEditor().setText("01-02-2020");
            try {
                form.datePicker.commitEdit();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        click(form.Bsimpan);
        // A disabled save button after the click marks the deletion as done.
        assertFalse(onEdt(() -> form.Bsimpan.isEnabled()), "deleted");
        assertEquals("F2 F3", value("SELECT GROUP_CONCAT(no_faktur ORDER BY id SEPARATOR ' ') FROM " + table + "_faktur"));
        assertEquals("2 3", value("SELECT GROUP_CONCAT(faktur_id ORDER BY faktur_id SEPARATOR ' ') FROM " + table));
        // The removed F1 is expected in the _faktur_hapus table, not only dropped from _faktur.
        assertEquals("F1", value("SELECT GROUP_CONCAT(no_faktur) FROM " + table + "_faktur_hapus"));
        onEdt(() -> form.dispose());
    }

    @Test
    void deleteSalesData() throws Exception {
        deleteBefore(new SalesDeleteOpener(), "Hapus Data Penjualan", "jual");
    }

    @Test
    void deletePurchaseData() throws Exception {
        deleteBefore(new PurchaseDeleteOpener(), "Hapus Data Pembelian", "beli");
    }
}
