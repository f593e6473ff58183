/*
 * Event-queue task that shows an error dialog over the posting container about adding an enter
 * suffix, in Indonesian when retail.rupiah_format is true and in English otherwise.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;

class EnterSuffixNoticeRunner
implements Runnable {
    private final BarcodeSuffixWaitTask outer;

    EnterSuffixNoticeRunner(BarcodeSuffixWaitTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(this.outer.outer.outer.outer.container, (retail.rupiah_format != false ? "\nMohon lihat buku manual barcode scanner Saudara untuk menambahkan enter suffix!" : "\nPlease see your barcode scanner manual to add enter suffix!") + "\n\n\n\n", retail.translate_lower_title("Kesalahan"), 0);
    }
}
