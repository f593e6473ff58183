package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** A user of the seeded 'kasir' group sees only the tiles of that group's rights (a JVM of its own, see pom.xml). */
class MainWindowUserTest {
    @Test
    void aCashierSeesFewerTiles() throws Exception {
        Flogin login = TestSupport.start();
        // The password is MD5 of an empty string, so an empty entry logs in; grup_id 2 is the
        // seeded group.
        TestSupport.update("INSERT INTO `user` (username, password, nama, gender, grup_id, aktif) VALUES ('kasir1', MD5(''), 'Kasir Satu', 1, 2, 1)");
        TestSupport.submitLogin(login, "kasir1", "");
        // as TestSupport.login waits: the expiry notice (no licence) is closed
        long end = System.currentTimeMillis() + 20000;
        // Up to 20 seconds; each pass closes the expiry notice, which blocks the main window.
        while (!TestSupport.onEdt(() -> retail.main_frame.isShowing()) && System.currentTimeMillis() < end) {
            JDialog notice = TestSupport.findDialog(d -> d.getTitle() != null && d.getTitle().contains("Masa Aktif"));
            if (notice != null) TestSupport.onEdt(() -> notice.dispose());
            Thread.sleep(100);
        }
        JFrame frame = retail.main_frame;
        List<String> tiles = MainWindowTest.tiles(frame);
        // Sorted so tile order does not matter; "Penjualan" appears twice (form and report).
        Collections.sort(tiles);
        // 'Penjualan' (form and report), 'Ganti Password', and the item list as "Lihat Barang"
        assertEquals(List.of("Ganti Password", "Lihat Barang", "Penjualan", "Penjualan"), tiles);
        assertNotNull(retail.sales_report_menu);
        // Menus for rights the user lacks are never created, so the field stays null.
        assertNull(retail.cash_input_menu);
        assertNull(MainWindowTest.item(frame, "Data", "Edit Barang"));
        assertNotNull(MainWindowTest.item(frame, "Data", "Lihat Barang"));
    }
}
