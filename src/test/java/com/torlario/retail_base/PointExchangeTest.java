/*
 * Exchanges and tops up points for one seeded customer, Budi with 100 points, after a licensed
 * administrator login. It uses the add and edit helpers of the master-data tests. The setting
 * "Harga Poin Member" switches the form: with 100 it takes a points exchange, with -1 a top-up
 * through its "TopUP" field. Each test reads the customer's points and the penukaran_poin rows
 * back from the database.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.FormSupport.*;
import static com.torlario.retail_base.MasterDataTest.*;
import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Point exchange and customer top-up (Ftambah_penukaran_poin) and the customer's points. */
class PointExchangeTest {

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
        update("INSERT INTO pelanggan (id, code, name, poin) VALUES (2, 'P01', 'Budi', 100)");
    }

    @Test
    void exchangeTakesPointsAndTooManyAreRefused() throws Exception {
        retail.setting.put("Harga Poin Member", "100");
        // Read first, since the top-up test may already have changed Budi's points.
        int before = Integer.parseInt(value("SELECT poin FROM pelanggan WHERE code='P01'"));
        add("Input Penukaran Poin", Ftambah_penukaran_poin.class, "Pelanggan", "Budi", "Poin", "30", "Keterangan", "payung");
        assertEquals(before - 30, Integer.parseInt(value("SELECT poin FROM pelanggan WHERE code='P01'")));
        // The row records customer 2, the 30 points and user 1, the logged-in administrator.
        assertEquals("2 30 1", value("SELECT CONCAT_WS(' ', pelanggan_id, poin, user_id) FROM penukaran_poin WHERE keterangan='payung'"));

        Ftambah_penukaran_poin d = open("Input Penukaran Poin", Ftambah_penukaran_poin.class);
        fill(d, "Pelanggan", "Budi");
        // Asks for the old total when only before-30 remain, for example 100 asked against 70
        // held.
        fill(d, "Poin", String.valueOf(before));
        clickLater(d.Bsimpan);
        assertTrue(answer("Penukaran Poin Gagal", "OK").contains("tidak ada data yang bisa diupdate"));
        assertEquals(before - 30, Integer.parseInt(value("SELECT poin FROM pelanggan WHERE code='P01'")));
        // Still a single exchange row: the refused one wrote nothing.
        assertEquals("1", value("SELECT COUNT(*) FROM penukaran_poin WHERE pelanggan_id=2 AND poin>0 AND keterangan<>''"));
        onEdt(() -> d.dispose());
    }

    @Test
    void topUpAddsToTheDepositAndClosesWhenOpenedForACustomer() throws Exception {
        retail.setting.put("Harga Poin Member", "-1");
        String before = value("SELECT poin FROM pelanggan WHERE code='P01'");
        // Opened for customer P01 through the constructor rather than the tile, so the form closes
        // itself after the save.
        Ftambah_penukaran_poin d = open(() -> new Ftambah_penukaran_poin(retail.main_frame, "P01"), Ftambah_penukaran_poin.class);
        fill(d, "TopUP", "50000");
        clickLater(d.Bsimpan);
        waitUntil(() -> !onEdt(() -> d.isShowing()));
        assertEquals(Integer.parseInt(before) + 50000, Integer.parseInt(value("SELECT poin FROM pelanggan WHERE code='P01'")));
        assertEquals("50000", value("SELECT poin FROM penukaran_poin WHERE pelanggan_id=2 ORDER BY id DESC LIMIT 1"));
    }

    /** A top-up moves to another customer only while its first customer still holds it. */
    @Test
    void topUpMovesToAnotherCustomerOnlyFromOneWhoStillHoldsIt() throws Exception {
        retail.setting.put("Harga Poin Member", "-1");
        update("INSERT INTO pelanggan (id, code, name, poin) VALUES (3, 'P02', 'Citra', 0), (4, 'P03', 'Dedi', 0)");
        update("INSERT INTO penukaran_poin (id, pelanggan_id, poin, keterangan) VALUES (91, 3, 5000, 'topup citra')");
        Fedit d = open("Edit Penukaran Poin", Fedit_penukaran_poin.class);
        int row = onEdt(() -> {
            for (int r = 0; r < d.table.getModel().getRowCount(); r++)
                if (d.table.getModel().getValueAt(r, 3).equals("topup citra")) return d.table.convertRowIndexToView(r);
            return -1;
        });
        String both = "SELECT CONCAT_WS(' ', (SELECT poin FROM pelanggan WHERE id=3), (SELECT poin FROM pelanggan WHERE id=4), pelanggan_id) FROM penukaran_poin WHERE id=91";
        // Citra has spent it
        editCell(d.table, row, 1, "Dedi - P03");
        // Citra holds 0 of the 5000, so the move is refused and nothing changes: both customers
        // stay at 0 and the row stays on customer 3.
        assertTrue(answer("Gagal", "OK").contains("tidak ada data yang bisa diupdate"));
        assertEquals("0 0 3", value(both));
        update("UPDATE pelanggan SET poin=5000 WHERE id=3");
        editCell(d.table, row, 1, "Dedi - P03");
        // With 5000 back on Citra, the move takes 5000 from her and gives it to Dedi, and the row
        // moves to customer 4.
        waitUntil(() -> "0 5000 4".equals(value(both)));
        close(d);
    }
}
