/*
 * Builds a fixed set of credit sales and one credit purchase, then opens the receivable and
 * payable subtotal reports and the receivable settlement report, and checks totals and rows in
 * jual_faktur and kas. Settlement edits go through the report's table: the status cell (model
 * column 14) and the amount-owed cell (column 15). With 'Aktifkan Cicilan' on, column 14 instead
 * gives a button that opens a payment dialog. All tests share one database loaded once. J004 is
 * dated in February, so the January-range checks hold whichever test runs first.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Receivables and payables: their subtotals, and settling credit sales in the settlement report by
 * the status and amount cells, or by instalments when 'Aktifkan Cicilan' is on.
 */
class SettlementTest {

    /**
     * J002 owes 16000 and J003 owes 5000 in total_non_tunai; both start with lunas_id 1 and a zero
     * tgl_lunas.
     */
    static final String DATA = "INSERT INTO barang (id,name,code,stok,harga_beli,harga_jual) VALUES (1,'Kopi','K1',20,5000,8000);"
            + "INSERT INTO pelanggan (id,code,name) VALUES (2,'B','Budi'); INSERT INTO supplier (id,code,name) VALUES (2,'T','Toko Grosir');"
            + "INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,total,cara_bayar_id,lunas_id,tgl_lunas,total_non_tunai,jatuh_tempo) VALUES"
            + " (1,'J002','2024-01-20 10:00:00',2,2,16000,16000,-1,1,'0000-00-00',16000,'2024-02-20'),"
            + " (2,'J003','2024-01-22 10:00:00',1,1,5000,5000,-1,1,'0000-00-00',5000,'2024-02-22');"
            + "INSERT INTO jual (faktur_id,no,barang_id,banyak,diskon,total) VALUES (1,1,1,2,0,16000),(2,1,1,1,3000,5000);"
            + "INSERT INTO beli_faktur (id,no_faktur,tgl_faktur,supplier_id,user_id,sub_total,total,cara_bayar_id,lunas_id,total_non_tunai) VALUES (1,'B001','2024-01-05 08:00:00',2,1,40000,40000,1,1,40000);"
            + "INSERT INTO beli (faktur_id,no,barang_id,banyak,diskon,total) VALUES (1,1,1,8,0,40000)";

    @BeforeAll
    static void start() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
        // Each statement is sent on its own. No literal in DATA contains a semicolon, so the split
        // falls only between statements.
        for (String sql : DATA.split(";")) TestSupport.update(sql);
    }

    /**
     * The SQL is built by concatenation, so column may be an expression, as the CONCAT_WS call in
     * aSecondLineIsRefused uses. The result is null when no row matches.
     */
    static String faktur(String column, String no) throws Exception {
        return TestSupport.value("SELECT " + column + " FROM jual_faktur WHERE no_faktur='" + no + "'");
    }

    /** The view row of invoice no; starts editing its cell of model column c. */
    static JTable edit(String no, int c) {
        return TestSupport.onEdt(() -> {
            JTable t = Flaporan.table;
            int row = 0;
            while (!t.getValueAt(row, 0).equals(no)) row++;
            // Column c is a model index; the conversion keeps the edit on the right cell when the
            // view's columns are ordered differently.
            t.changeSelection(row, t.convertColumnIndexToView(c), false, false);
            t.editCellAt(row, t.convertColumnIndexToView(c));
            return t;
        });
    }

    /** Pays amount of invoice no through its "lunaskan" button. */
    static void instalment(String no, String amount) throws Exception {
        JTable t = edit(no, 14);
        // With instalments on, the editor of column 14 is a button. clickLater is used because the
        // dialog it opens is modal and would block onEdt.
        TestSupport.clickLater((AbstractButton) TestSupport.onEdt(() -> t.getEditorComponent()));
        JDialog d = (JDialog) TestSupport.waitForWindow(w -> w instanceof JDialog && !(w instanceof Flaporan) && ((JDialog) w).getTitle().equals("Pelunasan Piutang"));
        // Of the dialog's fields, the amount field is the editable one with a 24-point font.
        TestSupport.onEdt(() -> TestSupport.find(d, JTextField.class, x -> x.isEditable() && x.getFont().getSize() == 24).setText(amount));
        TestSupport.clickLater(TestSupport.button(d, "OK"));
        // Draining the queue lets the OK click and its database writes finish before the caller
        // reads jual_faktur.
        TestSupport.idle();
        ReportTest.noError();
    }

    @Test
    void subtotalsAndSettlement() throws Exception {
        Utang_subTotal piutang = new Utang_subTotal(), hutang = new Utang_subTotal();
        TestSupport.onEdt(() -> {
            // true and false build the receivable and payable variants, as the report titles
            // checked below show.
            piutang.buildMenu(true);
            hutang.buildMenu(false);
        });
        Flaporan f = ReportTest.open(() -> piutang.menuItem.doClick(), "Piutang SubTotal Pelanggan");
        ReportTest.lihat(f, "2024-01-01", "2024-01-31", null);
        assertEquals(2, ReportTest.rows());
        // 16000 + 5000 from J002 and J003.
        assertEquals("21000", ReportTest.sum(f.Ttotal));
        ReportTest.lihat(f, "2024-01-01", "2024-01-31", "admin");
        // Narrowed to admin, one row remains, and its 5000 matches J003 alone.
        assertEquals(1, ReportTest.rows());
        assertEquals("5000", ReportTest.sum(f.Ttotal));
        ReportTest.close(f);
        f = ReportTest.open(() -> hutang.menu.doClick(), "Hutang SubTotal Supplier");
        ReportTest.lihat(f, "2024-01-01", "2024-01-31", null);
        assertEquals("Toko Grosir", ReportTest.cell(0, "Supplier"));
        assertEquals("40000", ReportTest.sum(f.Ttotal));
        ReportTest.close(f);

        // J002 paid in cash through its status cell, J003's amount owed typed in
        Utang utang = new Utang(new SettlementStatusEditListener(), new SettlementTextEditListener());
        TestSupport.onEdt(() -> utang.buildMenu(true));
        f = ReportTest.open(() -> utang.menu.doClick(), "Pelunasan Piutang");
        ReportTest.lihat(f, "2024-01-01", "2024-01-31", null);
        assertEquals(2, ReportTest.rows());
        JTable t = edit("J002", 14);
        TestSupport.onEdt(() -> {
            JComboBox combo = (JComboBox) t.getEditorComponent();
            combo.setSelectedIndex(((JCdb) combo).my_index_of("Cash"));
            t.getCellEditor().stopCellEditing();
        });
        // Choosing Cash sets lunas_id 3, which is Cash's id in def_lunas, and fills tgl_lunas.
        assertEquals("3", faktur("lunas_id", "J002"));
        assertNotEquals(null, faktur("tgl_lunas", "J002"));
        edit("J003", 15);
        TestSupport.onEdt(() -> {
            ((JTextField) t.getEditorComponent()).setText("4000");
            t.getCellEditor().stopCellEditing();
        });
        assertEquals("4000", faktur("total_non_tunai", "J003"));
        ReportTest.close(f);

        // with instalments J003 pays 1500 and then the rest
        retail.setting.put("Aktifkan Cicilan", "ya");
        f = ReportTest.open(() -> utang.menuItem.doClick(), "Pelunasan Piutang");
        ReportTest.lihat(f, "2024-01-01", "2024-01-31", null);
        instalment("J003", "1500");
        // Paying 1500 of the 4000 owed leaves 2500, and lunas_id stays 1 while money is still
        // owed.
        assertEquals("2500", faktur("total_non_tunai", "J003"));
        assertEquals("1", faktur("lunas_id", "J003"));
        assertEquals("1500", TestSupport.value("SELECT amount FROM kas WHERE keterangan='Cicilan Piutang Faktur: J003'"));
        instalment("J003", "2500");
        assertEquals("0", faktur("total_non_tunai", "J003"));
        // The second payment clears the rest: 2500 − 2500 = 0, and lunas_id becomes 2.
        assertEquals("2", faktur("lunas_id", "J003"));
        // The 4000 equals the two instalments, 1500 + 2500.
        assertEquals("4000", TestSupport.value("SELECT SUM(amount) FROM kas WHERE masuk_keluar=1 AND lunas_id=2"));
        ReportTest.close(f);
    }

    /**
     * With captions in English, the instalment report translates the default payment types only:
     * a type named in Indonesian keeps its name.
     */
    @Test
    void paymentTypeNamesKeptOnTranslation() throws Exception {
        TestSupport.update("UPDATE def_lunas SET name='Tunai' WHERE id=2");
        // The values put returns are kept, so finally can put them back for the other tests in
        // this JVM.
        String language = retail.setting.put("Multi Language", "ya"), cicilan = retail.setting.put("Aktifkan Cicilan", "ya");
        try {
            Utang utang = new Utang(new SettlementStatusEditListener(), new SettlementTextEditListener());
            TestSupport.onEdt(() -> utang.buildMenu(true));
            // The English caption of the report title shows the language setting took effect.
            Flaporan f = ReportTest.open(() -> utang.menuItem.doClick(), "Settlement Receivable");
            TestSupport.click(TestSupport.button(f, "exit"));
            // Id 2, renamed to Tunai above, still reads Tunai after the report opened in English.
            assertEquals("Blm Lunas,Tunai,Cash", TestSupport.value("SELECT GROUP_CONCAT(name ORDER BY id) FROM def_lunas"));
        } finally {
            retail.setting.put("Multi Language", language);
            retail.setting.put("Aktifkan Cicilan", cicilan);
            // Puts back Bank, the id 2 name that the other tests' data expects.
            TestSupport.update("UPDATE def_lunas SET name='Bank' WHERE id=2");
        }
    }

    /** A two-line credit sale: its status and its amount owed are refused on its second line. */
    @Test
    void aSecondLineIsRefused() throws Exception {
        // The setting is removed because subtotalsAndSettlement may already have turned
        // instalments on in this JVM. That would give column 14 a button editor instead of the
        // status combo.
        retail.setting.remove("Aktifkan Cicilan");
        TestSupport.update("INSERT INTO jual_faktur (id,no_faktur,tgl_faktur,pelanggan_id,user_id,sub_total,total,cara_bayar_id,lunas_id,tgl_lunas,total_non_tunai,jatuh_tempo)"
                + " VALUES (3,'J004','2024-02-10 10:00:00',2,1,24000,24000,-1,1,'0000-00-00',24000,'2024-03-10')");
        TestSupport.update("INSERT INTO jual (faktur_id,no,barang_id,banyak,diskon,total) VALUES (3,1,1,1,0,8000),(3,2,1,2,0,16000)");
        Utang utang = new Utang(new SettlementStatusEditListener(), new SettlementTextEditListener());
        TestSupport.onEdt(() -> utang.buildMenu(true));
        Flaporan f = ReportTest.open(() -> utang.menu.doClick(), "Pelunasan Piutang");
        ReportTest.lihat(f, "2024-02-01", "2024-02-29", null);
        // One row for each line of J004, so view row 1 is its second line.
        assertEquals(2, ReportTest.rows());
        JTable t = Flaporan.table;
        for (int c : new int[] { 14, 15 }) {
            // invokeLater is used because the refusal is a modal dialog, which would block a
            // waiting onEdt call.
            SwingUtilities.invokeLater(() -> {
                t.changeSelection(1, t.convertColumnIndexToView(c), false, false);
                t.editCellAt(1, t.convertColumnIndexToView(c));
                if (t.getEditorComponent() instanceof JComboBox) ((JComboBox) t.getEditorComponent()).setSelectedIndex(((JCdb) t.getEditorComponent()).my_index_of("Cash"));
                else ((JTextField) t.getEditorComponent()).setText("4000");
                t.getCellEditor().stopCellEditing();
            });
            String msg = TestSupport.answer("Update Status Pelunasan Gagal", "OK");
            assertTrue(msg.contains("baris pertama"), msg);
        }
        // Both edits were refused, so J004 keeps lunas_id 1 and owes its full 24000.
        assertEquals("1 24000", faktur("CONCAT_WS(' ', lunas_id, total_non_tunai)", "J004"));
        ReportTest.close(f);
    }
}
