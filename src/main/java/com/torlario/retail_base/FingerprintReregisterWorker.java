/*
 * Renews the fingerprint device's event registration in the background. If the first attempt
 * fails, it reconnects using the listener's address and port and tries once more. While an
 * attendance event is being processed, it returns at once. Otherwise it stops
 * retail.fingerprint_timer and sets retail.event_reregistering for the duration, so
 * FingerprintEventHandler does not restart the timer meanwhile.
 */
package com.torlario.retail_base;

import javax.swing.SwingWorker;

class FingerprintReregisterWorker extends SwingWorker {
    private FingerprintReregisterListener owner;

    FingerprintReregisterWorker(FingerprintReregisterListener owner) {
        this.owner = owner;
    }

    public Boolean doInBackground() {
        System.out.println("1 going to reg again ......");
        if (retail.attendance_processing)
            return true;
        else
            System.out.println("2 going to reg again ......");

        retail.fingerprint_timer.stop();
        retail.event_reregistering = true;
        System.out.println("going to reg again ......");
        long startTime = System.currentTimeMillis();
        if (retail.fingerprint_device.regEvent(1, 17)) {
            // Elapsed whole seconds, for the log only; 2500 ms gives 2, because the long division
            // already truncates.
            int secs = (int) Math.floor((System.currentTimeMillis() - startTime) / 1000);
            System.out.println(" reg again ok after " + secs + " seconds");

        } else {
            System.out.println(" reg again gagallllllllllllll, trying to reconnect!!");
            if (retail.fingerprint_device.connect_Net(this.owner.address, this.owner.port)) {
                System.out.println("222 connected ok");
                if (retail.fingerprint_device.regEvent(1, 17)) {
                    int secs = (int) Math.floor((System.currentTimeMillis() - startTime) / 1000);
                    System.out.println(" reg again 2222 ok after " + secs + " seconds");
                } else {
                    System.out.println(" reg again 222 gagallllllllllllll!!");
                }
            } else {
                System.out.println("222 connected  false");
            }
        }
        retail.event_reregistering = false;
        // The timer is restarted only when no event is in progress. Otherwise the event handler
        // restarts it when it finishes.
        if (!retail.attendance_processing) retail.fingerprint_timer.restart();
        return true;
    }
}
