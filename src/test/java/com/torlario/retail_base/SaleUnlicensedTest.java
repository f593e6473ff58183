package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static com.torlario.retail_base.TransaksiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** From the program's own start, without licensed settings, a sale is refused and the user is told why. */
class SaleUnlicensedTest {
    @Test
    void saleIsRefusedWithoutLicence() throws Exception {
        // No license() call first, so the licensed settings are absent.
        login("admin", "admin");
        items();
        Fpenjualan form = open(new SalesFormOpener(), Fpenjualan.class);
        addItem(form, 0, "A001", null);
        clickLater(form.Bsimpan);
        String msg = answer("Masa Aktif Habis", "OK");
        assertTrue(msg.contains("Masa aktif aplikasi ini sudah habis"), msg);
        assertEquals("0", value("SELECT COUNT(*) FROM jual_faktur"));
        // The refused save leaves no invoice and keeps the stock at 100.
        assertEquals("100", value("SELECT stok FROM barang WHERE id = 1"));
    }
}
