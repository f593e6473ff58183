/*
 * Runs the master-data forms through their tiles after one licensed administrator login. Add forms
 * are filled by label, saved and closed; edit forms change one table cell. Each result is read
 * back from the database with value. The add, close and edit helpers are shared, and the
 * point-exchange tests import them too. Each helper waits on visible state (a disabled save
 * button, a closed window, a refusal dialog) rather than a fixed delay. Further tests cover
 * refused empty fields, the list's filter, refresh and delete, and a kept column layout.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.FormSupport.*;
import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Units, customers, suppliers, users, groups, modules and group rights: add in Ftambah_*, edit in Fedit_*. */
class MasterDataTest {

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
    }

    /** Opens an add form, fills label/value pairs, saves it and closes it. */
    static void add(String tile, Class<? extends Ftambah> type, String... pairs) throws Exception {
        Ftambah d = open(tile, type);
        // pairs alternates label and value, so its length must be even; an odd length runs past
        // the array's end.
        for (int i = 0; i < pairs.length; i += 2) fill(d, pairs[i], pairs[i + 1]);
        clickLater(d.Bsimpan);
        // Saving counts as done once the save button turns disabled; a dialog whose title contains
        // "Gagal" ends the wait early as a refusal.
        waitUntil(() -> !onEdt(() -> d.Bsimpan.isEnabled()) || findDialog(x -> x.getTitle().contains("Gagal")) != null);
        JDialog refusal = findDialog(x -> x.getTitle().contains("Gagal"));
        // The message is built only on failure, from the refusal's text.
        assertNull(refusal, () -> "save refused: " + message(refusal));
        close(d);
    }

    /** Leaves a form by its exit button; returns once it is gone or shows a message of its own. */
    static void close(Window d) throws Exception {
        clickLater(button((Container) d, "keluar"));
        // Any dialog owned by the form also ends the wait, leaving it for the caller to answer.
        waitUntil(() -> !onEdt(() -> d.isShowing()) || findDialog(x -> x.getOwner() == d) != null);
    }

    /** Opens an edit form, edits model column col of the row whose column keyCol reads key, closes it. */
    static void edit(String tile, Class<? extends Fedit> type, int keyCol, String key, int col, String text) throws Exception {
        Fedit d = open(tile, type);
        JTable t = d.table;
        // Searches the model rows, so the view's sort and filter cannot hide the key, then
        // converts the match to the view row. A match filtered out of view also yields -1.
        int row = onEdt(() -> {
            for (int r = 0; r < t.getModel().getRowCount(); r++)
                if (t.getModel().getValueAt(r, keyCol).toString().equals(key)) return t.convertRowIndexToView(r);
            return -1;
        });
        assertTrue(row >= 0, "row " + key + " not shown");
        editCell(t, row, col, text);
        close(d);
    }

    @Test
    void unit() throws Exception {
        add("Tambah Satuan Barang", Ftambah_satuan.class, "Satuan Barang", "dus", "Keterangan", "isi 12");
        assertEquals("isi 12", value("SELECT keterangan FROM barang_satuan WHERE name='dus'"));
        // Renames the unit through its name column; the note is then looked up under the new name,
        // which shows that the same row was edited.
        edit("Edit Satuan Barang", Fedit_satuan.class, 1, "dus", 1, "box");
        assertEquals("isi 12", value("SELECT keterangan FROM barang_satuan WHERE name='box'"));
    }

    @Test
    void customer() throws Exception {
        add("Tambah Pelanggan", Ftambah_pelanggan.class, "Nama Pelanggan", "Budi", "Kode Pelanggan", "P01", "Kota", "Bogor");
        assertEquals("Bogor", value("SELECT kota FROM pelanggan WHERE code='P01' AND name='Budi'"));
        edit("Edit Pelanggan", Fedit_pelanggan.class, 1, "P01", 2, "Budi Santoso");
        assertEquals("Budi Santoso", value("SELECT name FROM pelanggan WHERE code='P01'"));
    }

    @Test
    void supplier() throws Exception {
        add("Tambah Supplier", Ftambah_supplier.class, "Nama Supplier", "CV Maju", "Kode Supplier", "S01", "Diskon", "5");
        assertEquals("5", value("SELECT diskon FROM supplier WHERE code='S01'"));
        // Column 7 of the supplier model holds the city.
        edit("Edit Supplier", Fedit_supplier.class, 1, "S01", 7, "Depok");
        assertEquals("Depok", value("SELECT kota FROM supplier WHERE code='S01'"));
    }

    /** A group right with the module combo left at "[ Pilih Modul ..... ]": the form says so and writes nothing. */
    @Test
    void groupRightWithoutAModuleIsRefused() throws Exception {
        // Counted as text before and after, so any row written makes the two differ.
        String before = value("SELECT COUNT(*) FROM user_grup_modul");
        Ftambah d = open("Tambah Hak Akses Modul", Ftambah_grup_modul.class);
        fill(d, "Grup User", "kasir");
        clickLater(d.Bsimpan);
        assertTrue(answer("Isian Kosong", "OK").contains("Isian tidak boleh kosong"));
        assertEquals(before, value("SELECT COUNT(*) FROM user_grup_modul"));
        close(d);
    }

    @Test
    void userGroupModuleAndRight() throws Exception {
        add("Tambah Grup User", Ftambah_grup.class, "Grup User", "Gudang Malam", "Keterangan", "staf gudang");
        edit("Edit Grup User", Fedit_grup.class, 1, "Gudang Malam", 2, "staf");
        assertEquals("staf", value("SELECT keterangan FROM user_grup WHERE name='Gudang Malam'"));

        add("Tambah Modul", Ftambah_modul.class, "Modul", "Stok Opname", "Keterangan", "hitung stok");
        edit("Edit Modul", Fedit_modul.class, 1, "Stok Opname", 2, "opname");
        assertEquals("opname", value("SELECT keterangan FROM modul WHERE name='Stok Opname'"));

        add("Tambah Hak Akses Modul", Ftambah_grup_modul.class, "Grup User", "Gudang Malam", "Modul", "Stok Opname");
        // Each change to a group's rights is followed by a message matched by "jalankan kembali",
        // which is answered before the next step.
        answer("jalankan kembali", null);
        String grup = value("SELECT id FROM user_grup WHERE name='Gudang Malam'"), modul = value("SELECT id FROM modul WHERE name='Stok Opname'");
        assertEquals("1", value("SELECT COUNT(*) FROM user_grup_modul WHERE grup_id=" + grup + " AND modul_id=" + modul));
        // Changes the new right's module from Stok Opname to Penjualan; the count below shows that
        // the right now points at Penjualan.
        edit("Edit Hak Akses Modul", Fedit_grup_modul.class, 1, "Stok Opname", 1, "Penjualan");
        answer("jalankan kembali", null);
        assertEquals("1", value("SELECT COUNT(*) FROM user_grup_modul WHERE grup_id=" + grup + " AND modul_id=(SELECT id FROM modul WHERE name='Penjualan')"));

        add("Tambah User", Ftambah_user.class, "Username", "rina", "Password", "r1", "Konfirmasi Password", "r1",
                "Nama Lengkap", "Rina", "Grup", "Gudang Malam");
        // The password is checked through MD5 in SQL, so the form must store it hashed that way.
        assertEquals(grup, value("SELECT grup_id FROM user WHERE username='rina' AND password=MD5('r1')"));
        edit("Edit User", Fedit_user.class, 2, "rina", 3, "Rina Wati");
        assertEquals("Rina Wati", value("SELECT nama FROM user WHERE username='rina'"));
    }

    @Test
    void emptyRequiredFieldIsRefused() throws Exception {
        Ftambah_satuan d = open("Tambah Satuan Barang", Ftambah_satuan.class);
        fill(d, "Keterangan", "tanpa nama");
        clickLater(d.Bsimpan);
        assertTrue(answer("Isian Kosong", "OK").contains("tidak boleh kosong"));
        assertEquals("0", value("SELECT COUNT(*) FROM barang_satuan WHERE keterangan='tanpa nama'"));
        // Disposed directly, since the refused form is still open.
        onEdt(() -> d.dispose());
    }

    @Test
    void listFiltersRefreshesAndDeletes() throws Exception {
        update("INSERT INTO barang_satuan (id, name, keterangan) VALUES (21, 'rim', 'kertas'), (22, 'lusin', '12 biji')");
        Fedit_satuan d = open("Edit Satuan Barang", Fedit_satuan.class);
        // above "Delayed Filter Rows" the filter waits for a pause in typing, or for Enter
        retail.setting.put("Delayed Filter Rows", "1");
        onEdt(() -> d.searchField.setText("kertas"));
        // Setting the text alone has not filtered yet, so rim, lusin and any earlier units still
        // show.
        assertTrue(onEdt(() -> d.table.getRowCount()) > 1);
        onEdt(() -> d.searchField.postActionEvent());
        // Enter applies the filter at once, leaving only rim, whose note reads 'kertas'.
        assertEquals(1, (int) onEdt(() -> d.table.getRowCount()));
        retail.setting.remove("Delayed Filter Rows");
        update("INSERT INTO barang_satuan (id, name, keterangan) VALUES (23, 'rol', 'kertas gulung')");
        // Refresh reloads from the database, picking up 'rol', and clears the search text.
        click(retail.Brefresh);
        assertEquals("", onEdt(() -> d.searchField.getText()));
        onEdt(() -> d.searchField.setText("kertas"));
        // Without the setting, typing filters at once: 'kertas' now matches rim and rol.
        assertEquals(2, (int) onEdt(() -> d.table.getRowCount()));
        onEdt(() -> d.table.setRowSelectionInterval(0, 0));
        // Reads the name from model column 1, mapped to its view position because a kept layout
        // may have moved the columns.
        String gone = onEdt(() -> d.table.getValueAt(0, d.table.convertColumnIndexToView(1)).toString());
        clickLater(d.Bhapus);
        answer("Konfirmasi", "Ya");
        // The delete runs after the confirmation, so the test waits on the database rather than on
        // the table.
        waitUntil(() -> "0".equals(value("SELECT COUNT(*) FROM barang_satuan WHERE name='" + gone + "'")));
        assertEquals(1, (int) onEdt(() -> d.table.getRowCount()));
        close(d);
    }

    /** Brackets and plus signs in the filter are plain characters. */
    @Test
    void filterTakesBracketsAsTyped() throws Exception {
        update("INSERT INTO barang_satuan (id, name, keterangan) VALUES (31, 'pak', 'isi (10+2)'), (32, 'pak besar', 'isi 102')");
        Fedit_satuan d = open("Edit Satuan Barang", Fedit_satuan.class);
        // As a regular expression the unclosed bracket would not compile; as plain text it matches
        // 'isi (10+2)' only, not 'isi 102'.
        onEdt(() -> d.searchField.setText("(10+2"));
        assertEquals(1, (int) onEdt(() -> d.table.getRowCount()));
        close(d);
    }

    @Test
    void tableLayoutIsKept() throws Exception {
        Fedit_satuan d = open("Edit Satuan Barang", Fedit_satuan.class);
        int moved = onEdt(() -> {
            // Moves the third model column to the front and widens it; its model index identifies
            // it once the form is rebuilt.
            javax.swing.table.TableColumn c = d.table.getColumnModel().getColumn(2);
            d.table.getColumnModel().moveColumn(2, 0);
            c.setPreferredWidth(333);
            c.setWidth(333);
            return c.getModelIndex();
        });
        clickLater(button(d, "keluar"));
        waitUntil(() -> !onEdt(() -> d.isShowing()));
        // A fresh form must restore the saved order and width.
        Fedit_satuan again = open("Edit Satuan Barang", Fedit_satuan.class);
        assertEquals(moved, (int) onEdt(() -> again.table.getColumnModel().getColumn(0).getModelIndex()));
        assertEquals(333, (int) onEdt(() -> again.table.getColumnModel().getColumn(0).getWidth()));
        clickLater(button(again, "keluar"));
        waitUntil(() -> !onEdt(() -> again.isShowing()));
    }
}
