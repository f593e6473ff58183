/*
 * Runs the retail forms end to end and checks what they print. Each test first puts a fresh Paper
 * into retail.printer_job and then clicks the form's buttons. Paper.print asks the form's
 * Printable for each page twice and draws the second pass into a scaled image through
 * TextGraphics, which records every drawn string by baseline and x position. text() turns those
 * records into lines for string assertions, and barcodes() scans the page images with ZXing for
 * EAN-13 and Code 93 symbols. The items inserted in login and the settings the tests put are
 * shared by every later test in the class.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Proxy;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.swing.JDialog;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Printing: receipts, tables and barcode labels through java.awt.print. The printer is
 * a PrinterJob made here (put into retail.printer_job) that draws each page into an image and
 * keeps the text drawn on it.
 */
class PrintTest {
    /**
     * Both codes pass twelve digits to retail.ean13. The label test expects them printed as 899
     * 123 456 789 1 and 899 000 000 001 3, where the last digit is the EAN-13 check digit: for
     * 899123456789 the digits weighted 1,3,1,3… sum to 139, and (10 − 139 mod 10) mod 10 gives 1.
     */
    static final String GULA = retail.ean13("899123456789"), KOPI = retail.ean13("899000000001");

    /**
     * Runs once before all tests, and licence and login must come before any form opens. The four
     * items inserted here are what the tests later pick by name or code.
     */
    @BeforeAll
    static void login() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
        // Item 3's code is lower case and item 4's holds é, so the Code 93 test sees one code kept
        // and one changed.
        TestSupport.update("INSERT INTO barang (id, name, code, harga_jual, stok) VALUES (1, 'Gula Pasir', '" + GULA + "', 12500, 10), (2, 'Kopi Bubuk', '" + KOPI
                + "', 9000, 10), (3, 'Teh Celup', 'teh-01', 4000, 10), (4, 'Kue Bolu', 'bolu-é', 15000, 10)");
    }

    /** Opens a form through its tile on the main window. */
    static <T extends Window> T open(String tile, Class<T> type) throws Exception {
        // The tile is looked up on the event thread and clicked with clickLater. The form is then
        // taken from the first window that is an instance of type, so the cast matches the
        // predicate the wait used.
        TestSupport.clickLater(TestSupport.onEdt(() -> TestSupport.find(retail.main_frame, JBmenu.class, x -> x.getText().endsWith(tile))));
        return type.cast(TestSupport.waitForWindow(type::isInstance));
    }

    /** The sales report (its tile's opener) shown for January 2024. */
    static Flaporan salesReport() throws Exception {
        // invokeLater returns at once, so this thread can go on to waitForDialog while the opener
        // builds the dialog.
        javax.swing.SwingUtilities.invokeLater(() -> new SalesReportOpener().actionPerformed(null));
        Flaporan report = (Flaporan) TestSupport.waitForDialog("Penjualan");
        TestSupport.onEdt(() -> {
            // The first two pickers findAll returns are taken as the period's start and end.
            List<JXDatePicker> dates = TestSupport.findAll(report, JXDatePicker.class, x -> true);
            dates.get(0).setDate(java.sql.Date.valueOf("2024-01-01"));
            dates.get(1).setDate(java.sql.Date.valueOf("2024-01-31"));
        });
        // Refresh reloads the report for the chosen period, so a later print covers January 2024,
        // which holds invoice J101 in the report test.
        TestSupport.click(report.Brefresh);
        return report;
    }

    /** The item list with the given items selected; the print button counts the labels. */
    static Fedit_barang itemList(String... names) throws Exception {
        Fedit_barang list = open("Edit Barang", Fedit_barang.class);
        TestSupport.onEdt(() -> {
            // Selection is rebuilt from empty. Each row whose name (one column past firstColumn,
            // converted to the view index) equals one of names is added, so a name matching two
            // rows selects both and a name matching none selects nothing.
            list.table.clearSelection();
            for (int r = 0; r < list.table.getRowCount(); r++)
                for (String n : names) if (n.equals(list.table.getValueAt(r, list.table.convertColumnIndexToView(1 + firstColumn(list))))) list.table.addRowSelectionInterval(r, r);
        });
        return list;
    }

    /**
     * Returns the model index of the first column whose col_width is not 0, or 0 when every width
     * is 0. itemList reads the name one column to the right of it.
     */
    static int firstColumn(Fedit list) {
        db_connection m = (db_connection) list.table.getModel();
        for (int i = 0; i < m.getColumnCount(); i++) if (m.col_width[i] != 0) return i;
        return 0;
    }

    /**
     * Each call makes a new Paper and puts it into retail.printer_job, so counts and text start
     * empty and output printed through an earlier Paper is not seen by the new one.
     */
    static Paper printer(boolean withService) {
        Paper p = new Paper(withService);
        retail.printer_job = p;
        return p;
    }

    @AfterEach
    void close() {
        // Every showing JDialog is disposed on the event thread after each test, so a report or
        // message left open cannot be found by the next test's waits.
        TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) w.dispose();
        });
    }

    @Test
    void theItemListPrintsAsATable() throws Exception {
        Paper paper = printer(true);
        Fedit_barang list = open("Edit Barang", Fedit_barang.class);
        // One click is expected to give exactly one job. The table's header row comes first in
        // text(), and teh-01's sale price is printed through retail.format_qty_default.
        TestSupport.click(list.Bprint);
        TestSupport.idle();
        assertEquals(1, paper.jobs);
        String text = paper.text();
        assertTrue(text.startsWith("Code Name Stok Supplier Id Harga Beli Diskon Beli Harga Jual"), text);
        assertTrue(text.contains("\nteh-01 Teh Celup 10 Umum 0 0 " + retail.format_qty_default(4000) + " 0 0 0\n") && text.contains(" Gula Pasir ") && text.contains(" Kopi Bubuk "), text);
    }

    @Test
    void barcodeLabelsOfTwoItemsCarryTheirEan13Codes() throws Exception {
        // Both settings are put before the list opens. The test with the type removed shows that
        // labels then never reach Paper.
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Jenis Printer Barcode", "all");
        Paper paper = printer(true);
        Fedit_barang list = itemList("Gula Pasir", "Kopi Bubuk");
        // With index 0 chosen, the button text ends in (2) for the two selected rows.
        TestSupport.onEdt(() -> list.comboRangkap.setSelectedIndex(0));
        assertTrue(list.Bprint_barcode.getText().endsWith("(2)"), list.Bprint_barcode.getText());
        TestSupport.click(list.Bprint_barcode);
        // barcodes() yields format and text for each symbol found. Both items must be read at
        // least once, and repeats of a code across labels or scan windows collapse in the TreeSet.
        assertEquals(new TreeSet<String>(List.of("EAN_13 " + GULA, "EAN_13 " + KOPI)), paper.barcodes());
        String text = paper.text();
        assertTrue(text.contains("899 123 456 789 1") && text.contains("899 000 000 001 3") && text.contains("Gula Pasir"), text);
    }

    /** Code 93 carries a code in upper case; only what it cannot carry is changed, and the change goes back to the item. */
    @Test
    void code93LabelsKeepTheCodeUnlessItCannotBeCarried() throws Exception {
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Jenis Printer Barcode", "all");
        Paper paper = printer(true);
        Fedit_barang list = itemList("Teh Celup", "Kue Bolu");
        TestSupport.onEdt(() -> list.comboRangkap.setSelectedIndex(0));
        TestSupport.click(list.Bprint_barcode);
        // Both codes come back in upper case, and é comes back as E.
        assertEquals(new TreeSet<String>(List.of("CODE_93 TEH-01", "CODE_93 BOLU-E")), paper.barcodes());
        // teh-01 only changed case, which the label can carry, so the stored code stays as it was.
        // bolu-é could not be carried, so the stored code is replaced by the printed one.
        assertEquals("teh-01", TestSupport.value("SELECT code FROM barang WHERE id=3"));
        assertEquals("BOLU-E", TestSupport.value("SELECT code FROM barang WHERE id=4"));
    }

    @Test
    void withNoPrinterThePrintButtonSaysWhy() throws Exception {
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Jenis Printer Barcode", "all");
        // printer(false) leaves Paper with no print service, so getPrintService returns null and
        // Paper.print would throw PrinterException before counting a job.
        Paper paper = printer(false);
        Fedit_barang list = itemList("Gula Pasir");
        // clickLater is used because the message dialog would otherwise hold up this thread.
        // answer is given the dialog title and the button to press, and returns the message text.
        TestSupport.clickLater(list.Bprint_barcode);
        String msg = TestSupport.answer("Gagal Print", "OK");
        assertTrue(msg.startsWith("Gagal print. \nPesan Kesalahan: java.lang.NullPointerException"), msg);
        // jobs stays 0, and the button is enabled again after the failure so another print can be
        // tried.
        assertEquals(0, paper.jobs);
        assertTrue(TestSupport.onEdt(() -> list.Bprint_barcode.isEnabled()));
    }


    /** With no barcode printer type, labels go to the Argox driver, a Windows library that is missing here. */
    @Test
    void labelsForTheArgoxDriverPrintNothingWithoutIt() throws Exception {
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        // With the type removed, teh-01 is refused because it is not 13 digits, and nothing
        // reaches Paper.
        retail.setting.remove("Jenis Printer Barcode");
        Paper paper = printer(true);
        Fedit_barang list = itemList("Teh Celup");
        TestSupport.onEdt(() -> list.comboRangkap.setSelectedIndex(0));
        TestSupport.clickLater(list.Bprint_barcode);
        assertEquals("Barcode \"teh-01\" bukan 13 digit.\nPrint label barang ini dibatalkan!", TestSupport.answer("Gagal Print", "OK"));
        TestSupport.idle();
        assertEquals(0, paper.jobs);
        // The test expects invokeDriver to return -13 for A_ClosePrn.
        assertEquals(-13, JBprint.argox.invokeDriver("A_ClosePrn", null));
    }

    /**
     * Prints the same sale without the emptied row.
     */
    static Paper printSale(String pageWidth) throws Exception {
        return printSale(pageWidth, false);
    }

    /** A sale of 2 Gula Pasir and 1 Kopi Bubuk paid with 50.000 (with emptyRow, a first row whose code is erased again), printed with F7 (which saves it first). */
    static Paper printSale(String pageWidth, boolean emptyRow) throws Exception {
        // Each receipt caption comes from these settings, which is why the expected text holds
        // Toko Maju, Kasir, Total, Tunai and Kembali.
        for (String[] kv : new String[][] { { "Nama Perusahaan", "Toko Maju" }, { "Alamat", "Jl. Merdeka 1" }, { "Print No. Faktur", "No. Faktur" },
                { "Print Kasir", "Kasir" }, { "Print Total", "Total" }, { "Print Dibayar", "Tunai" }, { "Print Kembali", "Kembali" } })
            retail.setting.put(kv[0], kv[1]);
        // The page width picks the layout: the tests pass 800 for the line-per-item receipt and
        // 2100 for the table receipt.
        db_connection.cfg.put("print_normal_page_width", pageWidth);
        Paper paper = printer(true);
        Fpenjualan sale = TransaksiSupport.open(new SalesFormOpener(), Fpenjualan.class);
        // With emptyRow, teh-01 goes in first and a code is cleared at the end through edit on row
        // 0, column 0. The saved total of 34000 shows that the cleared row adds nothing.
        if (emptyRow) TransaksiSupport.addItem(sale, 0, "teh-01", null);
        TransaksiSupport.addItem(sale, 0, GULA, "2");
        TransaksiSupport.addItem(sale, 0, KOPI, null);
        if (emptyRow) TransaksiSupport.edit(sale, 0, 0, "");
        TestSupport.onEdt(() -> sale.Tdibayar.setText("50000"));
        String number = TestSupport.onEdt(() -> sale.invoiceField.getText());
        // Bprint saves before printing, so the invoice is in jual_faktur by the time the click
        // returns.
        TestSupport.click(sale.Bprint);
        // 2 × 12500 + 9000 = 34000. ORDER BY id DESC makes the lookup read the newest invoice
        // saved under this number.
        assertEquals("34000", TestSupport.value("SELECT total FROM jual_faktur WHERE no_faktur = '" + number + "' ORDER BY id DESC"));
        assertTrue(paper.text().contains(number), paper.text());
        return paper;
    }

    /** A sale saved with F10 opens the cash drawer on the printer; one saved by F7 leaves it to the printing. */
    @Test
    void aSavedSaleOpensTheCashDrawerUnlessItIsPrinted() throws Exception {
        Paper paper = printer(true);
        Fpenjualan sale = TransaksiSupport.open(new SalesFormOpener(), Fpenjualan.class);
        TransaksiSupport.addItem(sale, 0, KOPI, null);
        TestSupport.onEdt(() -> sale.Tdibayar.setText("10000"));
        // Saving with Bsimpan sends one raw document through the service's DocPrintJob, and it is
        // compared byte for byte with a fixed sequence.
        TestSupport.click(sale.Bsimpan);
        assertEquals(1, paper.raw.size());
        assertArrayEquals(new byte[] { 27, 'p', 0, 25, (byte) 250 }, paper.raw.get(0));

        // Bbaru starts a new sale on the same form. Printing it makes one job, and raw still holds
        // only the document from the first save, so the printed sale sent no raw document of its
        // own.
        TestSupport.click(sale.Bbaru);
        TransaksiSupport.addItem(sale, 0, KOPI, null);
        TestSupport.onEdt(() -> sale.Tdibayar.setText("10000"));
        TestSupport.click(sale.Bprint);
        assertEquals(1, paper.jobs);
        assertEquals(1, paper.raw.size());
        // The flag is false again after the printed sale.
        assertFalse(retail.drawer_skip_flag);
    }

    /** A purchase prints its receipt, and its barcode button prints one label per item bought. */
    @Test
    void aPurchasePrintsItsReceiptAndALabelPerItemBought() throws Exception {
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Jenis Printer Barcode", "all");
        Paper receipt = printer(true);
        Fpembelian purchase = TransaksiSupport.open(new PurchaseFormOpener(), Fpembelian.class);
        TransaksiSupport.addItem(purchase, 0, KOPI, "2");
        TestSupport.click(purchase.Bprint);
        // Only the purchase saved in this test is expected in beli, with its quantity of 2.
        assertEquals("2", TestSupport.value("SELECT SUM(banyak) FROM beli"));
        assertTrue(receipt.text().contains(" Kopi Bubuk "), receipt.text());

        // The receipt's Paper is replaced before the labels, so labels.text() and barcodes() see
        // only label pages.
        Paper labels = printer(true);
        TestSupport.onEdt(() -> purchase.table.setRowSelectionInterval(0, 0));
        TestSupport.click(purchase.Bprint_barcode);
        assertEquals(new TreeSet<String>(List.of("EAN_13 " + KOPI)), labels.barcodes());
        // Counts occurrences of the printed code. split with limit -1 keeps a trailing empty
        // piece, so "aXbX" split on X gives three pieces and 3 − 1 = 2, one label per unit bought.
        assertEquals(2, labels.text().split("899 000 000 001 3", -1).length - 1, labels.text());
    }

    @Test
    void aReportPrintsItsTableAndTotals() throws Exception {
        // The inserts are split on ';' and run as one statement each. Invoice J101 is dated inside
        // the report's January 2024 period and holds one line of 2 × item 1 for 25000.
        for (String sql : ("INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,diskon,total,cara_bayar_id,lunas_id,tgl_lunas) VALUES"
                + " (101,'J101','2024-01-10 09:00:00',1,1,25000,0,25000,0,3,'2024-01-10 09:00:00'); INSERT INTO jual (faktur_id,no,barang_id,banyak,diskon,total) VALUES (101,1,1,2,0,25000)")
                .split(";"))
            TestSupport.update(sql);
        Paper paper = printer(true);
        Flaporan report = salesReport();
        TestSupport.click(report.Bprint);
        String text = paper.text();
        // The title and the period in dd-MM-yyyy come first, before any table row.
        assertTrue(text.startsWith("Penjualan\nPeriode : 01-01-2024 s/d 31-01-2024\n"), text);
        assertTrue(text.contains("\nJ101 ") && text.contains(" Gula Pasir ") && text.contains("\nTotal : " + rp(25000) + "\n"), text);
    }

    /**
     * Amounts in expected text go through the program's own formatter, so separators match
     * whatever it produces.
     */
    static String rp(int amount) {
        return retail.format_qty_default(amount);
    }

    @Test
    void aSaleReceiptOnASmallPage() throws Exception {
        // At width 800 the whole receipt fits one page.
        Paper paper = printSale("800");
        assertEquals(1, paper.pages.size());
        String text = paper.text();
        assertTrue(text.startsWith("Toko Maju\nJl. Merdeka 1\n"), text);
        // Gula Pasir, bought twice, shows @price X2, while Kopi Bubuk, bought once, shows only its
        // amount. The change is 50000 − 34000 = 16000.
        assertTrue(text.contains("\nKasir : Administrator\nGula Pasir @" + rp(12500) + " X2 : " + rp(25000) + "\nKopi Bubuk : " + rp(9000) + "\nTotal : Rp. " + rp(34000)
                + "\nTunai : Rp. " + rp(50000) + "\nKembali : Rp. " + rp(16000) + "\n"), text);
    }

    @Test
    void aSaleReceiptOnANormalPage() throws Exception {
        // At width 2100 items are laid out as a table with unformatted amounts (12500, not
        // rp(12500)), and a Sub Total line is added above Total.
        String text = printSale("2100").text();
        assertTrue(text.startsWith("Toko Maju\nJl. Merdeka 1 "), text);
        assertTrue(text.contains("\nKode Item Harga Banyak Diskon Total\n" + GULA + " Gula Pasir 12500 2 0 25000\n" + KOPI + " Kopi Bubuk 9000 1 0 9000\n"), text);
        assertTrue(text.contains("Sub Total : Rp. " + rp(34000)) && text.contains("\nTotal : Rp. " + rp(34000)), text);
    }

    /** A receipt longer than its small page prints that page and goes on to the next. */
    @Test
    void aSmallReceiptLongerThanItsPageGoesOnToTheNextPage() throws Exception {
        // A page height of 750 makes the short receipt run past one page. finally removes it so
        // later tests get the default height.
        db_connection.cfg.put("print_normal_page_height", "750");
        try {
            Paper paper = printSale("800");
            assertEquals(2, paper.pages.size());
            // The totals block must come out whole across the page break.
            assertTrue(paper.text().contains("\nTotal : Rp. " + rp(34000) + "\nTunai : Rp. " + rp(50000) + "\nKembali : Rp. " + rp(16000) + "\n"), paper.text());
        } finally {
            db_connection.cfg.remove("print_normal_page_height");
        }
    }

    /** The totals go on to a second page, with an emptied row on the first: each of them is printed. */
    @Test
    void totalsOnTheNextPageAfterAnEmptyRowAreAllPrinted() throws Exception {
        // Height 950 with the table layout and an emptied first row puts the totals on the second
        // page, and both the NB line and Total must be printed there.
        db_connection.cfg.put("print_normal_page_height", "950");
        try {
            Paper paper = printSale("2100", true);
            assertEquals(2, paper.pages.size());
            assertTrue(paper.text().contains("\nNB. ") && paper.text().contains("\nTotal : Rp. " + rp(34000) + "\n"), paper.text());
        } finally {
            db_connection.cfg.remove("print_normal_page_height");
        }
    }

    /** Barcode labels asked for with no row selected print no page. */
    @Test
    void barcodeLabelsWithNoRowSelectedPrintNoPage() throws Exception {
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Jenis Printer Barcode", "all");
        Paper paper = printer(true);
        Fedit_barang list = itemList("Gula Pasir");
        // Clearing the selection leaves nothing to label. Paper still counts the job, but the
        // first page call returns NO_SUCH_PAGE, so pages stays empty.
        TestSupport.onEdt(() -> list.table.clearSelection());
        TestSupport.click(list.Bprint_barcode);
        assertEquals(1, paper.jobs);
        assertEquals(0, paper.pages.size());
    }

    /** Labels of an item with no code are dropped and give their places back: what does not fit on the page goes on to the next. */
    @Test
    void labelsOfAnItemWithNoCodeGiveTheirPlacesBack() throws Exception {
        retail.setting.put("Aktifkan Printer Barcode", "ya");
        retail.setting.put("Jenis Printer Barcode", "all");
        // Item 5 has an empty code, so its labels are dropped.
        TestSupport.update("INSERT INTO barang (id, name, code, harga_jual, stok) VALUES (5, 'Agar-agar', '', 3000, 10)");
        Paper paper = printer(true);
        Fedit_barang list = itemList("Agar-agar", "Gula Pasir");
        // With index 69 chosen, two pages come out and only Gula Pasir's code is read from them.
        TestSupport.onEdt(() -> list.comboRangkap.setSelectedIndex(69));
        TestSupport.click(list.Bprint_barcode);
        assertEquals(2, paper.pages.size());
        assertEquals(new TreeSet<String>(List.of("EAN_13 " + GULA)), paper.barcodes());
    }

    /** With the JavaPOS receipt printer chosen ('Print Small'), F7 says when that printer is not there. */
    @Test
    void aSmallReceiptPrinterThatIsNotThereIsReported() throws Exception {
        // The setting is removed in finally so later tests do not see it.
        retail.setting.put("Print Small", "ya");
        try {
            printer(true);
            Fpenjualan sale = TransaksiSupport.open(new SalesFormOpener(), Fpenjualan.class);
            TransaksiSupport.addItem(sale, 0, KOPI, null);
            TestSupport.onEdt(() -> sale.Tdibayar.setText("10000"));
            TestSupport.clickLater(sale.Bprint);
            String msg = TestSupport.answer("Printer Tidak Terhubung", "OK");
            assertTrue(msg.startsWith("Printer tidak terhubung."), msg);
        } finally {
            retail.setting.remove("Print Small");
        }
    }

    // ---- the test's printer ----------------------------------------------------------------

    /** A print job on a print service named "TEST" (or none): pages become images, drawn text is kept. */
    static final class Paper extends PrinterJob {
        /**
         * Pixels per point in the page images. keep divides by it to get back to points.
         */
        static final int SCALE = 3;
        /**
         * One image per page the Printable drew. print adds to pages and texts together, so index
         * i in both is the same page.
         */
        final List<BufferedImage> pages = new ArrayList<BufferedImage>();
        /**
         * The print data of each raw document sent through the service's DocPrintJob, in the order
         * sent.
         */
        final List<byte[]> raw = new ArrayList<byte[]>();
        /**
         * For each page, baseline in rounded points maps to x in device pixels, which maps to the
         * text drawn there. The TreeMaps give text() top-to-bottom and left-to-right order.
         */
        final List<TreeMap<Integer, TreeMap<Double, String>>> texts = new ArrayList<TreeMap<Integer, TreeMap<Double, String>>>();
        PrintService service;
        /**
         * Set by setPrintable and read by print, so setPrintable must come before print.
         */
        Printable printable;
        PageFormat format;
        /**
         * The number of print calls that got past the service check, whether or not any page
         * existed.
         */
        int jobs;

        Paper(boolean withService) {
            // raw documents sent to the printer (the drawer kick) are kept
            DocPrintJob rawJob = (DocPrintJob) Proxy.newProxyInstance(DocPrintJob.class.getClassLoader(), new Class[] { DocPrintJob.class },
                    (p, m, a) -> {
                        if (m.getName().equals("print")) raw.add((byte[]) ((Doc) a[0]).getPrintData());
                        return null;
                    });
            // The service answers getName with TEST, createPrintJob with rawJob, equals by
            // identity and hashCode with 1, and every other method with null. Without withService,
            // service stays null.
            if (withService) service = (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class[] { PrintService.class },
                    (p, m, a) -> m.getName().equals("getName") ? "TEST" : m.getName().equals("createPrintJob") ? rawJob
                            : m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 1 : null);
        }

        @Override public PrintService getPrintService() { return service; }
        @Override public void setPrintService(PrintService s) throws PrinterException {
            // Refuses null, so the only way to have no service is to build Paper without one.
            if (s == null) throw new PrinterException("Service cannot be null");
            service = s;
        }
        /**
         * PrinterJob.defaultPage() passes a new PageFormat to defaultPage(PageFormat), which here
         * returns a clone, so the format is the library's default page.
         */
        @Override public void setPrintable(Printable p) { setPrintable(p, defaultPage()); }
        @Override public void setPrintable(Printable p, PageFormat f) { printable = p; format = f; }
        /**
         * Only Printable jobs are handled, and a Pageable is refused.
         */
        @Override public void setPageable(Pageable d) { throw new UnsupportedOperationException(); }
        /**
         * Returns true without showing anything, so callers that print only after a confirmed
         * dialog go on to print.
         */
        @Override public boolean printDialog() { return true; }
        @Override public PageFormat pageDialog(PageFormat f) { return f; }
        @Override public PageFormat defaultPage(PageFormat f) { return (PageFormat) f.clone(); }
        @Override public PageFormat validatePage(PageFormat f) { return f; }
        @Override public void setCopies(int n) { }
        @Override public int getCopies() { return 1; }
        @Override public String getUserName() { return "test"; }
        @Override public void setJobName(String n) { }
        @Override public String getJobName() { return "test"; }
        @Override public void cancel() { }
        @Override public boolean isCancelled() { return false; }

        /** Like Java's own jobs: each page is asked for twice, first to see whether it exists. */
        @Override
        public void print() throws PrinterException {
            // Throws before jobs is counted, which the no-printer test relies on.
            if (service == null) throw new PrinterException("No print service found.");
            // At most 50 pages are asked for, so a Printable that never returns NO_SUCH_PAGE stops
            // there.
            for (int i = 0; i < 50; i++) {
                // The image is the page size in points times SCALE: a 595 × 842 page gives 1785 ×
                // 2526 pixels. It is filled white, and drawing then starts in black at scale 3.
                BufferedImage img = new BufferedImage((int) format.getWidth() * SCALE, (int) format.getHeight() * SCALE, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.setColor(Color.BLACK);
                g.scale(SCALE, SCALE);
                TreeMap<Integer, TreeMap<Double, String>> text = new TreeMap<Integer, TreeMap<Double, String>>();
                // The first pass records into a map that is never kept, so only the second pass's
                // text counts. NO_SUCH_PAGE from either pass ends the job without adding that
                // page.
                if (printable.print(new TextGraphics(img.createGraphics(), new TreeMap<Integer, TreeMap<Double, String>>()), format, i) == Printable.NO_SUCH_PAGE) break;
                if (printable.print(new TextGraphics(g, text), format, i) == Printable.NO_SUCH_PAGE) break;
                // A page is added only when both passes returned PAGE_EXISTS.
                pages.add(img);
                texts.add(text);
            }
            // Counted even when no page existed, so a job with zero pages still counts once.
            jobs++;
        }

        /** The printed text: one line per baseline, its pieces left to right, pages one after the other. */
        String text() {
            // On one baseline, "Total :" at x 30 and "Rp. 34.000" at x 300 join as "Total : Rp.
            // 34.000". trim and the regex reduce padding spaces to single ones, and a baseline
            // holding only blanks still gives an empty line.
            StringBuilder sb = new StringBuilder();
            for (TreeMap<Integer, TreeMap<Double, String>> page : texts)
                for (TreeMap<Double, String> line : page.values()) sb.append(String.join(" ", line.values()).trim().replaceAll(" +", " ")).append('\n');
            return sb.toString();
        }

        /** The EAN-13 and Code 93 barcodes on the printed pages, read label-sized piece by piece. */
        TreeSet<String> barcodes() {
            TreeSet<String> codes = new TreeSet<String>();
            // Only EAN-13 and Code 93 are tried.
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(BarcodeFormat.EAN_13, BarcodeFormat.CODE_93));
            // The window is 121 × 40 points, or 363 × 120 pixels. It moves down by h/4 = 30 and
            // across by w/6 = 60 (363/6 rounded down), staying inside the page, so one label is
            // scanned by several windows and the set keeps each code once.
            int w = 121 * SCALE, h = 40 * SCALE;
            for (BufferedImage img : pages)
                for (int y = 0; y + h <= img.getHeight(); y += h / 4)
                    for (int x = 0; x + w <= img.getWidth(); x += w / 6) {
                        // Reads the window's pixels into a w-wide array of width × height values,
                        // the layout RGBLuminanceSource takes.
                        int[] px = img.getRGB(x, y, w, h, null, 0, w);
                        try {
                            // A new reader is made per window. A window with no symbol throws
                            // NotFoundException and is skipped.
                            Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))), hints);
                            codes.add(r.getBarcodeFormat() + " " + r.getText());
                        } catch (com.google.zxing.NotFoundException e) {
                        }
                    }
            return codes;
        }
    }

    /** Draws through to an image and keeps each drawn string at its place on the page. */
    static final class TextGraphics extends Graphics2D {
        /**
         * Every call is passed on to g, and strings are recorded before they are drawn.
         */
        final Graphics2D g;
        /**
         * Shared with Paper and with every copy made by create.
         */
        final TreeMap<Integer, TreeMap<Double, String>> text;

        TextGraphics(Graphics2D g, TreeMap<Integer, TreeMap<Double, String>> text) {
            this.g = g;
            this.text = text;
        }

        private void keep(String s, double x, double y) {
            Point2D p = g.getTransform().transform(new Point2D.Double(x, y), null);
            int line = (int) Math.round(p.getY() / Paper.SCALE);
            TreeMap<Double, String> l = text.computeIfAbsent(line, k -> new TreeMap<Double, String>());
            // Two strings at the same device x on one line are joined in the order drawn.
            l.merge(p.getX(), s, (a, b) -> a + b);
        }

        /**
         * Collects the characters from first() until DONE, without their attributes.
         */
        private static String of(AttributedCharacterIterator it) {
            StringBuilder sb = new StringBuilder();
            for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) sb.append(c);
            return sb.toString();
        }

        @Override public void drawString(String s, int x, int y) { keep(s, x, y); g.drawString(s, x, y); }
        @Override public void drawString(String s, float x, float y) { keep(s, x, y); g.drawString(s, x, y); }
        @Override public void drawString(AttributedCharacterIterator it, int x, int y) { keep(of(it), x, y); g.drawString(it, x, y); }
        @Override public void drawString(AttributedCharacterIterator it, float x, float y) { keep(of(it), x, y); g.drawString(it, x, y); }
        /**
         * A created copy records into the same map, so text drawn through child graphics is kept
         * too.
         */
        @Override public Graphics create() { return new TextGraphics((Graphics2D) g.create(), text); }
        @Override public void draw(Shape s) { g.draw(s); }
        @Override public boolean drawImage(Image i, AffineTransform t, ImageObserver o) { return g.drawImage(i, t, o); }
        @Override public void drawImage(BufferedImage i, BufferedImageOp op, int x, int y) { g.drawImage(i, op, x, y); }
        @Override public void drawRenderedImage(RenderedImage i, AffineTransform t) { g.drawRenderedImage(i, t); }
        @Override public void drawRenderableImage(RenderableImage i, AffineTransform t) { g.drawRenderableImage(i, t); }
        /**
         * Glyph vectors are drawn but not recorded, so text drawn this way is missing from text().
         */
        @Override public void drawGlyphVector(GlyphVector v, float x, float y) { g.drawGlyphVector(v, x, y); }
        @Override public void fill(Shape s) { g.fill(s); }
        @Override public boolean hit(Rectangle r, Shape s, boolean onStroke) { return g.hit(r, s, onStroke); }
        @Override public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
        @Override public void setComposite(Composite c) { g.setComposite(c); }
        @Override public void setPaint(Paint p) { g.setPaint(p); }
        @Override public void setStroke(Stroke s) { g.setStroke(s); }
        @Override public void setRenderingHint(RenderingHints.Key k, Object v) { g.setRenderingHint(k, v); }
        @Override public Object getRenderingHint(RenderingHints.Key k) { return g.getRenderingHint(k); }
        @Override public void setRenderingHints(Map<?, ?> m) { g.setRenderingHints(m); }
        @Override public void addRenderingHints(Map<?, ?> m) { g.addRenderingHints(m); }
        @Override public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
        @Override public void translate(int x, int y) { g.translate(x, y); }
        @Override public void translate(double x, double y) { g.translate(x, y); }
        @Override public void rotate(double t) { g.rotate(t); }
        @Override public void rotate(double t, double x, double y) { g.rotate(t, x, y); }
        @Override public void scale(double x, double y) { g.scale(x, y); }
        @Override public void shear(double x, double y) { g.shear(x, y); }
        @Override public void transform(AffineTransform t) { g.transform(t); }
        @Override public void setTransform(AffineTransform t) { g.setTransform(t); }
        @Override public AffineTransform getTransform() { return g.getTransform(); }
        @Override public Paint getPaint() { return g.getPaint(); }
        @Override public Composite getComposite() { return g.getComposite(); }
        @Override public void setBackground(Color c) { g.setBackground(c); }
        @Override public Color getBackground() { return g.getBackground(); }
        @Override public Stroke getStroke() { return g.getStroke(); }
        @Override public void clip(Shape s) { g.clip(s); }
        @Override public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
        @Override public Color getColor() { return g.getColor(); }
        @Override public void setColor(Color c) { g.setColor(c); }
        @Override public void setPaintMode() { g.setPaintMode(); }
        @Override public void setXORMode(Color c) { g.setXORMode(c); }
        @Override public Font getFont() { return g.getFont(); }
        @Override public void setFont(Font f) { g.setFont(f); }
        @Override public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
        @Override public Rectangle getClipBounds() { return g.getClipBounds(); }
        @Override public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
        @Override public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        @Override public Shape getClip() { return g.getClip(); }
        @Override public void setClip(Shape s) { g.setClip(s); }
        @Override public void copyArea(int x, int y, int w, int h, int dx, int dy) { g.copyArea(x, y, w, h, dx, dy); }
        @Override public void drawLine(int a, int b, int c, int d) { g.drawLine(a, b, c, d); }
        @Override public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        @Override public void clearRect(int x, int y, int w, int h) { g.clearRect(x, y, w, h); }
        @Override public void drawRoundRect(int x, int y, int w, int h, int a, int b) { g.drawRoundRect(x, y, w, h, a, b); }
        @Override public void fillRoundRect(int x, int y, int w, int h, int a, int b) { g.fillRoundRect(x, y, w, h, a, b); }
        @Override public void drawOval(int x, int y, int w, int h) { g.drawOval(x, y, w, h); }
        @Override public void fillOval(int x, int y, int w, int h) { g.fillOval(x, y, w, h); }
        @Override public void drawArc(int x, int y, int w, int h, int a, int b) { g.drawArc(x, y, w, h, a, b); }
        @Override public void fillArc(int x, int y, int w, int h, int a, int b) { g.fillArc(x, y, w, h, a, b); }
        @Override public void drawPolyline(int[] x, int[] y, int n) { g.drawPolyline(x, y, n); }
        @Override public void drawPolygon(int[] x, int[] y, int n) { g.drawPolygon(x, y, n); }
        @Override public void fillPolygon(int[] x, int[] y, int n) { g.fillPolygon(x, y, n); }
        @Override public boolean drawImage(Image i, int x, int y, ImageObserver o) { return g.drawImage(i, x, y, o); }
        @Override public boolean drawImage(Image i, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(i, x, y, w, h, o); }
        @Override public boolean drawImage(Image i, int x, int y, Color c, ImageObserver o) { return g.drawImage(i, x, y, c, o); }
        @Override public boolean drawImage(Image i, int x, int y, int w, int h, Color c, ImageObserver o) { return g.drawImage(i, x, y, w, h, c, o); }
        @Override public boolean drawImage(Image i, int a, int b, int c, int d, int e, int f, int h, int j, ImageObserver o) { return g.drawImage(i, a, b, c, d, e, f, h, j, o); }
        @Override public boolean drawImage(Image i, int a, int b, int c, int d, int e, int f, int h, int j, Color k, ImageObserver o) { return g.drawImage(i, a, b, c, d, e, f, h, j, k, o); }
        /**
         * Releases g only; the shared map stays with its Paper.
         */
        @Override public void dispose() { g.dispose(); }
    }
}
