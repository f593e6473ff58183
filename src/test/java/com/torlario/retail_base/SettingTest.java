/*
 * Drives the configuration window reached from the login dialog's Setting button. It checks that
 * the stored database password is shown decrypted, that the connection test succeeds on the
 * configured port and fails on port 1, and that saving writes the configuration file with only the
 * encrypted password. The field helper finds a text field by the label placed just before it. The
 * test edits those fields on the event thread, saves, and then compares both the file text and the
 * values the program reads back into db_connection.cfg.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The login dialog's Setting button: Fconfig, its connection test and its save. */
class SettingTest {

    /** The text field placed right after the label with this text. */
    static JTextComponent field(Container panel, String label) {
        // Runs on the event thread because it walks a live Swing component list. Matching is by
        // position only, so the field must directly follow its label among the panel's children.
        return TestSupport.onEdt(() -> {
            Component[] c = panel.getComponents();
            // The bound i + 1 < c.length keeps c[i + 1] in range. A label that is the panel's last
            // child is therefore never matched and ends in the AssertionError.
            for (int i = 0; i + 1 < c.length; i++)
                if (c[i] instanceof JLabel && label.equals(((JLabel) c[i]).getText())) return (JTextComponent) c[i + 1];
            throw new AssertionError("no field " + label);
        });
    }

    @Test
    void settingTestsTheConnectionAndSavesTheFileWithTheEncryptedPassword() throws Exception {
        // start resets the database and points the program at the test configuration; no licence
        // or login is needed to reach Setting.
        Flogin login = TestSupport.start();
        TestSupport.clickLater(TestSupport.button(login, "Setting"));
        Fconfig config = (Fconfig) TestSupport.waitForWindow(w -> w instanceof Fconfig);
        // find also matches outer containers, since the label lies somewhere beneath them. The
        // check on more than 20 direct children picks the panel that holds the label and field
        // pairs side by side, which field relies on.
        JPanel panel = TestSupport.onEdt(() -> TestSupport.find(config, JPanel.class, p -> TestSupport.find(p, JLabel.class, l -> "Barcode Delay".equals(l.getText())) != null
                && p.getComponentCount() > 20));
        JTextComponent port = field(panel, "Socket"), password = field(panel, "Password DB (jgn ubah)");
        // Reading "retail" here shows that Fconfig decrypts the stored password when it loads.
        assertEquals("retail", TestSupport.onEdt(() -> password.getText()), "the decrypted database password");

        TestSupport.clickLater(TestSupport.button(config, "test koneksi"));
        assertTrue(TestSupport.answer("Koneksi Berhasil", null).contains("Koneksi ke Database Berhasil"));
        // Port 1 forces a failed connection test; 3306 is put back so that the saved file keeps a
        // port that connects.
        TestSupport.onEdt(() -> port.setText("1"));
        TestSupport.clickLater(TestSupport.button(config, "test koneksi"));
        assertTrue(TestSupport.answer("Koneksi Gagal", null).contains("Pastikan server database sudah dijalankan"));
        TestSupport.onEdt(() -> port.setText("3306"));

        TestSupport.onEdt(() -> {
            field(panel, "Barcode Delay").setText("70");
            password.setText("rahasia");
        });
        TestSupport.click(TestSupport.button(config, "simpan"));

        // The path comes from cfg, which testConfig pointed at target/test-konfigurasi.txt.
        File file = new File(db_connection.cfg.get("file_konfigurasi"));
        String text = Files.readString(file.toPath());
        assertTrue(text.contains("Barcode Delay        : 70\r\n"));
        // This needs encrypt to give the same text for the same password and key each time.
        assertTrue(!text.contains("rahasia") && text.contains("Password : \"" + retail.db.encrypt("rahasia".toCharArray(), retail.db.encryptionKey) + "\""));
        // read back by the program itself
        assertEquals("70", db_connection.cfg.get("barcode_delay"));
        assertEquals("rahasia", retail.db.decrypt(db_connection.cfg.get("password"), retail.db.encryptionKey));
        assertEquals(file.getPath(), db_connection.cfg.get("file_konfigurasi"));
    }
}
