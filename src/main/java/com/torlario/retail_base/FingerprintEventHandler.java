/*
 * Handles each live attendance event from the fingerprint device. A valid scan is stored in
 * absensi, and that person's attendance row for the day is read back. The device then either plays
 * a voice prompt or plays prompts with beeps and shows a fine on its display. During this work it
 * sets retail.attendance_processing and stops retail.fingerprint_timer, which makes
 * FingerprintReregisterWorker skip its run. At the end it clears the flag and restarts the timer,
 * unless a re-registration is in progress.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;

class FingerprintEventHandler extends _IZKEMEvents {
    private FingerprintDeviceTask owner;

    FingerprintEventHandler(FingerprintDeviceTask owner) {
        this.owner = owner;
    }


    /**
     * Called through com4j for each transaction. Only events with isInValid == 0 are stored; all
     * other events are only printed.
     */
    public void onAttTransactionEx(String enrollNumber, int isInValid, int attState, int verifyMethod, int year, int month, int day, int hour, int minute, int second, int workCode) {
        if (retail.fingerprint_timer != null) retail.fingerprint_timer.stop();
        retail.attendance_processing = true;
        System.out.println(" enrollNumber = " + enrollNumber + " isInValid = " + isInValid + " time = " + hour + ":" + minute + ":" + second);
        String enroll_id = numeric_id(enrollNumber);
        // A valid event whose enroll number is not numeric is printed and never written to the
        // database.
        if (isInValid == 0 && enroll_id == null) {
            System.out.println("Absensi gagal dibaca!! enrollNumber = " + enrollNumber);
        } else if (isInValid == 0) {
            String tgl = year + "-" + month + "-" + day;
            String jam = hour + ":" + minute + ":" + second;
            // Uses the same row format as the batch upload in FingerprintDeviceTask.
            String query = "INSERT IGNORE INTO absensi VALUES ( " + enroll_id + " , '" + tgl + " " + jam + "' )";
            db_connection db_log = new db_connection();
            db_log.exec(query, null, true);

            if (db_log.err_msg.isEmpty()) {
                // Reuses retail.absensi_query. Its generated date list is replaced with a single
                // CAST of the event date; the five digit tables n1 to n5 give day offsets 0 to
                // 99999. Both start and stop dates are set to tgl, and the query is narrowed to
                // this enroll_id. The first replace only takes effect if absensi_query contains
                // that text exactly.
                db_log
                        .exec(retail.absensi_query.replace("SELECT CAST( DATE_ADD( 'Dstart_date', INTERVAL n5.num*10000 + n4.num*1000 + n3.num*100 + n2.num*10 + n1.num DAY ) AS DATE ) AS tanggal      FROM        ( SELECT 0 AS num UNION SELECT 1 UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5 UNION SELECT 6 UNION SELECT 7 UNION SELECT 8 UNION SELECT 9 ) n1,        ( SELECT 0 AS num UNION SELECT 1 UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5 UNION SELECT 6 UNION SELECT 7 UNION SELECT 8 UNION SELECT 9 ) n2,        ( SELECT 0 AS num UNION SELECT 1 UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5 UNION SELECT 6 UNION SELECT 7 UNION SELECT 8 UNION SELECT 9 ) n3,        ( SELECT 0 AS num UNION SELECT 1 UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5 UNION SELECT 6 UNION SELECT 7 UNION SELECT 8 UNION SELECT 9 ) n4,        ( SELECT 0 AS num UNION SELECT 1 UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5 UNION SELECT 6 UNION SELECT 7 UNION SELECT 8 UNION SELECT 9 ) n5  ", "SELECT CAST( 'Dstart_date' AS DATE ) AS tanggal ")
                                          .replace("Dstart_date", tgl).replace("Dstop_date", tgl).replace("filter_user_id", " AND absensi_id = " + enroll_id));
                System.out.println(" db done!!");
                if (db_log.err_msg.isEmpty()) {

                    try {
                        // Only the first result row is read. Column 18 holds an offset g, and the
                        // fine is read from column g + 3; for example, g = 5 reads column 8.
                        if (db_log.rs.next()) {
                            int g = db_log.rs.getInt(18);
                            int denda = db_log.rs.getInt(g + 3);
                            System.out.println("denda=" + denda);
                            String nama = db_log.rs.getString(2);
                            // With no fine, voice prompt 0 plays once. With a fine, prompt 10
                            // plays three times with a 1000 beep between each, and the display
                            // shows the name and the fine in default-locale grouping, such as
                            // 15,000.
                            if (denda == 0) {
                                retail.fingerprint_device.playVoiceByIndex(0);
                            } else {
                                retail.fingerprint_device.playVoiceByIndex(10);
                                retail.fingerprint_device.beep(1000);
                                retail.fingerprint_device.playVoiceByIndex(10);
                                retail.fingerprint_device.beep(1000);
                                retail.fingerprint_device.playVoiceByIndex(10);
                                retail.fingerprint_device.writeLCD(5, 1, nama + retail.translate_plain(", denda: ") + retail.translate_plain("Rp. ") + String
                                        .format("%,d", denda));

                            }
                        }

                        db_log.rs.close();

                    } catch (Exception ex) {
                        System.out.println("Absensi gagal dibaca!! " + ex);
                    }

                } else {
                    System.out.println("Absensi gagal dibaca!! " + db_log.err_msg);
                }
            } else if (db_log.err_msg.indexOf(retail.translate_plain("tidak ada data yang bisa diupdate")) >= 0) {
                retail.log_error(db_log.err_msg.replace("\n", " ") + "\r\n" + query);
            } else {
                retail.log_error("Absensi gagal disimpan! " + db_log.err_msg.replace("\n", " ") + "\r\n" + query);
                JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("Absensi Gagal disimpan!\n\n ") + db_log.err_msg,
                                              retail.translate_plain("Absensi Gagal"), JOptionPane.ERROR_MESSAGE);
            }
        }
        // Reached after every branch above, so the re-register worker is not held off past this
        // event.
        retail.attendance_processing = false;
        // While a re-registration runs, the timer is left for FingerprintReregisterWorker to
        // restart when it finishes.
        if (!retail.event_reregistering) if (retail.fingerprint_timer != null) retail.fingerprint_timer.restart();
    }

    /**
     * Same parsing as FingerprintDeviceTask: the trimmed text is parsed as a long, or the method
     * returns null when it does not parse.
     */
    private static String numeric_id(Object value) {
        try {
            return String.valueOf(Long.parseLong(String.valueOf(value).trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
