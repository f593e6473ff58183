/*
 * Runs two tests in a fixed order on the purchase form. The first logs in, inserts the items and a
 * supplier, saves a two-line purchase, checks the invoice, its lines and the stock, and then
 * closes the form. The second reuses that login and those items and checks the quantity discount
 * when an earlier row's quantity is edited.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static com.torlario.retail_base.TransaksiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A purchase of two items from a supplier through Fpembelian; its label buttons follow the rows. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PurchaseTest {
    @Test
    @Order(1)
    void purchaseRaisesStock() throws Exception {
        // Order(1) does the class's setup, and Order(2) opens its form without logging in again.
        license();
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Aktifkan Printer Label Rak", "ya");
        login("admin", "admin");
        items();
        update("INSERT INTO supplier (id, code, name) VALUES (2, 'S01', 'Sumber')");
        Fpembelian form = open(new PurchaseFormOpener(), Fpembelian.class);
        // The label buttons stay disabled until a row is selected.
        assertFalse(onEdt(() -> form.Bprint_barcode.isEnabled()));

        addItem(form, 0, "A001", "10");
        onEdt(() -> form.table.setRowSelectionInterval(0, 0));
        assertTrue(onEdt(() -> form.Bprint_barcode.isEnabled() && form.Bprint_label_rak.isEnabled()));
        // The label count follows the selected row's quantity, 10 here.
        assertTrue(onEdt(() -> form.Bprint_barcode.getText()).endsWith("(10)"), form.Bprint_barcode.getText());
        addItem(form, 1, "Beras", "5");
        partner(form, "Sumber");
        // 10 × 8000 + 5 × 4000 = 100000, matching the line totals checked below.
        assertEquals(Ftransaksi.formatAmount(100000), onEdt(() -> form.Ltotal_blink.getText()));
        click(form.Bsimpan);

        assertFalse(onEdt(() -> form.Bsimpan.isEnabled()), "saved");
        // supplier_id 2 is Sumber, inserted above.
        assertArrayEquals(new String[]{"100000", "100000", "2", "1"}, rows("SELECT sub_total, total, supplier_id, user_id FROM beli_faktur").get(0));
        List<String[]> lines = rows("SELECT no, barang_id, banyak, total FROM beli ORDER BY no");
        assertEquals(2, lines.size());
        assertArrayEquals(new String[]{"1", "1", "10", "80000"}, lines.get(0));
        assertArrayEquals(new String[]{"2", "2", "5", "20000"}, lines.get(1));
        assertEquals("110 105 50", value("SELECT GROUP_CONCAT(stok ORDER BY id SEPARATOR ' ') FROM barang"));

        click(find(form, JBkeluar.class, b -> true));   // saved, so it closes without asking
        assertFalse(onEdt(() -> form.isDisplayable()));
        // Closing also takes the form out of retail.active_items.
        assertFalse(retail.active_items.contains(form));
    }

    @Test
    @Order(2)
    void aQuantityChangedOnAnEarlierRowTakesItsOwnDiscount() throws Exception {
        retail.setting.put("Aktifkan Diskon Quantity", "ya");
        Fpembelian form = open(new PurchaseFormOpener(), Fpembelian.class);
        addItem(form, 0, "A001", null);
        addItem(form, 0, "C003", null);
        // 3 × 8000 = 24000, less 3 × 500 = 1500, gives the 22500 in column 5.
        edit(form, 0, 3, "3");                         // 3 or more: 500 off each
        assertEquals("1500 22500", onEdt(() -> form.model.getIntAt(0, 4) + " " + form.model.getIntAt(0, 5)));
    }
}
