/*
 * Logs in once as a licensed administrator and checks the main window that results. It checks
 * which tiles and menu items the administrator's rights produce and which tiles the retail fields
 * hold for other windows. It also checks that a tile and a menu item open their forms, and that
 * the clock's stock reminder in the title follows the stock table. Every test shares the frame
 * from the setup's one login. The helpers tiles and item read Swing state on the event thread and
 * are reused by the cashier's test.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The main window of the administrator: tiles and menu items by rights, tiles open their forms. */
class MainWindowTest {
    /**
     * The main window returned by the setup's login, shared by every test here.
     */
    static JFrame frame;

    @BeforeAll
    static void login() throws Exception {
        TestSupport.license();
        // the clock's reminder: the names of items at stock 0 or less, rotated, refreshed each second
        retail.setting.put("Reminder Refresh", "-1");
        retail.setting.put("Stok Reminder Limit", "0");
        frame = TestSupport.login("admin", "admin");
    }

    /** The tiles' captions without the html and the "[Ctrl+x] - " part. */
    static List<String> tiles(JFrame f) {
        return TestSupport.onEdt(() -> {
            List<String> list = new ArrayList<String>();
            for (JBmenu t : TestSupport.findAll(f, JBmenu.class, x -> true))
                list.add(t.getText().replaceAll("<[^>]*>", "").replaceFirst("^\\[[^]]*\\] - ", ""));
            return list;
        });
    }

    /**
     * Matches the top-level menu by exact caption, then the item by exact text, including items in
     * its submenus, as the "Hapus" check relies on. Returns null when the menu or the item is
     * absent, which the null checks below use.
     */
    static JMenuItem item(JFrame f, String menu, String text) {
        return TestSupport.onEdt(() -> {
            JMenuBar bar = f.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++)
                if (bar.getMenu(i).getText().equals(menu))
                    return TestSupport.find(bar.getMenu(i), JMenuItem.class, x -> x.getText().equals(text));
            return null;
        });
    }

    @Test
    void adminSeesTheTilesOfAllItsRights() {
        List<String> tiles = tiles(frame);
        // On a count other than 47, the message lists every caption found.
        assertEquals(47, tiles.size(), tiles.toString());
        for (String t : new String[] { "Tambah Barang", "Edit Barang", "Tambah Satuan Barang", "Edit Absensi", "Input Kas", "Bank Transfer",
                "Input Penukaran Poin", "Bayar Piutang", "Bayar Hutang", "Hapus Data Pembelian", "Laba Rugi", "Kartu Stok", "Saldo Bank",
                "Piu-tang Pelanggan", "Absensi", "Tambah Hak Akses Modul", "Setting Absensi", "Ganti Password" })
            assertTrue(tiles.contains(t), t + " in " + tiles);
        // The administrator gets no "Lihat Barang" tile, which the cashier's test expects for that
        // group.
        assertTrue(!tiles.contains("Lihat Barang"));

        List<String> menus = TestSupport.onEdt(() -> {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) list.add(frame.getJMenuBar().getMenu(i).getText());
            return list;
        });
        assertEquals(List.of("Data", "Transaksi", "Laporan", "Setting"), menus);
        JMenuItem hapus = item(frame, "Transaksi", "Hapus Data Penjualan");
        assertNotNull(hapus);
        // The item sits in a submenu: its parent is the popup of the "Hapus" menu, reached through
        // the popup's invoker.
        assertEquals("Hapus", TestSupport.onEdt(() -> ((JMenu) ((javax.swing.JPopupMenu) hapus.getParent()).getInvoker()).getText()));

        // the tiles other windows click, and their accelerators
        assertTrue(retail.cash_input_menu.getText().endsWith("Input Kas"));
        assertTrue(retail.cash_recap_menu.getText().endsWith("Kas"));
        assertTrue(retail.absensi_report_menu.getText().contains("[Ctrl+0]"));
        assertTrue(retail.sales_report_menu.getText().contains("[Ctrl+F9] - Penjualan"));
        assertTrue(retail.purchase_return_menu.getText().contains("[Ctrl+F10] - Retur Pembelian"));
        assertTrue(retail.receivable_payment_menu.getText().contains("Piutang"));
        assertTrue(retail.payable_payment_menu.getText().contains("Hutang"));
        assertEquals(KeyStroke.getKeyStroke("ctrl 5"), item(frame, "Transaksi", "Input Kas").getAccelerator());
        assertEquals(KeyStroke.getKeyStroke("ctrl Q"), item(frame, "Laporan", "Kas").getAccelerator());
        assertEquals(KeyStroke.getKeyStroke("ctrl 7"), item(frame, "Transaksi", "Input Penukaran Poin").getAccelerator());
        // the unit tiles come without a menu item
        assertNull(item(frame, "Data", "Tambah Satuan Barang"));
    }

    @Test
    void aTileOpensItsFormAndAMenuItemForwardsToItsTile() throws Exception {
        JBmenu tile = TestSupport.onEdt(() -> TestSupport.find(frame, JBmenu.class, x -> x.getText().endsWith("Tambah Satuan Barang")));
        // The click is queued rather than awaited; the form is then waited for by its title and
        // disposed before the next step.
        TestSupport.clickLater(tile);
        JDialog form = TestSupport.waitForDialog("Tambah Satuan Barang");
        TestSupport.onEdt(() -> form.dispose());

        JMenuItem item = item(frame, "Setting", "Ganti Password");
        TestSupport.clickLater(item);
        JDialog password = TestSupport.waitForDialog("Ganti Password");
        TestSupport.onEdt(() -> password.dispose());
    }

    /** The clock's stock reminder starts again at the first name when a refresh finds fewer names. */
    @Test
    void clockReminderStartsAgainWhenFewerItemsAreLow() throws Exception {
        TestSupport.update("INSERT INTO barang (id, code, name, stok) VALUES (31, 'G031', 'Gula', 0), (32, 'T032', 'Teh', 0), (33, 'K033', 'Kopi', 0)");
        // the clock writes into the active window's title
        TestSupport.onEdt(() -> { frame.toFront(); frame.requestFocus(); });
        // Waits until the focus manager reports the frame as the active window; before that the
        // title may not change.
        FormSupport.waitUntil(() -> TestSupport.onEdt(() -> retail.focus_manager.getActiveWindow() == frame));
        // Reaching 'Kopi', the third name, shows that the rotation has moved past the start.
        waitForTitle("'Kopi'");
        // the third name is restocked while it shows
        TestSupport.update("UPDATE barang SET stok=5 WHERE id=33");
        // With Kopi restocked, a refresh finds only two names, so the rotation must restart at
        // 'Gula' instead of staying past the list's end.
        waitForTitle("'Gula'");
    }

    /** Waits until the main window's title (the clock's) holds part; the reminder rotates every third refresh. */
    static void waitForTitle(String part) throws InterruptedException {
        // Allows 40 seconds, room for several rotations at one refresh per second.
        long end = System.currentTimeMillis() + 40000;
        while (!TestSupport.onEdt(() -> frame.getTitle()).contains(part) && System.currentTimeMillis() < end) Thread.sleep(100);
        // Checked again after the loop so that a timeout fails with the last title as its message.
        assertTrue(TestSupport.onEdt(() -> frame.getTitle()).contains(part), TestSupport.onEdt(() -> frame.getTitle()));
    }
}
