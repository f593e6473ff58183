package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** db_connection against the test database: the JDBC contract, the grid write-back, encrypt/decrypt. */
class DbConnectionTest {
    /**
     * Compared through translate_plain so the check holds in whatever language the program is set
     * to.
     */
    static final String NO_ROW = retail.translate_plain("tidak ada data yang bisa diupdate");

    /** A configuration file of our own (the shipped one may not exist yet), read as the program reads it. */
    @BeforeAll
    static void config() throws Exception {
        // Leaves only unit id 1, which the grid tests below read, remove and put back.
        TestSupport.update("DELETE FROM barang_satuan WHERE id > 1");
        File f = new File("target/dbc-konfigurasi.txt");
        f.getParentFile().mkdirs();
        // Lines end in CRLF and the password is stored encrypted and quoted, in the layout
        // read_cfg parses.
        Files.writeString(f.toPath(), "# File Konfigurasi\r\n// Author : test\r\n\r\nDatabase : " + TestSupport.DB + "\r\nUser     : retail\r\nPassword : \""
                + new db_connection().encrypt("retail".toCharArray(), new db_connection().encryptionKey) + "\"\r\nHost     : localhost\r\nSocket   : 3306\r\nDBMS     : mysql\r\n",
                StandardCharsets.UTF_8);
        db_connection.cfg.put("file_konfigurasi", f.getPath());
        // cfg must point at the file before it is read again.
        retail.read_cfg();
    }

    @Test
    void scriptsParamsVariablesAndErrors() throws Exception {
        db_connection db = new db_connection();
        // a script runs to its end: the first result set is kept, an error further on is reported
        db.exec("SET @v = 5;\nSELECT @v + ?, ? COLLATE utf8_general_ci, CAST('0000-00-00' AS DATE);\nSELECT 2", new String[] { "2", "x" }, true);
        // assertSame, not assertEquals: err_msg must be reset to the literal "", not to another
        // empty string.
        assertSame("", db.err_msg);
        assertTrue(db.rs.next());
        assertEquals(7, db.rs.getInt(1));
        assertEquals("x", db.rs.getString(2));
        db.exec("SELECT @v");
        assertTrue(db.rs.next());
        assertEquals(5, db.rs.getInt(1), "user variables live as long as the connection");
        db.exec("SELECT 1;\nSELECT x FROM no_such_table;\nSELECT 3");
        assertTrue(db.err_msg.contains("no_such_table"), db.err_msg);

        // DML that changes nothing is reported, summed over the script; SET and a real change are not
        db.exec("UPDATE barang_satuan SET name = 'x' WHERE id = -99");
        assertTrue(db.err_msg.contains(NO_ROW), db.err_msg);
        // The first UPDATE matches nothing, so @ok stays 0 and the second matches nothing too.
        // That is 0 + 0 rows over the script, which is reported.
        db.exec("SET @ok = 0;\nUPDATE barang_satuan SET id = id + 1-(@ok := 1) WHERE id = -99;\nUPDATE barang_satuan SET keterangan = 'b' WHERE @ok = 1 AND id = 1;\n", null, true);
        assertTrue(db.err_msg.contains(NO_ROW), db.err_msg);
        // A SET changes no rows, yet it is not reported.
        db.exec("SET SESSION group_concat_max_len = 3*1024", null, true);
        assertSame("", db.err_msg);
        db.exec("UPDATE barang_satuan SET keterangan = keterangan WHERE id = 1");
        assertSame("", db.err_msg, "a matched row counts even when its value stays");

        // a connection failure lands in err_msg; close() leaves the instance usable with new settings
        String password = db_connection.cfg.get("password");
        // After close() the next exec connects again and reads cfg anew.
        db.close();
        db_connection.cfg.put("password", db.encrypt("wrong".toCharArray(), db.encryptionKey));
        db.exec("SELECT 1");
        assertTrue(db.err_msg.contains("Access denied"), db.err_msg);
        // Restored so the later exec and other tests can connect.
        db_connection.cfg.put("password", password);
        db.exec("SELECT 1");
        assertSame("", db.err_msg);
        db.close(true);
    }

    @Test
    void encryptDecryptRoundTrip() throws Exception {
        db_connection db = new db_connection();
        // Empty, plain, and with the quote, colon, backslash and non-ASCII characters a quoted
        // config value could trip on.
        for (String p : new String[] { "", "retail", "p@ss \"wörd\" :\\" }) {
            String c = db.encrypt(p.toCharArray(), db.encryptionKey);
            // Base64 characters only, so the result fits inside the quoted Password line.
            assertTrue(c.matches("[A-Za-z0-9+/=]+"), c);
            // A fresh instance decrypts it, so the key alone is enough.
            assertEquals(p, new db_connection().decrypt(c, db.encryptionKey));
        }
        assertNotEquals(db.encrypt("retail".toCharArray(), db.encryptionKey), "retail");
    }

    /** The grid of an edit form: cells as the class of their column, edits and deletes written to the table. */
    @Test
    void filledGridWritesBack() throws Exception {
        db_connection db = new db_connection();
        JTable table = TestSupport.onEdt(() -> new JTable(db));
        db.col_editor = new JComponent[] { null, null, null };
        db.col_width = new int[] { -40, 200, 500 };
        db.column_model = table.getColumnModel();
        TestSupport.onEdt(() -> db.exec("SELECT id, name, keterangan FROM barang_satuan WHERE id>0 ORDER BY 1", null, false, true));
        assertSame("", db.err_msg);
        assertEquals("Name", db.getColumnName(1));
        assertEquals("barang_satuan", db.table_name);
        assertEquals(Integer.class, db.getColumnClass(0));
        assertFalse(db.isCellEditable(0, 0));
        assertInstanceOf(filtered_text_CellEditor.class, table.getColumn("Keterangan").getCellEditor());

        // a new row is inserted on its first edit and gets its id; later edits update it
        TestSupport.onEdt(() -> {
            // Row 1 is new, after the stored unit in row 0. Its id cell becomes the generated id
            // once the first edit inserts it.
            db.addRow(new Object[] { "0", "", "" });
            db.setValueAt("lusin", 1, 1);
            db.setValueAt("12 pcs", 1, 2);
        });
        assertEquals(2, db.getValueAt(1, 0));
        assertEquals("lusin|12 pcs", TestSupport.value("SELECT CONCAT(name, '|', keterangan) FROM barang_satuan WHERE id = 2"));

        // a record gone from the table: the edit is refused, the old value stays, err_msg says why
        TestSupport.update("DELETE FROM barang_satuan WHERE id = 2");
        // invokeLater: the refusal shows a dialog that would block here, and answer() waits for
        // it.
        SwingUtilities.invokeLater(() -> db.setValueAt("kodi", 1, 1));
        String msg = TestSupport.answer("Penyimpanan Data Gagal", null);
        assertTrue(msg.contains(NO_ROW), msg);
        assertEquals("lusin", TestSupport.onEdt(() -> db.getValueAt(1, 1)));

        // Deletes unit 1 in the database. The insert below puts it back for other tests.
        TestSupport.onEdt(() -> db.removeRow(0));
        assertEquals("0", TestSupport.value("SELECT COUNT(*) FROM barang_satuan WHERE id = 1"));
        TestSupport.update("INSERT INTO barang_satuan (id, name, keterangan) VALUES (1, 'pcs', '')");
    }

    /**
     * A table keyed by two combo columns (user_grup_modul): rows are matched on the primary key,
     * the cells hold names and the database ids.
     */
    @Test
    void comboColumnsAndCompositeKey() throws Exception {
        // INSERT IGNORE so an existing (1, 1) row does not fail the setup.
        TestSupport.update("INSERT IGNORE INTO user_grup_modul (grup_id, modul_id) VALUES (1, 1)");
        db_connection db = new db_connection();
        JCdb grup = TestSupport.onEdt(() -> new JCdb("user_grup"));
        JCdb modul = TestSupport.onEdt(() -> new JCdb("modul"));
        JTable table = TestSupport.onEdt(() -> new JTable(db));
        db.col_editor = new JComponent[] { grup, modul };
        db.col_width = new int[] { 180, 350 };
        db.column_model = table.getColumnModel();
        TestSupport.onEdt(() -> db.exec("SELECT grup_id, modul_id FROM user_grup_modul WHERE grup_id = 1 AND modul_id IN (1, 2) ORDER BY 2", null, false, true));
        assertSame("", db.err_msg);
        // The cell holds the combo's text for the key, and to_db maps it back to the id.
        assertEquals(grup.my_string_of_key(1), db.getValueAt(0, 0));
        assertEquals("1", db.to_db(1, db.getValueAt(0, 1)));
        assertInstanceOf(combo_db_CellEditor.class, table.getColumn("Modul Id").getCellEditor());
        // Frees the key (1, 2), so moving the row from (1, 1) to (1, 2) cannot hit a duplicate
        // primary key.
        TestSupport.update("DELETE FROM user_grup_modul WHERE grup_id = 1 AND modul_id = 2");
        TestSupport.onEdt(() -> db.setValueAt(modul.my_string_of_key(2), 0, 1));
        assertSame("", db.err_msg);
        assertEquals("2", TestSupport.value("SELECT modul_id FROM user_grup_modul WHERE grup_id = 1 AND modul_id IN (1, 2)"));
        // Restores both rows whatever state the test left.
        TestSupport.update("INSERT IGNORE INTO user_grup_modul (grup_id, modul_id) VALUES (1, 1), (1, 2)");
    }

    /**
     * A model whose columns come from col_label (sales lines, reports) never writes to the
     * database, and a fill with the same column set keeps the TableColumns a caller set up.
     */
    @Test
    void labelledModelsKeepTheirColumns() throws Exception {
        // the transaction form makes its table before it sets the columns
        db_connection lines = new db_connection("jual");
        JTable table = TestSupport.onEdt(() -> new JTable(lines));
        lines.col_label = new String[] { "kode", "item", "harga", "banyak" };
        lines.col_type = new int[] { 5, 5, 4, 5 };
        lines.col_width = new int[] { 145, -200, 90, 67 };
        // The column count comes from col_label alone, before any query or init_columns.
        assertEquals(4, lines.getColumnCount());
        assertEquals("banyak", lines.col_names[3]);
        lines.column_model = table.getColumnModel();
        TestSupport.onEdt(() -> {
            lines.init_columns();
            lines.addRow(new Object[] { "899", "Teh", "3500", null });
            lines.setValueAt("2", 0, 3);
        });
        assertEquals(4, table.getColumnCount());
        assertEquals("Banyak", table.getColumnName(3));
        // The texts "3500" and "2" read as ints: 3500 * 2 = 7000.
        assertEquals(7000, lines.getIntAt(0, "harga") * lines.getIntAt(0, "banyak"));
        // An unknown column name gives "" rather than an exception.
        assertEquals("", lines.getStringAt(0, "no_such_column"));
        assertFalse(lines.isCellEditable(0, 1));

        db_connection report = new db_connection();
        report.col_label = new String[] { "tanggal", "masuk" };
        report.col_type = new int[] { Types.DATE, Types.INTEGER };
        report.col_width = new int[] { -80, -60 };
        JTable t2 = TestSupport.onEdt(() -> new JTable(report));
        report.column_model = t2.getColumnModel();
        TestSupport.onEdt(() -> report.init_columns());
        DefaultTableCellRenderer own = new DefaultTableCellRenderer();
        TableColumn masuk = t2.getColumn("Masuk");
        masuk.setCellRenderer(own);
        // Same two columns as col_label, so the TableColumns are kept. The first row holds a zero
        // date.
        TestSupport.onEdt(() -> report.exec("SELECT CAST('0000-00-00' AS DATE), 5 UNION ALL SELECT CURRENT_DATE, 6", null, false, true));
        assertSame("", report.err_msg);
        assertSame(masuk, t2.getColumn("Masuk"));
        assertSame(own, masuk.getCellRenderer());
        assertInstanceOf(DateCellRenderer.class, t2.getColumn("Tanggal").getCellRenderer());
        // The zero date becomes the epoch, new Date(0).
        assertEquals(0L, ((java.util.Date) report.getValueAt(0, 0)).getTime(), "a zero date becomes new Date(0)");
        assertEquals(6, report.getValueAt(1, 1));
        // Changes only the model: a labelled model writes nothing to the database.
        TestSupport.onEdt(() -> report.setValueAt("7", 1, 1));
        assertEquals(7, report.getValueAt(1, 1));
    }
}
