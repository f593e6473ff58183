package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The devices and background tasks, on the stand-ins of a machine without them. */
class DeviceTest {

    @BeforeAll
    static void logIn() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
    }

    /**
     * The sale form sends its total to the customer display (CustomerDisplayWriter), on the serial port named
     * in the configuration; socat's pty pair stands in for the display.
     */
    @Test
    void saleTotalReachesTheCustomerDisplayOnAPtyPair() throws Exception {
        String amount = Ftransaksi.formatAmount(5000);
        saleTotalShows("", "\f\u001f$\u0001\u0001Total" + " ".repeat(40 - 5 - amount.length()) + amount);
    }

    /** A "BA63" display takes ESC sequences and breaks the padded total into its two lines of 20. */
    @Test
    void saleTotalFillsBothLinesOfABa63Display() throws Exception {
        String amount = Ftransaksi.formatAmount(5000), line = "Total" + " ".repeat(40 - 5 - amount.length()) + amount;
        saleTotalShows("BA63", "\u001b[2J\u001b[0;0H" + line.substring(0, 20) + "\n" + line.substring(20));
    }

    /** Sells an item with the display on a pty pair (port name followed by marker) and waits for expected on its other end. */
    static void saleTotalShows(String marker, String expected) throws Exception {
        assumeTrue(new File("/usr/bin/socat").canExecute(), "socat is missing");
        String display = "target/ttyDISPLAY", reader = "target/ttyREADER";
        Process socat = new ProcessBuilder("socat", "pty,rawer,link=" + display, "pty,rawer,link=" + reader).start();
        try {
            for (int i = 0; i < 50 && !(new File(display).exists() && new File(reader).exists()); i++) Thread.sleep(100);
            try (FileInputStream in = new FileInputStream(reader)) {
                db_connection.cfg.put("customer_display_port", new File(display).getAbsolutePath() + marker);
                db_connection.cfg.put("customer_display_baud_rate", "9600");
                db_connection.cfg.put("customer_display_cell_count", "40");
                TestSupport.update("INSERT IGNORE INTO barang (id, code, name, stok, harga_beli, harga_jual, satuan_id) VALUES (21, 'K021', 'Kopi', 10, 4000, 5000, 1)");
                Fpenjualan form = TransaksiSupport.open(new SalesFormOpener(), Fpenjualan.class);
                TransaksiSupport.addItem(form, 0, "K021", null);

                ByteArrayOutputStream got = new ByteArrayOutputStream();
                long end = System.currentTimeMillis() + 5000;
                while (!got.toString(StandardCharsets.US_ASCII).contains(expected) && System.currentTimeMillis() < end) {
                    if (in.available() > 0) got.write(in.read());
                    else Thread.sleep(20);
                }
                assertTrue(got.toString(StandardCharsets.US_ASCII).contains(expected), got.toString(StandardCharsets.US_ASCII));
                TestSupport.onEdt(() -> form.dispose());
            }
        } finally {
            db_connection.cfg.remove("customer_display_port");
            if (retail.serial_port != null) retail.serial_port.close();
            retail.serial_port = null;
            socat.destroy();
        }
    }

    /** The fingerprint device's event sink stores a valid scan in absensi. */
    @Test
    void scanEventOfTheFingerprintDeviceStoresAnAttendanceRow() throws Exception {
        retail.fingerprint_device = (IZKEM) Proxy.newProxyInstance(IZKEM.class.getClassLoader(), new Class<?>[] { IZKEM.class },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null);
        new FingerprintEventHandler(null).onAttTransactionEx(" 007", 0, 1, 1, 2024, 3, 5, 9, 7, 2, 0);
        assertEquals("2024-03-05 09:07:02", TestSupport.value("SELECT tgl FROM absensi WHERE id = 7"));
    }

    /** A missing sound file and an update server that cannot be reached end without a message or an error. */
    @Test
    void soundAndUpdateCheckEndQuietlyWithoutDeviceOrNetwork() throws Exception {
        AtomicReference<Throwable> uncaught = new AtomicReference<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        db_connection.cfg.put("aktifkan_suara", "ya");
        db_connection.cfg.put("check_update", "ya");
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            new SoundPlayer("sound/tidak_ada.wav").run();
            new UpdateCheckTask("Toko Test", false, null).run();
        });
        retail.play_wav("sound/tidak_ada.wav");
        Thread.sleep(500);
        TestSupport.idle();
        assertNull(uncaught.get());
        JDialog shown = TestSupport.findDialog(d -> true);
        assertNull(shown, TestSupport.describeWindows());
    }
}
