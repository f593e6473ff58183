/*
 * Drives the item forms through the main window's tiles and checks the barang table and the image
 * folder after each action. start turns on the unit, multi-unit and minimum-stock settings and
 * adds unit 2 'dus'. It also points direktori_gambar at target/gambar, a folder all tests share.
 * column and rowOf map a column name or an item code to model indexes of the list's table. The
 * image tests pick a file through retail.thumbnail_chooser before saving.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.FormSupport.*;
import static com.torlario.retail_base.MasterDataTest.*;
import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Items: add with two units (Ftambah_barang), price edited in the list (Fedit_barang), minimum-stock filter, image. */
class ItemTest {

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
        // These go in before any form opens, since the tests below rely on the second unit and on
        // the stok_min filter keyword.
        retail.setting.put("Tampilkan Satuan", "ya");
        retail.setting.put("Multi Satuan", "ya");
        retail.setting.put("Stok Reminder Limit", "stok_min");
        retail.setting.put("Filter Query Edit Barang di Fitur Transaksi", "yafilter_stok_min");
        // 'dus' gets id 2, which the first test expects as satuan2_id; 'pcs' is expected as id 1.
        update("INSERT INTO barang_satuan (id, name, keterangan) VALUES (2, 'dus', '')");
        new File("target/gambar").mkdirs();
        db_connection.cfg.put("direktori_gambar", "target/gambar/");
    }

    static int column(JTable t, String name) {
        // The list's model is a db_connection whose col_index gives the model index of a named
        // column.
        return onEdt(() -> ((db_connection) t.getModel()).col_index.get(name));
    }

    @Test
    void addWithTwoUnitsAndEditPriceInTheList() throws Exception {
        // add takes label and value pairs: 24 pieces, with 12 pieces in one dus.
        add("Tambah Barang", Ftambah_barang.class, "Nama Barang", "Teh Celup", "Kode Barang (barcode)", "B01",
                "Stok", "24", "Satuan", "pcs", "Harga Beli (Rp.)", "1000", "Harga Jual (Rp.)", "1500", "Satuan2", "dus", "Isi", "12");
        // Expected: stok 24, satuan_id 1 (pcs), satuan2_id 2 (dus), isi_satuan2 12, harga_jual
        // 1500.
        assertEquals("24 1 2 12 1500", value("SELECT CONCAT_WS(' ', stok, satuan_id, satuan2_id, isi_satuan2, harga_jual) FROM barang WHERE code='B01'"));

        Fedit_barang d = open("Edit Barang", Fedit_barang.class);
        // rowOf gives a model row, but editCell needs a view row, because the list may be sorted
        // or filtered.
        int row = onEdt(() -> d.table.convertRowIndexToView(rowOf(d.table, "B01")));
        editCell(d.table, row, column(d.table, "harga_jual"), "1750");
        // The database is polled, for up to 10 s, until the edited price is stored.
        waitUntil(() -> "1750".equals(value("SELECT harga_jual FROM barang WHERE code='B01'")));
        // 'Tampilkan Margin Harga Jual': the price shows its margin over harga_beli
        assertTrue(onEdt(() -> {
            int c = d.table.convertColumnIndexToView(column(d.table, "harga_jual"));
            // prepareRenderer builds the component the cell would paint; with harga_beli 1000 and
            // harga_jual 1750 the margin is (1750 - 1000) / 1000 = 75%.
            Component r = d.table.prepareRenderer(d.table.getCellRenderer(row, c), row, c);
            return find((Container) r, JLabel.class, l -> "75%".equals(l.getText())) != null;
        }));
        clickLater(button(d, "keluar"));
        waitUntil(() -> !onEdt(() -> d.isShowing()));
    }

    /**
     * Scans model column 2, the item code, and returns -1 when no row holds the code.
     */
    static int rowOf(JTable t, String code) {
        for (int r = 0; r < t.getModel().getRowCount(); r++)
            if (t.getModel().getValueAt(r, 2).toString().equals(code)) return r;
        return -1;
    }

    @Test
    void minimumStockFilterShowsItemsAtOrBelowTheirMinimum() throws Exception {
        // M1 has stok 2, at or below its stok_min of 5; M2 has 50, above it.
        update("INSERT INTO barang (id, code, name, stok, stok_min) VALUES (101, 'M1', 'Gula', 2, 5), (102, 'M2', 'Kopi', 50, 5)");
        Fedit_barang d = open("Edit Barang", Fedit_barang.class);
        // The keyword set in the 'Filter Query...' setting filters the list; the check then
        // expects no visible row with stok above 5.
        onEdt(() -> d.searchField.setText("filter_stok_min"));
        assertEquals(-1, (int) onEdt(() -> {
            for (int r = 0; r < d.table.getRowCount(); r++)
                if (((db_connection) d.table.getModel()).getIntAt(d.table.convertRowIndexToModel(r), "stok") > 5) return r;
            return -1;
        }));
        assertTrue(onEdt(() -> d.table.getRowCount() >= 1));
        onEdt(() -> d.searchField.setText(""));
        // With the search cleared, at least M1 and M2 show again.
        assertTrue(onEdt(() -> d.table.getRowCount() >= 2));
        clickLater(button(d, "keluar"));
        waitUntil(() -> !onEdt(() -> d.isShowing()));
    }

    @Test
    void imageChosenForANewItemIsSavedWithIt() throws Exception {
        File png = new File("target/foto.png");
        // A blank 40x30 PNG on disk is the file chosen below.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Ftambah_barang d = open("Tambah Barang", Ftambah_barang.class);
        fill(d, "Nama Barang", "Sabun");
        fill(d, "Kode Barang (barcode)", "B02");
        fill(d, "Harga Jual (Rp.)", "3000");
        clickLater(button(d, "File Gambar"));
        JFileChooser chooser = onEdt(() -> retail.thumbnail_chooser);
        waitUntil(() -> onEdt(() -> chooser.isShowing()));
        onEdt(() -> {
            chooser.setSelectedFile(png.getAbsoluteFile());
            chooser.approveSelection();
        });
        clickLater(d.Bsimpan);
        waitUntil(() -> !value("SELECT IFNULL(MAX(gambar),'') FROM barang WHERE code='B02'").isEmpty());
        String name = value("SELECT gambar FROM barang WHERE code='B02'");
        // The stored name is expected to start with the code and ' - ' and to end with .png.
        assertTrue(name.startsWith("B02 - ") && name.endsWith(".png"), name);
        // The copy in the image folder is awaited under the stored name.
        waitUntil(() -> new File("target/gambar/" + name).isFile());
        clickLater(button(d, "keluar"));
    }

    /** An image stays chosen until its file is written: a cancelled second choice keeps it, a failed write keeps it for the next save. */
    @Test
    void imageStaysChosenUntilItsFileIsWritten() throws Exception {
        File png = new File("target/foto.png"), dir = new File("target/gambar-baru");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // The folder is emptied and removed, so the first save below finds it missing.
        for (File f : dir.isDirectory() ? dir.listFiles() : new File[0]) f.delete();
        dir.delete();
        db_connection.cfg.put("direktori_gambar", "target/gambar-baru/");
        try {
            Ftambah_barang d = open("Tambah Barang", Ftambah_barang.class);
            fill(d, "Nama Barang", "Sikat");
            fill(d, "Kode Barang (barcode)", "B03");
            fill(d, "Harga Jual (Rp.)", "4000");
            JFileChooser chooser = onEdt(() -> retail.thumbnail_chooser);
            clickLater(button(d, "File Gambar"));
            waitUntil(() -> onEdt(() -> chooser.isShowing()));
            onEdt(() -> {
                chooser.setSelectedFile(png.getAbsoluteFile());
                chooser.approveSelection();
            });
            // A second chooser opening that is cancelled must keep the first choice.
            clickLater(button(d, "File Gambar"));
            waitUntil(() -> onEdt(() -> chooser.isShowing()));
            onEdt(() -> chooser.cancelSelection());
            // the image folder is missing: the item is taken back
            clickLater(d.Bsimpan);
            // answer closes the 'Kesalahan' message with OK and returns its text; after the failed
            // image write, no B03 row may remain.
            assertTrue(answer("Kesalahan", "OK").contains("Gambar Gagal"));
            assertEquals("0", value("SELECT COUNT(*) FROM barang WHERE code='B03'"));
            // Once the folder exists, the same form saves again and the image that is still chosen
            // gets written.
            dir.mkdirs();
            clickLater(d.Bsimpan);
            waitUntil(() -> !value("SELECT IFNULL(MAX(gambar),'') FROM barang WHERE code='B03'").isEmpty());
            String name = value("SELECT gambar FROM barang WHERE code='B03'");
            waitUntil(() -> new File(dir, name).isFile());
            clickLater(button(d, "keluar"));
        } finally {
            // Restored even when the test fails, since the other tests expect target/gambar/.
            db_connection.cfg.put("direktori_gambar", "target/gambar/");
        }
    }
}
