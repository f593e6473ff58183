/*
 * Runs sales and purchase returns through the Fretur form against invoices inserted by each test,
 * then checks the invoice, its lines, stock, member points and backup rows in the database. open
 * starts the form on the event thread, types the invoice number and presses Lihat without waiting.
 * Each test therefore polls with waitFor, first for the table to fill and then for Bsimpan to turn
 * off after a save. The tests use their own invoice ids over the items and customer set up once.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 20 and 21: sales and purchase returns (Fretur_penjualan, Fretur_pembelian). */
class ReturnTest {

    @BeforeAll
    static void start() throws Exception {
        // Apel and Beras start with stock 10 and 20 and omset 5 and 4; Budi starts with 50 points.
        login("admin", "admin");
        update("INSERT INTO barang (id, code, name, stok, omset) VALUES (1, 'A1', 'Apel', 10, 5), (2, 'B2', 'Beras', 20, 4)");
        update("INSERT INTO pelanggan (id, code, name, poin) VALUES (2, 'P2', 'Budi', 50)");
    }

    /** Opens the form as its tile does, types the number and presses Lihat. */
    static Fretur open(ActionListener opener, String title, String no) throws Exception {
        SwingUtilities.invokeLater(() -> opener.actionPerformed(null));
        Fretur f = (Fretur) waitForDialog(title);
        onEdt(() -> f.Tfaktur.setText(no));
        clickLater(f.Blihat);
        return f;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        // Polls the condition on the event thread every 100 ms for up to 10 s, and on timeout
        // fails with the open windows listed.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(c)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; windows: " + describeWindows());
            Thread.sleep(100);
        }
    }

    @Test
    void salesReturnPutsStockBackReducesInvoiceAndPointsAndKeepsABackup() throws Exception {
        // At 1000 per point, the invoice's 27000 is worth 27 points.
        retail.setting.put("Harga Poin Member", "1000");
        retail.setting.put("Aktifkan Poin Member", "Ya");
        update("INSERT INTO jual_faktur (id, no_faktur, tgl_faktur, pelanggan_id, user_id, sub_total, diskon, ppn, total) VALUES (5, 'J0005', NOW(), 2, 1, 30000, 3000, 0, 27000)");
        update("INSERT INTO jual (faktur_id, no, barang_id, banyak, diskon, total) VALUES (5, 1, 1, 2, 0, 10000), (5, 2, 2, 4, 2000, 20000)");

        Fretur f = open(new SalesReturnOpener(), "Retur Penjualan", "J0005");
        waitFor(() -> f.table.getRowCount() == 2);
        // Nothing has changed yet, so save starts disabled.
        assertFalse(onEdt(() -> f.Bsimpan.isEnabled()));

        // a return cannot raise a quantity
        SwingUtilities.invokeLater(() -> f.table.setValueAt("5", 1, f.table.convertColumnIndexToView(4)));
        // The edit is queued because the error dialog holds the event thread; answer presses OK
        // and returns the message, and the cell keeps 4.
        assertTrue(answer("Kesalahan", "OK").contains("melebihi"));
        assertEquals(4, (int) onEdt(() -> f.tableModel.getIntAt(1, 4)));

        // two of the four Beras go back: discount and total halve, the invoice follows
        onEdt(() -> f.table.setValueAt("2", 1, f.table.convertColumnIndexToView(4)));
        // Lowering 4 to 2 halves the line: discount 2000 to 1000 and total 20000 to 10000.
        assertEquals(1000, (int) onEdt(() -> f.tableModel.getIntAt(1, 5)));
        assertEquals(10000, (int) onEdt(() -> f.tableModel.getIntAt(1, 7)));
        clickLater(f.Bsimpan);
        waitFor(() -> !f.Bsimpan.isEnabled());

        // The invoice loses 10000 of sub total and 1000 of discount: 30000 − 10000 = 20000, 3000 −
        // 1000 = 2000, total 18000, and its number gains the R prefix.
        assertArrayEquals(new String[]{"RJ0005", "20000", "2000", "18000"},
                rows("SELECT no_faktur, sub_total, diskon, total FROM jual_faktur WHERE id = 5").get(0));
        assertArrayEquals(new String[]{"2", "1000", "10000"}, rows("SELECT banyak, diskon, total FROM jual WHERE faktur_id = 5 AND no = 2").get(0));
        // Beras stock becomes 20 + 2 = 22 and its omset 4 − 2 = 2; Apel stays at 10.
        assertArrayEquals(new String[]{"22", "2"}, rows("SELECT stok, omset FROM barang WHERE id = 2").get(0));
        assertEquals("10", value("SELECT stok FROM barang WHERE id = 1"));
        // 27 points were earned on 27000, 18 remain on 18000
        assertEquals("41", value("SELECT poin FROM pelanggan WHERE id = 2"));
        // the invoice as it was, with the return's user, and its lines
        assertArrayEquals(new String[]{"5", "J0005", "27000", String.valueOf(retail.user_id), "1"},
                rows("SELECT faktur_id, no_faktur, total, user_action, DATE(tgl_action) = CURRENT_DATE FROM jual_faktur_backup").get(0));
        // The backup lines keep the quantities as they were, 2 and 4.
        assertEquals("2,4", value("SELECT GROUP_CONCAT(banyak ORDER BY no) FROM jual_backup b JOIN jual_faktur_backup f ON b.faktur_backup_id = f.id WHERE f.faktur_id = 5"));
        // the cash report's return amount: backup total less the invoice's total now
        assertEquals("9000", value("SELECT f.total - fo.total FROM jual_faktur_backup f JOIN jual_faktur fo ON f.faktur_id = fo.id"));

        // the returned invoice loads again by its first number; the first line goes back whole
        onEdt(() -> f.Tfaktur.setText("J0005"));
        clickLater(f.Blihat);
        // The invoice loads again by J0005 although it is now RJ0005; the wait ends when row 1
        // (Beras) reads the reduced 2.
        waitFor(() -> f.tableModel.getIntAt(1, 3) == 2);
        onEdt(() -> f.table.setValueAt("0", 0, f.table.convertColumnIndexToView(4)));
        clickLater(f.Bsimpan);
        waitFor(() -> !f.Bsimpan.isEnabled());
        assertArrayEquals(new String[]{"RJ0005", "9000"}, rows("SELECT no_faktur, total FROM jual_faktur WHERE id = 5").get(0));
        // Both Apel go back, so stock becomes 10 + 2 = 12.
        assertEquals("12", value("SELECT stok FROM barang WHERE id = 1"));
        // Each save adds a backup, newest first: 18000 from before this return, then 27000 from
        // the original.
        assertEquals("18000,27000", value("SELECT GROUP_CONCAT(total ORDER BY id DESC) FROM jual_faktur_backup WHERE faktur_id = 5"));
        // WINDOW_CLOSING goes through the form's close handling, unlike a plain dispose.
        onEdt(() -> f.dispatchEvent(new java.awt.event.WindowEvent(f, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !f.isShowing());

        // the sales-return report of the day lists both returns, a line each
        SwingUtilities.invokeLater(() -> new SalesReturnReportOpener(retail.return_report_query).actionPerformed(null));
        // Waits for a report dialog to open and for its static table to hold both rows.
        waitFor(() -> findDialog(d -> d instanceof Flaporan) != null && Flaporan.table.getRowCount() == 2);
        assertEquals("2 2", onEdt(() -> Flaporan.table.getModel().getValueAt(0, 5) + " " + Flaporan.table.getModel().getValueAt(1, 5)));
    }

    @Test
    void purchaseReturnTakesStockOut() throws Exception {
        update("INSERT INTO beli_faktur (id, no_faktur, supplier_id, user_id, sub_total, total) VALUES (7, 'B0007', 1, 1, 12000, 12000)");
        update("INSERT INTO barang (id, code, name, stok) VALUES (3, 'C3', 'Cabe', 30)");
        // total_sebelum_ppn is 1200000 against a total of 12000, so the check below shows each is
        // scaled on its own.
        update("INSERT INTO beli (faktur_id, no, barang_id, banyak, diskon, total, total_sebelum_ppn) VALUES (7, 1, 3, 3, 0, 12000, 1200000)");

        Fretur f = open(new PurchaseReturnOpener(), "Retur Pembelian", "B0007");
        waitFor(() -> f.table.getRowCount() == 1);
        onEdt(() -> f.table.setValueAt("2", 0, f.table.convertColumnIndexToView(4)));
        clickLater(f.Bsimpan);
        waitFor(() -> !f.Bsimpan.isEnabled());

        // One of three Cabe goes back: 12000 × 2/3 = 8000, and 1200000 × 2/3 = 800000 on the line.
        assertArrayEquals(new String[]{"RB0007", "8000"}, rows("SELECT no_faktur, total FROM beli_faktur WHERE id = 7").get(0));
        assertArrayEquals(new String[]{"2", "8000", "800000"}, rows("SELECT banyak, total, total_sebelum_ppn FROM beli WHERE faktur_id = 7").get(0));
        // Stock becomes 30 − 1 = 29, while the backup line keeps the original 3.
        assertEquals("29", value("SELECT stok FROM barang WHERE id = 3"));
        assertEquals("3", value("SELECT b.banyak FROM beli_backup b JOIN beli_faktur_backup f ON b.faktur_backup_id = f.id WHERE f.faktur_id = 7"));
        onEdt(() -> f.dispose());
    }

    @Test
    void unknownInvoiceNumberLoadsNothing() throws Exception {
        Fretur f = open(new SalesReturnOpener(), "Retur Penjualan", "X999");
        // An unknown number brings a not-found message naming it, loads no rows and leaves save
        // off.
        assertTrue(answer("Tidak Ditemukan", "OK").contains("X999"));
        assertEquals(0, (int) onEdt(() -> f.table.getRowCount()));
        assertFalse(onEdt(() -> f.Bsimpan.isEnabled()));
        onEdt(() -> f.dispose());
    }
}
