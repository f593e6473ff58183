/*
 * Connects to the fingerprint attendance device over the network, subscribes to its live events,
 * and uploads the log records the device already holds. The COM object is created through com4j
 * into the shared retail.fingerprint_device, and the IP address and port come from
 * retail.absensi_setting. After a successful connect and event registration, it attaches a
 * FingerprintEventHandler and starts a 60-second timer in retail.fingerprint_timer that runs
 * FingerprintReregisterListener. Stored records are then sent to absensi in one INSERT IGNORE and
 * cleared from the device. If the connect or the registration fails, an error dialog is shown and
 * no handler or timer is set up.
 */
package com.torlario.retail_base;

import com4j.COM4J;
import com4j.Holder;

import javax.swing.JOptionPane;
import javax.swing.Timer;

final class FingerprintDeviceTask implements Runnable {
    public final void run() {
        retail.fingerprint_device = COM4J.createInstance(IZKEM.class, "{00853A19-BD51-419B-9269-2DABE57EB61F}");

        // The port falls back to 4370 whenever is_number rejects the converted 'port' setting. A
        // setting of "5005" gives 5005, while an empty value or "43x" gives 4370.
        int port = retail.is_number(retail.convert_null((String) retail.absensi_setting.get("port"))) ?
                Integer.valueOf(retail.convert_null((String) retail.absensi_setting.get("port"))) : 4370;
        String ipAddress = retail.convert_null((String) retail.absensi_setting.get("ip address"));
        if (retail.fingerprint_device.connect_Net(ipAddress, port)) {
            // Runs only after connect_Net succeeds. The leading 1 is the first argument passed to
            // every device call in this file.
            retail.fingerprint_device.setDeviceTime(1);

            // Register for fingerprint events
            if (retail.fingerprint_device.regEvent(1, 17)) {
                System.out.println(" reg ok");
                // The cookie returned by advise is kept in retail.event_cookie so that
                // MainWindowCloseListener can close the event subscription on exit.
                retail.event_cookie = retail.fingerprint_device.advise(_IZKEMEvents.class, new FingerprintEventHandler(this));
                System.out.println("Listening to events");
                // Every 60000 ms the listener starts a worker that registers for events again and
                // reconnects if needed. FingerprintEventHandler stops and restarts this same timer
                // around each transaction.
                retail.fingerprint_timer = new Timer(60000, new FingerprintReregisterListener(this, ipAddress, port));
                retail.fingerprint_timer.start();

                // If reading the stored log fails, nothing is uploaded and nothing is cleared.
                boolean successful = retail.fingerprint_device.readGeneralLogData(1);
                if (successful) {
                    System.out.println("iZKEM.readAllGLogData sukses! ");
                    // The Holders are reused across iterations. Each ssR_GetGeneralLogData call
                    // overwrites their values with the next record, until the call returns false.
                    Holder sdwEnrollNumber = new Holder(), sdwVerifyMode = new Holder(), sdwInOutMode = new Holder();
                    Holder dwYear = new Holder(), dwMonth = new Holder(), dwDay = new Holder();
                    Holder dwHour = new Holder(), dwMinute = new Holder(), dwSecond = new Holder();
                    Holder dwWorkCode = new Holder();
                    int j = 0;
                    String tgl = "", jam = "";
                    String values = "";
                    while (retail.fingerprint_device
                            .ssR_GetGeneralLogData(1, sdwEnrollNumber, sdwVerifyMode, sdwInOutMode, dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond,
                                                   dwWorkCode)) {

                        // A record whose enroll number does not parse as a long is left out of the
                        // INSERT and is not counted in j.
                        String enroll_id = numeric_id(sdwEnrollNumber.value);
                        if (enroll_id == null) continue;
                        // The date and time parts are joined without zero padding, so hour 8,
                        // minute 5, second 0 gives "8:5:0".
                        tgl = dwYear.value + "-" + dwMonth.value + "-" + dwDay.value;
                        jam = dwHour.value + ":" + dwMinute.value + ":" + dwSecond.value;
                        // All records go into one statement. With two records the list reads "( 12
                        // , 'd t' ), ( 15 , 'd t' )".
                        if (!values.isEmpty()) values += ", ";
                        values += "( " + enroll_id + " , '" + tgl + " " + jam + "' )";
                        j++;
                    }
                    if (!values.isEmpty()) {
                        // INSERT IGNORE skips rows that clash with an existing key instead of
                        // failing the whole batch.
                        String query = "INSERT IGNORE INTO absensi VALUES " + values;
                        db_connection db_log = new db_connection();
                        db_log.exec(query);
                        // The device log is cleared only when the insert succeeded, or when its
                        // error contains the translated "tidak ada data yang bisa diupdate"
                        // message. Any other error leaves the records on the device.
                        if (db_log.err_msg.isEmpty() || db_log.err_msg.indexOf(retail.translate_plain("tidak ada data yang bisa diupdate")) >= 0) {
                            System.out.println("insert log berhasil sebanyak: " + j);

                            boolean is_clear = retail.fingerprint_device.clearGLog(1);
                            if (is_clear) {
                                retail.fingerprint_device.refreshData(1);//the data in the device should be refreshed
                                System.out.println("clear sukses! ");
                            }
                        }
                    }

                }
            } else {
                JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("\nGagal konek ke ") +
                        retail.translate_lower_title_exact("perangkat fingerprint") + retail.translate_plain(" (registrasi event Gagal) !\n\nMohon hidupkan ") +
                        retail.translate_lower_title_exact("perangkat fingerprint") + retail.translate_plain(" dan cek sambungan kabel jaringan \nlalu tutup kemudian ") +
                        retail.translate_plain("jalankan kembali aplikasi ini!\n\n\n\n\n"),
                                              retail.translate_plain("Gagal konek ke ") + retail.translate_lower_title_exact("perangkat fingerprint"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // Reached when connect_Net returns false. The dialog tells the user to power on the
            // device, check the network cable and restart the application.
            JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("\nGagal konek ke ") +
                    retail.translate_lower_title_exact("perangkat fingerprint") + retail.translate_plain(" (Connect Gagal) !\n\nMohon hidupkan ") +
                    retail.translate_lower_title_exact("perangkat fingerprint") + retail.translate_plain(" dan cek sambungan kabel jaringan \nlalu tutup kemudian ") +
                    retail.translate_plain("jalankan kembali aplikasi ini!\n\n\n\n\n"),
                                          retail.translate_plain("Gagal konek ke ") + retail.translate_lower_title_exact("perangkat fingerprint"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Normalises an enroll number to its plain decimal long form, so " 007 " becomes "7". Null
     * gives the text "null", which fails to parse, and so do non-numeric and out-of-range values;
     * in each of those cases the method returns null.
     */
    private static String numeric_id(Object value) {
        try {
            return String.valueOf(Long.parseLong(String.valueOf(value).trim()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
