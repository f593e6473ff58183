/*
 * On each tick of retail.fingerprint_timer, starts a FingerprintReregisterWorker off the event
 * thread and passes it the device address and port for reconnecting.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FingerprintReregisterListener implements ActionListener {
    final String address;
    final int port;

    private FingerprintDeviceTask owner;

    FingerprintReregisterListener(FingerprintDeviceTask owner, String address, int port) {
        this.owner = owner;
        this.address = address;
        this.port = port;
    }

    public void actionPerformed(ActionEvent event) {
        System.out.println("first timer ......");
        FingerprintReregisterWorker worker = new FingerprintReregisterWorker(this);
        worker.execute();
    }
}
