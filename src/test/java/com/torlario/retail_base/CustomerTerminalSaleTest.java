/*
 * Runs a sale through the sales form opened for the customer terminal user, then checks the saved
 * invoice and the stock.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static com.torlario.retail_base.TransaksiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The customer terminal's sale, as the seeded "Customer Terminal" user. */
class CustomerTerminalSaleTest {
    @Test
    void terminalSale() throws Exception {
        license();
        // This user logs in with an empty password.
        login("Customer Terminal", "");
        items();
        Fpenjualan form = open(new CustomerTerminalSalesOpener(), Fpenjualan.class);
        assertTrue(form.getTitle().contains("Customer Terminal"), form.getTitle());
        addItem(form, 0, "A001", null);
        addItem(form, 0, "C003", null);
        click(form.Bsimpan);
        // get(0) takes the first invoice row: a total of 17000, user id 2 and customer id 1.
        assertArrayEquals(new String[]{"17000", "2", "1"}, rows("SELECT total, user_id, pelanggan_id FROM jual_faktur").get(0));
        // Stock of every item, ordered by id, after the sale.
        assertEquals("99 100 49", value("SELECT GROUP_CONCAT(stok ORDER BY id SEPARATOR ' ') FROM barang"));
    }
}
