/*
 * Started after an update download, waits three minutes (180000 ms) and then shows an error dialog
 * over the main frame asking the user to restart the application.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;

class RestartNoticeTask implements Runnable {
	private UpdateCheckTask owner;
	
	RestartNoticeTask(UpdateCheckTask o) {
		owner = o;
	}
	
	public void run() {
		try {
			Thread.sleep(180000);
		} catch (InterruptedException ex) {}
		JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("\nSilahkan tutup kemudian ") + retail.translate_plain("jalankan kembali aplikasi ini") + retail.translate_plain(" untuk mengaktifkan update!\n\n\n\n\n"), retail.translate_plain("Mohon ") + retail.translate_lower_title("Jalankan Kembali Aplikasi Ini"), JOptionPane.ERROR_MESSAGE);
	}
}
