/*
 * Shuts down the application's outside resources when the main window closes. windowClosing calls
 * windowClosed, so the same steps run for either event. For users with 'Absensi' access it closes
 * the device event subscription and connection. It then stops both timers, plays a sound, closes
 * the printer and cash drawer when their settings are "ya", and closes the serial port and
 * database. Finally it queues MainWindowCleanupRunner.
 */
package com.torlario.retail_base;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

final class MainWindowCloseListener extends WindowAdapter {
    public final void windowClosing(WindowEvent event) {
        windowClosed(event);
    }

    public final void windowClosed(WindowEvent event) {
        if (retail.hak_akses.indexOf("'Absensi'") >= 0) {
            if (retail.event_cookie != null) retail.event_cookie.close();
            if (retail.fingerprint_device != null) retail.fingerprint_device.disconnect();
        }

        if (retail.clock_timer != null) retail.clock_timer.stop();
        if (retail.fingerprint_timer != null) retail.fingerprint_timer.stop();
        retail.play_wav("sound/hondamotorcycle.wav");
        if (retail.convert_null(retail.setting.get("Print Small")).toLowerCase().equals("ya")) {
            Epson.closePrinter();
        }

        if (retail.convert_null(retail.setting.get("Aktifkan Drawer")).toLowerCase().equals("ya")) {
            Epson.closeCashDrawer();
        }

        if (retail.serial_port != null) retail.serial_port.close();

        retail.db.close(true);

        SwingUtilities.invokeLater(new MainWindowCleanupRunner(this));
    }
}
