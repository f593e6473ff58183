/*
 * Changes the administrator's password through its form after one licensed login, first with a
 * mismatched confirmation. It then checks the stored hash and that only the new password logs in.
 * A second test logs in twice and checks the store name.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.FormSupport.*;
import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Change the password (Fganti_password) and log in with the new one. */
class PasswordTest {

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
    }

    @Test
    void changePasswordThenLogInWithIt() throws Exception {
        Fganti_password d = open("Ganti Password", Fganti_password.class);
        fill(d, "Password Saat Ini (kosongkan jika belum pernah ganti password)", "admin");
        fill(d, "Password Baru", "rahasia");
        // The confirmation differs by one letter, so the save is refused with a message naming the
        // confirmation field.
        fill(d, "Konfirmasi Password Baru", "rahasie");
        clickLater(d.Bsimpan);
        assertTrue(answer("Isian harus diperbaiki", "OK").contains("Konfirmasi Password"));
        fill(d, "Konfirmasi Password Baru", "rahasia");
        clickLater(d.Bsimpan);
        // A disabled save button marks the save as done before the database is read.
        waitUntil(() -> !onEdt(() -> d.Bsimpan.isEnabled()));
        assertEquals("1", value("SELECT COUNT(*) FROM user WHERE username='admin' AND password=MD5('rahasia')"));
        onEdt(() -> d.dispose());

        // The dialog is built on the event thread and then found by its type, since its
        // construction is not awaited.
        SwingUtilities.invokeLater(() -> new Flogin(retail.main_frame));
        Flogin login = (Flogin) waitForWindow(w -> w instanceof Flogin);
        submitLogin(login, "admin", "admin");
        assertTrue(answer("Login Gagal", "OK").contains("Password tidak cocok"));
        submitLogin(login, "admin", "rahasia");
        waitUntil(() -> !onEdt(() -> login.isDisplayable()));
        assertEquals("Administrator", retail.nama);
    }

    /** Logging in again in the same session (as after the store-name update) names the store once. */
    @Test
    void loggingInAgainNamesTheStoreOnce() throws Exception {
        // Restores the password 'admin' in case the other test changed it first.
        update("UPDATE user SET password=MD5('admin') WHERE username='admin'");
        retail.setting.put("Nama Perusahaan", "Maju Jaya");
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeLater(() -> new Flogin(retail.main_frame));
            Flogin login = (Flogin) waitForWindow(w -> w instanceof Flogin);
            submitLogin(login, "admin", "admin");
            waitUntil(() -> !onEdt(() -> login.isDisplayable()));
        }
        // The store name must appear once between the fixed words, unchanged by the second login.
        assertEquals("Toko Maju Jaya Retail", retail.app_name);
    }
}
