package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class retail$115$2 implements ActionListener {
    final String address;
    final int port;

    private retail$115 owner;

    retail$115$2(retail$115 owner, String address, int port) {
        this.owner = owner;
        this.address = address;
        this.port = port;
    }

    /**
     * Fired by the 60 second timer; the work runs on a SwingWorker so device calls do not block
     * the event thread.
     */
    public void actionPerformed(ActionEvent event) {
        System.out.println("first timer ......");
        retail$115$2$1 worker = new retail$115$2$1(this);
        worker.execute();
    }
}
