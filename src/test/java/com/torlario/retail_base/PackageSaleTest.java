/*
 * Sells a package item whose description lists ingredient codes and counts, then saves the invoice
 * again with a smaller quantity. After each save it checks every item's stock.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static com.torlario.retail_base.TransaksiSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** With the licensed 'Aktifkan Paket', a package sold takes its ingredients' stock too, and saving it again gives it back first. */
class PackageSaleTest {

    @Test
    void aPackageTakesTheStockOfItsIngredientsOnce() throws Exception {
        license();
        retail.setting.put("Aktifkan Paket", "ya");
        login("admin", "admin");
        items();
        update("INSERT INTO barang (id, code, name, stok, harga_jual, satuan_id, deskripsi) VALUES (4, 'P004', 'Parsel', 10, 30000, 1, 'A001,2,C003,1')");
        Fpenjualan form = open(new SalesFormOpener(), Fpenjualan.class);

        addItem(form, 0, "P004", "2");
        onEdt(() -> form.Tdibayar.setText("60000"));
        click(form.Bsimpan);
        // Two Parsels take 2×2 of A001 and 2×1 of C003: stocks 100, 50 and 10 fall to 96, 48 and
        // 8, and B002 stays at 100.
        assertEquals("96 100 48 8", value("SELECT GROUP_CONCAT(stok ORDER BY id SEPARATOR ' ') FROM barang"));

        edit(form, 0, 3, "1");
        click(form.Bsimpan);
        // At quantity 1 the old 2 is returned first, so 96+4-2=98, 48+2-1=49 and 8+2-1=9.
        assertEquals("98 100 49 9", value("SELECT GROUP_CONCAT(stok ORDER BY id SEPARATOR ' ') FROM barang"));
    }
}
