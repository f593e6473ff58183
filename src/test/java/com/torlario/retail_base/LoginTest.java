/*
 * Drives the start from retail.main to the real login dialog as a user would. The dialog must be
 * modal over the main frame and prefill the default user. It must refuse an unknown user and a
 * wrong password while staying open. On the right password it must close, show the licence notice
 * and fill retail's session fields from the seeded administrator.
 */
package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Start and log in, from retail.main, through the real login dialog. */
class LoginTest {

    @Test
    void loginDialogOverMainFrameRefusesUnknownUserAndWrongPasswordThenLogsIn() throws Exception {
        Flogin login = TestSupport.start();
        assertTrue(login.getOwner() == retail.main_frame && login.isModal());
        // JPasswordField extends JTextField, so it is excluded to reach the user field.
        JTextField user = TestSupport.onEdt(() -> TestSupport.find(login, JTextField.class, f -> !(f instanceof javax.swing.JPasswordField)));
        assertEquals("admin", TestSupport.onEdt(() -> user.getText()), "configured default user");

        TestSupport.submitLogin(login, "nobody", "x");
        assertEquals("\nMaaf, User \"nobody\" tidak ditemukan!\n\n\n\n", TestSupport.answer("Login Gagal", null));
        TestSupport.submitLogin(login, "admin", "salah");
        assertTrue(TestSupport.answer("Login Gagal", null).contains("Password tidak cocok"));
        assertTrue(login.isShowing());
        // Neither refusal may set the session's name.
        assertEquals("", retail.nama);

        TestSupport.submitLogin(login, "admin", "admin");
        // without licensed settings the licence counts as expired: the notice, then the main window
        assertTrue(TestSupport.answer("Masa Aktif", null).contains("sudah habis"));
        TestSupport.waitForWindow(w -> w == retail.main_frame);
        assertFalse(login.isShowing());
        assertEquals("Administrator", retail.nama);
        assertEquals(1, retail.user_id);
        // Rights are matched with their quotes, as hak_akses holds them.
        assertTrue(retail.hak_akses.contains("'Tambah Barang'") && !retail.hak_akses.contains("'Absensi'"));
        // no licensed 'Versi': the rights of version 1.6.int are taken away (Flogin.java:293-300)
        assertFalse(retail.hak_akses.contains("'Pelunasan Piutang'"));
        assertEquals("Toko  Retail", TestSupport.onEdt(() -> retail.main_frame.getTitle()));
    }
}
