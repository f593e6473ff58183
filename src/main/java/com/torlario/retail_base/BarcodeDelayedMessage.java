/*
 * Runs on its own thread, waits the configured barcode delay (at least 50 ms), then shows the
 * stored message and caption in the given window.
 */
package com.torlario.retail_base;

import java.awt.Window;

final class BarcodeDelayedMessage implements Runnable {
	private String prefix, value, caption;
	private Window window;
	
	BarcodeDelayedMessage(String p, Window w, String v, String c) {
		prefix = p;
		window = w;
		value = v;
		caption = c;
	}
	
	public final void run() {
		try {
			Thread.sleep(Math.max(50, Integer.valueOf(retail.db.cfg.get("barcode_delay")).intValue()));
		} catch (Exception e) {}
		// Stays silent when a prefix is set but the shared buffer is empty, or when the buffer
		// holds the prefix plus more characters.
		if((retail.barcode_buffer.length() == 0 && prefix.length() > 0) || (retail.barcode_buffer.toString().startsWith(prefix) && retail.barcode_buffer.length() > prefix.length())) return;
		retail.show_message_in_window(window, value, caption);
	}
}
