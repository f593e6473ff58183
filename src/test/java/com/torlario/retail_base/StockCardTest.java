/*
 * Opens the stock card with no item chosen, answers its prompt, then picks item S1 and a date
 * range. It checks the rows (an opening-stock row, then the purchases and sales in the range)
 * together with the running remainder in the Sisa column. Totals are read from fields named
 * Tdisc_item, Tsub_total, Tdiskon and Tppn, which here hold the opening, incoming, outgoing and
 * closing stock. The same card is then reloaded for two later ranges.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The stock card of an item: its purchases and sales in the range, with the running stock. */
class StockCardTest {

    @BeforeAll
    static void start() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
        // S1 is bought 15 on Jan 5 and sold 2 on Jan 10 and 1 on Jan 3; its stok of 13 equals the
        // closing figure the card shows. Kopi is on the same purchase but belongs to another
        // item's card.
        String data = "INSERT INTO barang (id,name,code,stok,harga_beli,harga_jual) VALUES (1,'Sabun','S1',13,2000,3000),(2,'Kopi','K1',20,5000,8000);"
                + "INSERT INTO beli_faktur (id,no_faktur,tgl_faktur,supplier_id,user_id,total) VALUES (1,'B001','2024-01-05 08:00:00',1,1,30000);"
                + "INSERT INTO beli (faktur_id,no,barang_id,banyak,total) VALUES (1,1,1,15,30000),(1,2,2,4,20000);"
                + "INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,total) VALUES (1,'J001','2024-01-10 09:00:00',1,1,6000),(2,'J002','2024-01-03 09:00:00',1,1,3000);"
                + "INSERT INTO jual (faktur_id,no,barang_id,banyak,total) VALUES (1,1,1,2,6000),(2,1,1,1,3000)";
        for (String sql : data.split(";")) TestSupport.update(sql);
    }

    @Test
    void stockCard() throws Exception {
        // invokeLater, because the action first shows a modal "Pilih Barang" prompt before the
        // report appears.
        SwingUtilities.invokeLater(() -> new StockCardOpener().actionPerformed(null));
        // opened without an item it asks for one
        TestSupport.answer("Pilih Barang", "OK");
        Flaporan f = (Flaporan) TestSupport.waitForDialog("Kartu Stok");
        TestSupport.onEdt(() -> {
            // The two pickers are taken in the order findAll returns them, as start date and end
            // date.
            java.util.List<org.jdesktop.swingx.JXDatePicker> p = TestSupport.findAll(f, org.jdesktop.swingx.JXDatePicker.class, x -> true);
            p.get(0).setDate(java.sql.Date.valueOf("2024-01-04"));
            p.get(1).setDate(java.sql.Date.valueOf("2024-01-31"));
            f.Tkode_barang.setText("S1");
        });
        // Enter in the code field
        SwingUtilities.invokeLater(() -> f.Tkode_barang.postActionEvent());
        TestSupport.idle();
        ReportTest.noError();
        assertEquals("Sabun", TestSupport.onEdt(() -> f.Tnama_barang.getText()));
        // opening stock, the purchase, the sale
        assertEquals(3, ReportTest.rows());
        assertEquals("0", ReportTest.sum(f.Tdisc_item));
        // After the purchase of 15 the remainder is 15; the sale of 2 then leaves 13.
        assertEquals("15", ReportTest.cell(1, "Sisa"));
        assertEquals("13", ReportTest.cell(2, "Sisa"));
        assertEquals("15", ReportTest.sum(f.Tsub_total));
        assertEquals("2", ReportTest.sum(f.Tdiskon));
        assertEquals("13", ReportTest.sum(f.Tppn));

        // Starting on Jan 6, the purchase becomes the opening stock of 15, leaving that figure and
        // the sale.
        ReportTest.lihat(f, "2024-01-06", "2024-01-31", null);
        assertEquals(2, ReportTest.rows());
        assertEquals("15", ReportTest.sum(f.Tdisc_item));
        assertEquals("13", ReportTest.cell(1, "Sisa"));
        ReportTest.lihat(f, "2024-02-01", "2024-02-28", null);
        // No movement in February leaves only the opening row, with a closing stock of 13.
        assertEquals(1, ReportTest.rows());
        assertEquals("13", ReportTest.sum(f.Tppn));
        ReportTest.close(f);
    }
}
