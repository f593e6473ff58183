/*
 * Works on one sales form opened in the setup, with multiple prices and units on, three seeded
 * items, and Budi at price level 1. At that level A001's second price is 9000 and B002's is 4500.
 * Each test starts a new invoice with Bbaru and checks prices by model column number. The last
 * test reopens the form and replaces the shared field.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static com.torlario.retail_base.TransaksiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A new invoice prices at the default level again; the not-found question's answers; each row prices from its own item. */
class PriceLevelTest {
    static Fpenjualan form;

    @BeforeAll
    static void start() throws Exception {
        license();
        retail.setting.put("Multi Harga Jual", "ya");
        retail.setting.put("Multi Satuan", "ya");
        login("admin", "admin");
        items();
        update("UPDATE barang SET harga_jual2 = 9000 WHERE id = 1");
        update("UPDATE barang SET harga_jual2 = 4500 WHERE id = 2");
        update("INSERT INTO pelanggan (id, code, name, level_harga) VALUES (2, 'P01', 'Budi', 1)");
        form = open(new SalesFormOpener(), Fpenjualan.class);
    }

    @Test
    void aNewInvoicePricesAtTheDefaultLevelAgain() throws Exception {
        partner(form, "Budi");
        addItem(form, 0, "A001", null);
        // Budi's level prices A001 at its second price, 9000.
        assertEquals(9000, onEdt(() -> form.model.getIntAt(0, 2)));
        click(form.Bbaru);
        assertEquals("Umum", onEdt(() -> form.comboNama.getSelectedItem().toString()));
        addItem(form, 0, "A001", null);
        // After Bbaru the customer falls back to "Umum", and A001 costs 10000 again.
        assertEquals(10000, onEdt(() -> form.model.getIntAt(0, 2)));
    }

    @Test
    void cancelOnTheNotFoundQuestionAddsNothing() throws Exception {
        click(form.Bbaru);
        KeyboardTest.waitForFocus(form);
        // Types an unknown code straight into the cell's combo editor and ends the edit on the
        // event thread, which raises the not-found question.
        SwingUtilities.invokeLater(() -> {
            form.table.editCellAt(0, form.table.convertColumnIndexToView(0));
            ((JTextField) ((JComboBox) form.table.getEditorComponent()).getEditor().getEditorComponent()).setText("ZZ9");
            form.table.getCellEditor().stopCellEditing();
        });
        String msg = answer("Item tidak ditemukan", "Batal");
        assertTrue(msg.contains("Kode 'ZZ9' tidak ditemukan"), msg);
        idle();
        // Idle, a pause, then idle again, so that any dialog opened late can appear before the
        // check that none did.
        Thread.sleep(300);
        idle();
        assertNull(findDialog(d -> d instanceof Ftambah || d.getTitle().contains("tidak ditemukan")), describeWindows());
        assertEquals("", onEdt(() -> form.model.getStringAt(0, 0)));
        // The counts are those the setup left, so cancelling created neither a customer nor an
        // item.
        assertEquals("2", value("SELECT COUNT(*) FROM pelanggan"));
        assertEquals("3", value("SELECT COUNT(*) FROM barang"));
    }

    @Test
    void aUnitChangeRepricesTheRowFromItsOwnItem() throws Exception {
        click(form.Bbaru);
        partner(form, "Budi");
        addItem(form, 0, "B002", null);                // 4500 at Budi's level
        addItem(form, 0, "A001", null);
        onEdt(() -> form.table.setRowSelectionInterval(0, 0));
        // Column 7 holds the unit; the row's price in column 2 must come from that row's own item
        // at the box unit, 54000.
        edit(form, 0, 7, "box");
        assertEquals(54000, onEdt(() -> form.model.getIntAt(0, 2)));
        click(form.Bbaru);
    }

    @Test
    void aQuantityOnAReloadedInvoiceAtAWholesaleLevel() throws Exception {
        update("INSERT INTO jual_faktur (id, no_faktur, tgl_faktur, pelanggan_id, total) VALUES (1, 'J1', NOW(), 2, 9000)");
        update("INSERT INTO jual (faktur_id, no, barang_id, banyak, total) VALUES (1, 1, 1, 1, 9000)");
        click(form.Bbaru);
        onEdt(() -> form.close());
        form = open(new SalesFormOpener(), Fpenjualan.class);   // no item entered on this form yet
        retail.setting.put("Multi Harga Jual", "yagrosir");
        try {
            partner(form, "Budi");
            onEdt(() -> form.invoiceField.setText("J1"));
            click(form.Blihat);
            edit(form, 0, 3, "2");
            // One A001 at Budi's 9000 becomes 2 × 9000 = 18000 in column 5.
            assertEquals(18000, onEdt(() -> form.model.getIntAt(0, 5)));
        } finally {
            // Restores the setting and clears the invoice for the other tests that share the form.
            retail.setting.put("Multi Harga Jual", "ya");
            click(form.Bbaru);
        }
    }
}
