/*
 * Seeds one attendance record for the admin user and one Monday schedule. It then changes each
 * through its edit form and reads the table back to check that the edit was stored.
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.MasterDataTest.*;
import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Attendance records (Fedit_absensi) and attendance settings (Fedit_absensi_setting). */
class AttendanceTest {

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
        // The user id comes from the admin row. The record test reads tgl with no WHERE, so this
        // must stay the only attendance row.
        update("INSERT INTO absensi VALUES ((SELECT absensi_id FROM user WHERE username='admin'), '2026-01-05 08:00:00')");
        update("INSERT INTO absensi_setting (setting, masuk, pulang) VALUES ('Senin', '08:00:00', '16:00:00')");
    }

    @Test
    void editRecord() throws Exception {
        edit("Edit Absensi", Fedit_absensi.class, 1, "2026-01-05 08:00:00.0", 1, "2026-01-05 08:15:00");
        assertEquals("2026-01-05 08:15:00", value("SELECT tgl FROM absensi"));
    }

    @Test
    void editSettings() throws Exception {
        edit("Setting Absensi", Fedit_absensi_setting.class, 0, "Senin", 2, "08:30:00");
        // CONCAT_WS puts both times in one value, so this checks the new start time and that the
        // end time stayed 16:00:00.
        assertEquals("08:30:00 16:00:00", value("SELECT CONCAT_WS(' ', masuk, pulang) FROM absensi_setting WHERE setting='Senin'"));
    }
}
