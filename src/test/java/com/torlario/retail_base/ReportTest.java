/*
 * Drives the report dialogs of the main window's tiles against one month of data inserted once
 * before all tests, and checks row counts, cells and summary fields after each refresh. Each test
 * opens a report through its tile action with open, sets the range and user with lihat, reads the
 * static Flaporan.table through rows and cell, and compares summary fields through sum.
 * Flaporan.table is a single static table, so every report is closed before the next one opens.
 * Tests that add rows use March or June 2024, away from the January rows the others count, and the
 * June test deletes its rows afterwards.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The reports of the main window's tiles over a month of sales, purchases, returns and cash:
 * each shows the rows and sums its data implies, fewer for a narrower range or another user.
 */
class ReportTest {

    /** Two sales (one on credit), a purchase, a return of each as Fretur writes it, cash rows. */
    static final String DATA = "INSERT INTO barang (id,name,code,stok,harga_beli,harga_jual) VALUES (1,'Sabun','S1',13,2000,3000),(2,'Kopi','K1',23,5000,8000);"
            + "INSERT INTO pelanggan (id,code,name) VALUES (2,'B','Budi'); INSERT INTO supplier (id,code,name) VALUES (2,'T','Toko Grosir');"
            + "INSERT INTO user (id,username,nama,grup_id) VALUES (3,'kasir1','Kasir Satu',2);"
            + "INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,diskon,total,cara_bayar_id,lunas_id,tgl_lunas,total_non_tunai,jatuh_tempo) VALUES"
            + " (1,'J001','2024-01-10 09:00:00',1,1,22000,1000,21000,0,3,'2024-01-10 09:00:00',0,'0000-00-00'),"
            + " (2,'J002','2024-01-20 10:00:00',2,3,16000,0,16000,-1,1,'0000-00-00',16000,'2024-02-20');"
            + "INSERT INTO jual (faktur_id,no,barang_id,banyak,diskon,total) VALUES (1,1,1,2,0,6000),(1,2,2,2,0,16000),(2,1,2,2,0,16000);"
            + "INSERT INTO beli_faktur (id,no_faktur,tgl_faktur,supplier_id,user_id,sub_total,total,cara_bayar_id,lunas_id,total_non_tunai) VALUES (1,'B001','2024-01-05 08:00:00',2,1,40000,40000,1,1,40000);"
            + "INSERT INTO beli (faktur_id,no,barang_id,banyak,diskon,total) VALUES (1,1,1,20,0,40000);"
            // kasir1 takes back one Kopi of J001 on the 12th, admin gives back 5 Sabun of B001 on the 7th
            + "INSERT INTO jual_faktur_backup (faktur_id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,diskon,total,cara_bayar_id,lunas_id,tgl_action,user_action)"
            + " SELECT id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,diskon,total,cara_bayar_id,lunas_id,'2024-01-12 11:00:00',3 FROM jual_faktur WHERE id=1;"
            + "INSERT INTO jual_backup (faktur_backup_id,faktur_id,no,barang_id,banyak,diskon,total) SELECT 1,faktur_id,no,barang_id,banyak,diskon,total FROM jual WHERE faktur_id=1;"
            + "UPDATE jual SET banyak=1, total=8000 WHERE faktur_id=1 AND no=2; UPDATE jual_faktur SET no_faktur='RJ001', sub_total=14000, total=13000 WHERE id=1;"
            + "INSERT INTO beli_faktur_backup (faktur_id,no_faktur,tgl_faktur,supplier_id,user_id,sub_total,total,cara_bayar_id,lunas_id,total_non_tunai,tgl_action,user_action)"
            + " SELECT id,no_faktur,tgl_faktur,supplier_id,user_id,sub_total,total,cara_bayar_id,lunas_id,total_non_tunai,'2024-01-07 11:00:00',1 FROM beli_faktur WHERE id=1;"
            + "INSERT INTO beli_backup (faktur_backup_id,faktur_id,no,barang_id,banyak,diskon,total) SELECT 1,faktur_id,no,barang_id,banyak,diskon,total FROM beli WHERE faktur_id=1;"
            + "UPDATE beli SET banyak=15, total=30000 WHERE faktur_id=1; UPDATE beli_faktur SET no_faktur='RB001', sub_total=30000, total=30000, total_non_tunai=30000 WHERE id=1;"
            + "INSERT INTO kas (id,masuk_keluar,amount,keterangan,tanggal,user_id,lunas_id) VALUES (1,1,50000,'modal','2024-01-10 07:00:00',1,3),"
            + " (2,-1,-5000,'listrik','2024-01-20 12:00:00',3,3),(3,1,7000,'transfer','2024-01-15 12:00:00',1,2);";

    /**
     * Runs once for the class: the licence and the admin login come before any data is written.
     */
    @BeforeAll
    static void start() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
        // DATA is split on each semicolon, which works because no quoted value in it holds one;
        // the blank piece after the final semicolon is skipped.
        for (String sql : DATA.split(";")) if (!sql.isBlank()) TestSupport.update(sql);
    }

    /** Opens a report the way its tile does and waits for its first load. */
    static Flaporan open(Runnable tile, String title) throws Exception {
        // The tile runs later on the event thread, so this thread is free to go on and wait for
        // the dialog by its title.
        SwingUtilities.invokeLater(tile);
        Flaporan f = (Flaporan) TestSupport.waitForDialog(title);
        // idle waits out the first load, and noError then fails the test if a Gagal dialog
        // appeared.
        TestSupport.idle();
        noError();
        return f;
    }

    /** Sets the range and the user (null: all) and presses Lihat. */
    static void lihat(Flaporan f, String from, String to, String user) throws Exception {
        TestSupport.onEdt(() -> {
            // The first picker found is used as the start date and the second as the end date.
            List<JXDatePicker> p = TestSupport.findAll(f, JXDatePicker.class, x -> true);
            p.get(0).setDate(java.sql.Date.valueOf(from));
            p.get(1).setDate(java.sql.Date.valueOf(to));
            // Index 0 of Cuser stands for all users; any other user is looked up by the given name
            // with my_index_of.
            f.Cuser.setSelectedIndex(user == null ? 0 : f.Cuser.my_index_of(user));
        });
        // clickLater presses Lihat without waiting, and idle then waits for the reload.
        TestSupport.clickLater(f.Brefresh);
        TestSupport.idle();
        noError();
    }

    static void noError() {
        // Any dialog whose title contains Gagal counts as a failed load; the null check skips
        // dialogs with no title.
        JDialog error = TestSupport.findDialog(d -> d.getTitle() != null && d.getTitle().contains("Gagal"));
        if (error != null) fail(TestSupport.message(error));
    }

    static int rows() {
        // Flaporan.table is static, so this reads the table of whichever report is open.
        return TestSupport.onEdt(() -> Flaporan.table.getRowCount());
    }

    static String cell(int row, String column) {
        // The column is found by its header text through the column model, which gives the view
        // index getValueAt expects; an unknown header makes getColumnIndex throw.
        return TestSupport.onEdt(() -> Flaporan.table.getValueAt(row, Flaporan.table.getColumnModel().getColumnIndex(column)).toString());
    }

    /** A summary value without its digit separators. */
    static String sum(javax.swing.JTextField t) {
        // Removing retail.digit_separator lets a formatted amount compare with plain digits such
        // as 29000.
        return TestSupport.onEdt(() -> t.getText().replace(retail.digit_separator, ""));
    }

    static void close(Flaporan f) {
        TestSupport.click(TestSupport.button(f, "keluar"));
    }

    @Test
    void salesPurchasesAndReturns() throws Exception {
        // January sales show one row per jual line, three in all: 6000 and 8000 on J001 after its
        // return, and 16000 on J002.
        Flaporan f = open(() -> new SalesReportOpener().actionPerformed(null), "Penjualan");
        lihat(f, "2024-01-01", "2024-01-31", null);
        assertEquals(3, rows());
        // 29000 is the two invoice totals, 13000 for J001 after its return plus 16000 for J002;
        // the 1000 discount belongs to J001 alone.
        assertEquals("29000", sum(f.Ttotal));
        assertEquals("1000", sum(f.Tdiskon));
        // From the 15th only J002, dated the 20th and sold to Budi, remains.
        lihat(f, "2024-01-15", "2024-01-31", null);
        assertEquals(1, rows());
        assertEquals("Budi", cell(0, "Pelanggan"));
        // admin, user 1, made only J001, so its two lines and its 13000 remain.
        lihat(f, "2024-01-01", "2024-01-31", "admin");
        assertEquals(2, rows());
        assertEquals("13000", sum(f.Ttotal));
        close(f);

        f = open(() -> new PurchaseReportOpener().actionPerformed(null), "Pembelian");
        lihat(f, "2024-01-01", "2024-01-31", null);
        // B001, dated the 5th, is the only purchase, so a range starting on the 6th leaves
        // nothing.
        assertEquals(1, rows());
        assertEquals("Toko Grosir", cell(0, "Supplier"));
        lihat(f, "2024-01-06", "2024-01-31", null);
        assertEquals(0, rows());
        close(f);

        f = open(() -> new SalesReturnReportOpener(retail.return_report_query).actionPerformed(null), "Retur Penjualan");
        lihat(f, "2024-01-01", "2024-01-31", null);
        // Only the Kopi line of J001 changed between its backup and now, from 2 to 1, so one row
        // shows 1 returned, worth 16000 less 8000.
        assertEquals(1, rows());
        assertEquals("Kopi", cell(0, "Item"));
        assertEquals("1", cell(0, "Banyak"));
        assertEquals("8000", sum(f.Ttotal));
        // J001 was admin's sale, but the return carries user_action 3 (kasir1), so filtering by
        // admin shows nothing: the user filter goes by who made the return.
        lihat(f, "2024-01-01", "2024-01-31", "admin");
        assertEquals(0, rows());
        close(f);

        f = open(() -> new PurchaseReturnReportOpener(retail.return_report_query).actionPerformed(null), "Retur Pembelian");
        lihat(f, "2024-01-01", "2024-01-31", null);
        assertEquals(1, rows());
        // Sabun on B001 went from 20 to 15, so 5 were returned, worth 40000 less 30000, which is
        // 10000.
        assertEquals("5", cell(0, "Banyak"));
        assertEquals("10000", sum(f.Ttotal));
        // The purchase return's tgl_action is the 7th, so a range starting on the 8th drops it.
        lihat(f, "2024-01-08", "2024-01-31", null);
        assertEquals(0, rows());
        close(f);
    }

    @Test
    void itemReports() throws Exception {
        Flaporan f = open(() -> new ProfitLossListener(retail.report_harga_beli_sql, retail.report_harga_beli_expr, retail.report_barang_join).actionPerformed(null), "Laba Rugi");
        lihat(f, "2024-01-01", "2024-01-31", null);
        // Three sold lines; their margins over harga_beli are Sabun 2 × (3000 − 2000) = 2000, Kopi
        // 1 × 3000 = 3000 on J001 and 2 × 3000 = 6000 on J002, which add up to 11000.
        assertEquals(3, rows());
        assertEquals("11000", sum(f.Ttotal));
        lihat(f, "2024-01-15", "2024-01-31", null);
        // From the 15th only J002's Kopi line remains, with its 6000 margin.
        assertEquals(1, rows());
        assertEquals("6000", sum(f.Ttotal));
        close(f);

        f = open(() -> new BestSellingListener(retail.report_harga_beli_sql, retail.report_harga_beli_expr, retail.report_barang_join).actionPerformed(null), "Barang Terlaku");
        lihat(f, "2024-01-01", "2024-01-31", null);
        assertEquals(2, rows());
        // Two items: Kopi leads with 3 sold against 2 Sabun, and the margins again add up to
        // 11000.
        assertEquals("Kopi", cell(0, "Item"));
        assertEquals("11000", sum(f.Ttotal));
        // kasir1 made only J002, so Kopi alone remains, with 6000.
        lihat(f, "2024-01-01", "2024-01-31", "kasir1");
        assertEquals(1, rows());
        assertEquals("6000", sum(f.Ttotal));
        close(f);

        // costs from barang, then (purchase prices flexible) from the purchase lines sold
        for (String modal : new String[] { "", "ya" }) {
            // The same counts must hold with the setting empty and with ya.
            retail.setting.put("Flexible Harga Beli", modal);
            f = open(() -> retail.sales_stock_listener().actionPerformed(null), "Penjualan & Stok");
            lihat(f, "2024-01-01", "2024-01-31", null);
            assertEquals(2, rows());
            // Tdiskon carries the quantity sold, 2 Sabun + 1 Kopi + 2 Kopi = 5, and Tsub_total the
            // quantity bought, the 15 Sabun left on B001 after its return.
            assertEquals("5", sum(f.Tdiskon));
            assertEquals("15", sum(f.Tsub_total));
            // The 11000 margin is checked only with costs taken from barang.
            if (modal.isEmpty()) assertEquals("11000", sum(f.Ttotal));
            lihat(f, "2024-01-15", "2024-01-31", null);
            // From the 15th only the 2 Kopi of J002 count as sold.
            assertEquals("2", sum(f.Tdiskon));
            close(f);
        }
    }

    /** Two two-line invoices: their sub totals, discount and tax count once, the profit line by line. */
    @Test
    void profitAndLossCountsAnInvoiceOnce() throws Exception {
        // Two March invoices of two lines each, away from the January data; L001 carries a 1000
        // discount and 1300 tax.
        TestSupport.update("INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,diskon,ppn,total) VALUES"
                + " (3,'L001','2024-03-05 09:00:00',1,1,14000,1000,1300,14300),(4,'L002','2024-03-06 09:00:00',1,1,19000,0,0,19000)");
        TestSupport.update("INSERT INTO jual (faktur_id,no,barang_id,banyak,diskon,total) VALUES (3,1,1,2,0,6000),(3,2,2,1,0,8000),(4,1,1,1,0,3000),(4,2,2,2,0,16000)");
        Flaporan f = open(() -> new ProfitLossListener(retail.report_harga_beli_sql, retail.report_harga_beli_expr, retail.report_barang_join).actionPerformed(null), "Laba Rugi");
        lihat(f, "2024-03-01", "2024-03-31", null);
        assertEquals(4, rows());
        // 14000 + 19000 = 33000, and the discount and tax each appear once across four rows;
        // Ttotal adds the line margins 2000 + 3000 + 1000 + 6000 = 12000.
        assertEquals("33000 1000 1300 12000", sum(f.Tsub_total) + " " + sum(f.Tdiskon) + " " + sum(f.Tppn) + " " + sum(f.Ttotal));
        close(f);
    }

    /**
     * Sales and stock in June: Teh on line 12 of invoice 5 and line 2 of invoice 51 counts as two
     * lines, so its purchase counts once; a user's own sales and purchases; with decimal
     * quantities and purchase-price costing the report still reads.
     */
    @Test
    void salesAndStockCountsEachLine() throws Exception {
        String data = "INSERT INTO barang (id,name,code,stok,harga_beli,harga_jual) VALUES (9,'Teh','T9',100,1000,2000);"
                + "INSERT INTO beli_faktur (id,no_faktur,tgl_faktur,supplier_id,user_id,total) VALUES (9,'B009','2024-06-01 08:00:00',2,1,5000);"
                + "INSERT INTO beli (faktur_id,no,barang_id,banyak,total) VALUES (9,1,9,5,5000);"
                + "INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,total) VALUES (5,'J005','2024-06-02 09:00:00',1,1,4000),(51,'J051','2024-06-03 09:00:00',1,3,6000);"
                + "INSERT INTO jual (faktur_id,no,barang_id,banyak,total) VALUES (5,12,9,2,4000),(51,2,9,3,6000)";
        for (String sql : data.split(";")) TestSupport.update(sql);
        // put returns the previous setting, which is kept so the finally block can restore it.
        String modal = retail.setting.put("Flexible Harga Beli", "");
        try {
            Flaporan f = open(() -> retail.sales_stock_listener().actionPerformed(null), "Penjualan & Stok");
            lihat(f, "2024-06-01", "2024-06-30", null);
            // 5 were bought on B009, and 2 + 3 = 5 were sold.
            assertEquals("5 5", sum(f.Tsub_total) + " " + sum(f.Tdiskon));
            // kasir1 sold 3 and bought nothing
            lihat(f, "2024-06-01", "2024-06-30", "kasir1");
            assertEquals("0 3", sum(f.Tsub_total) + " " + sum(f.Tdiskon));
            close(f);
            retail.setting.put("Flexible Harga Beli", "ya");
            // With decimal quantities and flexible costing, only a load without a Gagal dialog is
            // checked, through lihat.
            retail.qty_has_decimals = true;
            retail.qty_decimal_places = 2;
            f = open(() -> retail.sales_stock_listener().actionPerformed(null), "Penjualan & Stok");
            lihat(f, "2024-06-01", "2024-06-30", null);
            close(f);
        } finally {
            // The setting, the decimal flags and the June rows are put back even when an assertion
            // fails, so the other tests see only the January data.
            retail.setting.put("Flexible Harga Beli", modal);
            retail.qty_has_decimals = false;
            retail.qty_decimal_places = 0;
            for (String sql : "DELETE FROM barang WHERE id=9;DELETE FROM beli_faktur WHERE id=9;DELETE FROM beli WHERE faktur_id=9;DELETE FROM jual_faktur WHERE id IN (5,51);DELETE FROM jual WHERE faktur_id IN (5,51)".split(";"))
                TestSupport.update(sql);
        }
    }

    @Test
    void cashAndBalance() throws Exception {
        Flaporan f = open(() -> new CashReportOpener().actionPerformed(null), "Kas");
        lihat(f, "2024-01-01", "2024-01-31", null);
        // The three kas rows all fall in January; kasir1 owns only listrik.
        assertEquals(3, rows());
        assertEquals("89000", sum(f.Ttotal));
        lihat(f, "2024-01-01", "2024-01-31", "kasir1");
        assertEquals(1, rows());
        assertEquals("11000", sum(f.Ttotal));
        close(f);

        // Both menus use one query: buildMenu(true) gives the cash balance, opened through
        // menuItem, and buildMenu(false) gives the bank balance, opened through menu.
        SaldoMenu tunai = new SaldoMenu(retail.saldo_query, retail.saldo_width), bank = new SaldoMenu(retail.saldo_query, retail.saldo_width);
        TestSupport.onEdt(() -> {
            tunai.buildMenu(true);
            bank.buildMenu(false);
        });
        f = open(() -> tunai.menuItem.doClick(), "Saldo Tunai");
        lihat(f, "2024-01-01", "2024-01-31", null);
        // opening row, modal, the cash sale J001, listrik
        assertEquals(4, rows());
        // The running balance is 50000 modal + 13000 J001 − 5000 listrik = 58000; the transfer
        // with lunas_id 2 and the credit sale J002 stay out.
        assertEquals("58000", sum(f.Tppn));
        assertEquals("58000", cell(3, "Saldo"));
        lihat(f, "2024-01-15", "2024-01-31", null);
        assertEquals(2, rows());
        // From the 15th the opening balance brings forward 50000 + 13000 = 63000, and 5000 goes
        // out for listrik.
        assertEquals("63000", sum(f.Tdisc_item));
        assertEquals("5000", sum(f.Tdiskon));
        close(f);

        f = open(() -> bank.menu.doClick(), "Saldo Bank");
        lihat(f, "2024-01-01", "2024-01-31", null);
        // The bank balance holds its opening row and the 7000 transfer, the kas row with lunas_id
        // 2.
        assertEquals(2, rows());
        assertEquals("7000", sum(f.Tppn));
        close(f);
    }

    @Test
    void emptyRange() throws Exception {
        Flaporan f = open(() -> new SalesReportOpener().actionPerformed(null), "Penjualan");
        // March 2023 holds no data, so the report shows no rows and a total of 0, not an empty
        // field.
        lihat(f, "2023-03-01", "2023-03-31", null);
        assertEquals(0, rows());
        assertEquals("0", sum(f.Ttotal));
        close(f);
    }
}
