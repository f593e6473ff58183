/*
 * Drives one Fpenjualan form through eleven ordered tests that build on each other's saves. The
 * invoice saved in test 1 is reloaded and saved again in test 2, the unpaid item left by test 3 is
 * paid by card in test 4, and test 6 deletes that card invoice. Settings for units, quantity
 * discount, points and stock checks are put before the login, and rows are entered with addItem
 * and edit before the database is queried. Stock after test 1 shows the three items starting at
 * 100, 100 and 50.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static com.torlario.retail_base.TransaksiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A sale through Fpenjualan, its reload and second save, a refused payment, a non-cash payment. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaleTest {
    /**
     * Shared by every test, so the order set with Order matters.
     */
    static Fpenjualan form;

    @BeforeAll
    static void start() throws Exception {
        license();
        retail.setting.put("Multi Satuan", "ya");
        retail.setting.put("Aktifkan Diskon Quantity", "ya");
        retail.setting.put("Aktifkan Poin Member", "ya");
        retail.setting.put("Harga Poin Member", "10000");
        retail.setting.put("Jangan Jual Barang Habis Stok", "ya");
        login("admin", "admin");
        items();
        update("INSERT INTO pelanggan (id, code, name, poin) VALUES (2, 'P01', 'Budi', 10)");
        form = open(new SalesFormOpener(), Fpenjualan.class);
    }

    @Test
    @Order(1)
    void saleWithUnitsDiscountsTaxPointsAndChange() throws Exception {
        addItem(form, 0, "A001", "3");                 // 3 x 10000, quantity discount 3 x 500
        addItem(form, 0, "B002", null);
        edit(form, 1, 7, "box");                       // a box of 12 at 60000
        addItem(form, 1, "Cokelat", null);             // by name, quantity 1
        partner(form, "Budi");
        // Typed as -5000, it is stored as a discount of 5000.
        onEdt(() -> form.discountField.setText("-5000"));
        click(find(form, JCheckBox.class, b -> b.getText().startsWith("PPN")));
        onEdt(() -> form.Tdibayar.setText("100000"));
        // 95500 - 5000 + 10% of 90500
        assertEquals(Ftransaksi.formatAmount(99550), onEdt(() -> form.Ltotal_blink.getText()));
        // The 5000 discount is about 5.2 percent of 95500 and is shown as 5.
        assertEquals("5", onEdt(() -> form.percent_field.getText()));
        assertNotNull(find(form, JLabel.class, l -> l.getText().equals("450")), "change shown");
        assertTrue(retail.active_items.contains(form));
        String number = onEdt(() -> form.invoiceField.getText());
        click(form.Bsimpan);

        assertFalse(onEdt(() -> form.Bsimpan.isEnabled()), "saved");
        // cara_bayar_id 0 and lunas_id 3 mark this cash sale; user 1 is admin and customer 2 is
        // Budi.
        assertArrayEquals(new String[]{"95500", "5000", "9050", "99550", "2", "1", "0", "3"},
                rows("SELECT sub_total, diskon, ppn, total, pelanggan_id, user_id, cara_bayar_id, lunas_id FROM jual_faktur WHERE no_faktur = '" + number + "'").get(0));
        List<String[]> lines = rows("SELECT no, barang_id, banyak, diskon, total FROM jual ORDER BY no");
        assertEquals(3, lines.size());
        assertArrayEquals(new String[]{"1", "1", "3", "1500", "28500"}, lines.get(0));
        assertArrayEquals(new String[]{"2", "2", "12", "0", "60000"}, lines.get(1));
        assertArrayEquals(new String[]{"3", "3", "1", "0", "7000"}, lines.get(2));
        // Stock falls by the units sold: 100 − 3, 100 − 12 for the box, and 50 − 1.
        assertEquals("97 88 49", value("SELECT GROUP_CONCAT(stok ORDER BY id SEPARATOR ' ') FROM barang"));
        assertEquals("99550", value("SELECT value FROM transaksi_sum WHERE tgl = CURRENT_DATE"));
        // 99550 / 10000 gives 9 whole points, added to Budi's 10.
        assertEquals("19", value("SELECT poin FROM pelanggan WHERE id = 2"));
    }

    @Test
    @Order(2)
    void reopenedInvoiceSavedAgainCountsStockOnce() throws Exception {
        String number = value("SELECT no_faktur FROM jual_faktur");
        click(form.Bbaru);
        // Bbaru leaves a single blank row.
        assertEquals(1, onEdt(() -> form.table.getRowCount()));
        onEdt(() -> form.invoiceField.setText(number));
        click(form.Blihat);
        assertEquals(3, onEdt(() -> form.table.getRowCount()));
        assertEquals(Ftransaksi.formatAmount(99550), onEdt(() -> form.Ltotal_blink.getText()));
        assertEquals("Budi", onEdt(() -> form.comboNama.getSelectedItem().toString()));

        edit(form, 0, 3, "2");                         // below the discount tier: 20000
        click(form.Bsimpan);
        assertFalse(onEdt(() -> form.Bsimpan.isEnabled()), "saved again");
        // 87000 - 5000 + 8200
        assertEquals("1 90200", value("SELECT CONCAT(COUNT(*), ' ', MAX(total)) FROM jual_faktur"));
        // Two Apel fall below the discount tier, so the line has no discount.
        assertEquals("2 0 20000", value("SELECT CONCAT_WS(' ', banyak, diskon, total) FROM jual WHERE no = 1"));
        // Stock of 98 means the saved 3 came back before the new 2 were taken; the invoice count
        // is still 1.
        assertEquals("98 88 49", value("SELECT GROUP_CONCAT(stok ORDER BY id SEPARATOR ' ') FROM barang"));
        // 90200 again earns 9 points, and the balance stays 19, so the first 9 are not added a
        // second time.
        assertEquals("19", value("SELECT poin FROM pelanggan WHERE id = 2"));
    }

    @Test
    @Order(3)
    void payingLessThanTheTotalIsRefused() throws Exception {
        click(form.Bbaru);
        addItem(form, 0, "C003", null);
        onEdt(() -> form.Tdibayar.setText("5000"));
        clickLater(form.Bsimpan);
        String msg = answer("Penyimpanan Data Penjualan Gagal", "OK");
        assertTrue(msg.contains("jumlah dibayar tidak boleh lebih kecil dari total belanja"), msg);
        // C003 at 7000 with only 5000 paid is refused, and nothing is saved.
        assertEquals("1", value("SELECT COUNT(*) FROM jual_faktur"));
    }

    @Test
    @Order(4)
    void nonCashPaymentStoresItsTypeAndCardNumber() throws Exception {
        // The C003 row left by test 3 is still on the form and is now paid in full by card.
        onEdt(() -> form.Tdibayar.setText("0"));       // nothing in cash
        clickLater(form.Bnon_tunai);
        waitForDialog("Pembayaran Non Tunai");
        onEdt(() -> {
            form.paymentCombo.setSelectedIndex(form.paymentCombo.my_index_of("Kartu Debit"));
            form.nomorField.setText("4111-22");
        });
        // The non-cash dialog is found again so its Tutup button can be pressed.
        click(button(waitForDialog("Pembayaran Non Tunai"), "Tutup"));
        click(form.Bsimpan);
        // cara_bayar_id -10 and lunas_id 2, with the whole 7000 as non-cash and the card number as
        // typed.
        assertArrayEquals(new String[]{"7000", "-10", "2", "7000", "4111-22"},
                rows("SELECT total, cara_bayar_id, lunas_id, total_non_tunai, nomor_kartu FROM jual_faktur ORDER BY id DESC").get(0));
    }

    @Test
    @Order(5)
    void sellingMoreThanTheStockIsRefused() throws Exception {
        click(form.Bbaru);
        addItem(form, 0, "C003", "60");
        clickLater(form.Bsimpan);
        String msg = answer("Penyimpanan Data Penjualan Gagal", "OK");
        // C003 stock is 48 after test 4's sale; asking for 60 is refused with that number, and the
        // stock is unchanged.
        assertTrue(msg.contains("Maaf, stok \"Cokelat (C003)\" hanya tersisa: 48"), msg);
        assertEquals("48", value("SELECT stok FROM barang WHERE id = 3"));
    }

    @Test
    @Order(6)
    void deletingAnInvoiceGivesItsStockBack() throws Exception {
        // The card invoice from test 4 is the one with cara_bayar_id -10.
        String number = value("SELECT no_faktur FROM jual_faktur WHERE cara_bayar_id = -10");
        onEdt(() -> form.invoiceField.setText(number));
        click(form.Blihat);
        clickLater(form.Bhapus_faktur);
        answer("Konfirmasi", "Ya");
        idle();
        assertEquals("1", value("SELECT COUNT(*) FROM jual_faktur"));
        // Its Cokelat goes back, 48 + 1 = 49, its lines go with it, and only test 2's invoice
        // remains.
        assertEquals("49", value("SELECT stok FROM barang WHERE id = 3"));
        assertEquals("0", value("SELECT COUNT(*) FROM jual WHERE faktur_id NOT IN (SELECT id FROM jual_faktur)"));
    }

    @Test
    @Order(7)
    void theLicensedDailyCapStopsTheSale() throws Exception {
        retail.max_transactions = 50000;               // a licence with a lower 'Maximum Transaction'
        click(form.Bbaru);
        addItem(form, 0, "C003", null);
        clickLater(form.Bsimpan);
        // With the cap lowered to 50000, below today's earlier sales, saving one more Cokelat is
        // refused and the invoice count stays 1.
        String msg = answer("Melebihi Penjualan Maksimum", "OK");
        assertTrue(msg.contains("Hari ini"), msg);
        assertEquals("1", value("SELECT COUNT(*) FROM jual_faktur"));
    }

    @Test
    @Order(8)
    void anItemRenamedInTheItemListIsOfferedAtOnce() throws Exception {
        clickLater(form.Bedit_brg);                    // F4: the item list over the sale form
        Fedit_barang list = (Fedit_barang) waitForWindow(w -> w instanceof Fedit_barang);
        db_connection m = (db_connection) list.table.getModel();
        int row = onEdt(() -> {
            // The row is found in the model by code and returned as a view index, since the
            // table's view order can differ from the model's.
            for (int r = 0; r < m.getRowCount(); r++) if (m.getStringAt(r, "code").equals("C003")) return list.table.convertRowIndexToView(r);
            return -1;
        });
        FormSupport.editCell(list.table, row, m.col_index.get("name"), "Cokelat Batang");
        onEdt(() -> list.dispatchEvent(new java.awt.event.WindowEvent(list, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        idle();
        assertEquals("Cokelat Batang", value("SELECT name FROM barang WHERE id = 3"));
        // The new name reaches both the barang table and the item combo of the sale form that was
        // already open.
        assertTrue(onEdt(() -> form.itemCombo.my_index_of("Cokelat Batang") >= 0));
    }

    @Test
    @Order(9)
    void aPriceChangedOnAnEarlierRowKeepsItsOwnDiscount() throws Exception {
        click(form.Bbaru);
        addItem(form, 0, "A001", "3");                 // 3 or more: 500 off each
        addItem(form, 0, "C003", null);
        edit(form, 0, 2, "11000");
        // Price 11000 on row 0 after a later row was added: 3 × 11000 = 33000, less the kept 3 ×
        // 500 = 1500, gives 31500.
        assertEquals("11000 1500 31500", onEdt(() -> form.model.getIntAt(0, 2) + " " + form.model.getIntAt(0, 4) + " " + form.model.getIntAt(0, 5)));
    }

    @Test
    @Order(10)
    void anItemChosenByNameJoinsItsRow() throws Exception {
        retail.setting.put("Kelompokkan Item Transaksi Yg Sama Ke Satu Baris", "ya");
        try {
            click(form.Bbaru);
            addItem(form, 0, "A001", null);
            addItem(form, 1, "Apel", null);
            // With grouping on, choosing Apel by name in column 1 adds to A001's row, giving one
            // row of 2.
            assertEquals("A001:2", onEdt(() -> codes(form)));
        } finally {
            // The setting is removed even on failure, so the next test adds separate rows again.
            retail.setting.remove("Kelompokkan Item Transaksi Yg Sama Ke Satu Baris");
        }
    }

    @Test
    @Order(11)
    void aNewRowAfterADroppedBlankRowIsDroppedWhenLeftBlank() throws Exception {
        click(form.Bbaru);
        addItem(form, 0, "A001", null);
        addItem(form, 0, "B002", null);
        addItem(form, 0, "C003", null);
        onEdt(() -> form.table.setRowSelectionInterval(1, 1));
        edit(form, 1, 0, "");                          // B002 taken off its row
        click(form.menu_tambah);                       // F11: the blank row goes, a new one is added
        onEdt(() -> form.table.setRowSelectionInterval(0, 0));   // and left again
        // The emptied B002 row and the new blank row are both dropped, leaving A001 and C003.
        assertEquals("A001:1 C003:1", onEdt(() -> codes(form)));
    }

    /** Code and quantity of each row. */
    static String codes(Ftransaksi form) {
        StringBuilder sb = new StringBuilder();
        // Column 0 of the model holds the code and column 3 the quantity.
        for (int r = 0; r < form.model.getRowCount(); r++) sb.append(form.model.getStringAt(r, 0)).append(':').append(form.model.getIntAt(r, 3)).append(' ');
        return sb.toString().trim();
    }
}
