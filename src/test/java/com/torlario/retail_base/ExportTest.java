/*
 * Exports two list forms to .xls and reads the written files back. Each test seeds rows and opens
 * a form. export then presses the form's xls button and answers the shared
 * retail.thumbnail_chooser with a file in the temporary dir made by login. It waits for the button
 * to be enabled again and parses the file's HTML into rows of non-empty cell texts, which the
 * assertions search.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Export to Excel: JBexport_xls writes the table it shows, through the shared file chooser. */
class ExportTest {
    /**
     * Created once for the class in login; every export writes here, and the discount test reads
     * its file back by name.
     */
    static File dir;

    @BeforeAll
    static void login() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
        dir = Files.createTempDirectory("export").toFile();
    }

    /** Presses the export button, saves as name in the chooser and returns the rows of the file: one list of cell texts per tr. */
    static List<List<String>> export(JDialog form, String name) throws Exception {
        TestSupport.clickLater(TestSupport.button(form, "file xls"));
        // One 20-second deadline covers both waits below: the chooser appearing and the button
        // coming back.
        long end = System.currentTimeMillis() + 20000;
        while (!TestSupport.onEdt(() -> retail.thumbnail_chooser.isShowing()) && System.currentTimeMillis() < end) Thread.sleep(100);
        File file = new File(dir, name);
        TestSupport.onEdt(() -> {
            retail.thumbnail_chooser.setSelectedFile(file);
            retail.thumbnail_chooser.approveSelection();
        });
        while (!TestSupport.onEdt(() -> TestSupport.button(form, "file xls").isEnabled()) && System.currentTimeMillis() < end) Thread.sleep(100);
        String html = Files.readString(file.toPath());
        // The written file is HTML marked as an Excel sheet, which is why it is parsed with
        // regular expressions.
        assertTrue(html.contains("<meta name=ProgId content=Excel.Sheet>"), html);
        List<List<String>> rows = new ArrayList<List<String>>();
        // Non-greedy groups with DOTALL match each tr, and each td inside it, one at a time across
        // line breaks.
        Matcher tr = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(html);
        while (tr.find()) {
            List<String> cells = new ArrayList<String>();
            // Empty cells are dropped, so a row's list holds only filled cells and its positions
            // need not match columns; the checks therefore use contains, apart from the first
            // cell.
            Matcher td = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(tr.group(1));
            while (td.find()) if (!td.group(1).isEmpty()) cells.add(td.group(1));
            rows.add(cells);
        }
        return rows;
    }

    @Test
    void aReportIsWrittenWithItsRowsAndTotals() throws Exception {
        // J001 totals 21000 after a 1000 discount and J002 totals 16000, so the report should show
        // a total of 21000 + 16000 = 37000 and a discount of 1000; the text is split on ';' into
        // single statements.
        for (String sql : ("INSERT INTO barang (id,name,code,harga_jual) VALUES (11,'Sabun','S1',3000),(12,'Kopi','K1',8000); INSERT INTO pelanggan (id,code,name) VALUES (2,'B','Budi');"
                + "INSERT INTO jual (faktur_id,no,barang_id,banyak,diskon,total) VALUES (1,1,11,2,0,6000),(1,2,12,2,0,16000),(2,1,12,2,0,16000);"
                + "INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,diskon,total,cara_bayar_id,lunas_id,tgl_lunas) VALUES"
                + " (1,'J001','2024-01-10 09:00:00',1,1,22000,1000,21000,0,3,'2024-01-10 09:00:00'), (2,'J002','2024-01-20 10:00:00',2,1,16000,0,16000,0,3,'2024-01-20 10:00:00')")
                .split(";"))
            TestSupport.update(sql);
        Flaporan report = PrintTest.salesReport();
        List<List<String>> rows = export(report, "penjualan.xls");
        String all = rows.toString();
        // Row 0 holds the title and row 1 the period, January 2024, in which both invoices fall.
        assertTrue(rows.get(0).get(0).contains("Penjualan") && rows.get(1).contains(":  01-01-2024 s/d 31-01-2024"), all);
        assertTrue(rows.stream().anyMatch(r -> r.contains("J001") && r.contains("21000")), all);
        assertTrue(rows.stream().anyMatch(r -> r.contains("J002") && r.contains("Budi") && r.contains("16000")), all);
        assertTrue(rows.stream().anyMatch(r -> r.get(0).startsWith("Total") && r.contains("37000")) && rows.stream().anyMatch(r -> r.get(0).startsWith("Diskon") && r.contains("1000")), all);
    }

    @Test
    void theItemListIsWrittenAsShown() throws Exception {
        TestSupport.update("INSERT INTO barang (id, name, code, harga_jual, stok) VALUES (1, 'Gula & Garam', 'G1', 12500, 7), (2, 'Kopi Bubuk', 'K1', 9000, 3)");
        JDialog list = PrintTest.open("Edit Barang", Fedit_barang.class);
        List<List<String>> rows = export(list, "barang.xls");
        String all = rows.toString();
        // The ampersand in 'Gula & Garam' is expected as &amp;, so names are written as HTML text.
        assertTrue(all.contains("Gula &amp; Garam") && all.contains("Kopi Bubuk"), all);
        assertTrue(rows.stream().anyMatch(r -> r.contains("G1") && r.contains("12500")), all);
    }

    /** A purchase discount of 5 % is written as the fraction 0.05, shown as 5%. */
    @Test
    void aDiscountPercentIsWrittenAsItsFraction() throws Exception {
        TestSupport.update("INSERT INTO barang (id, name, code, harga_jual, diskon_beli) VALUES (3, 'Teh', 'T3', 4000, 5)");
        // Any item list left open earlier is closed first, so the list opened next is a new one
        // that includes T3.
        TestSupport.onEdt(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof Fedit_barang) w.dispose(); });
        JDialog list = PrintTest.open("Edit Barang", Fedit_barang.class);
        export(list, "diskon.xls");
        TestSupport.onEdt(() -> list.dispose());
        String html = Files.readString(new File(dir, "diskon.xls").toPath());
        // diskon_beli 5 is expected as x:num 0.05 with class xlpercent and the text 5%, the stored
        // percent divided by 100.
        assertTrue(html.contains("x:num=\"0.05\" class=xlpercent>5%</td>"), html);
    }
}
