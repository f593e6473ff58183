/*
 * Background fallback for a scan that arrived without a trailing newline. It waits in rounds while
 * the shared barcode and scan buffers keep growing. It gives up as soon as they are reset or
 * changed, a newline arrives, or another post starts. Once the scan settles, it writes the scan
 * into the outside text field or posts it to the table, and it may queue a notice about the enter
 * suffix.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class BarcodeSuffixWaitTask
implements Runnable {
    final BarcodePostRunner outer;

    BarcodeSuffixWaitTask(BarcodePostRunner outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Cleared first, so that the checks below only see a flag set by a post that begins during
        // the wait.
        retail.barcode_posting = false;
        int delay = 50;
        String barcode = this.outer.barcode_string;
        try {
            // If barcode_delay does not parse as an integer, delay keeps 50 and both the first 150
            // ms sleep and its abort check are skipped.
            delay = Integer.valueOf(db_connection.cfg.get("barcode_delay"));
            Thread.sleep(3 * delay);
            // Abort when the buffer no longer starts with the barcode captured earlier, when the
            // scan is under 3 characters, when it now ends with a newline, or when another post
            // has begun.
            if (retail.barcode_buffer.length() < barcode.length() || !retail.barcode_buffer.toString().startsWith(barcode) || retail.scan_buffer.length() < 3 || retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) == '\n' || retail.barcode_posting) {
                return;
            }
        }
        catch (Exception exception) {}
        try {
            // Each of the four rounds runs only while the barcode buffer exceeds 5 characters. It
            // snapshots the buffer, waits ten delays (500 ms at 50), and then aborts on the same
            // conditions measured against the snapshot. Growth passes the check, and any other
            // change ends the task.
            if (retail.barcode_buffer.length() > 5) {
                String snapshot = retail.barcode_buffer.toString();
                Thread.sleep(delay * 10);
                if (retail.barcode_buffer.length() < snapshot.length() || !retail.barcode_buffer.toString().startsWith(snapshot) || retail.scan_buffer.length() < 3 || retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) == '\n' || retail.barcode_posting) {
                    return;
                }
            }
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        // Same round repeated; at delay 50 the full wait is 150 + 4 × 500 = 2150 ms.
        try {
            if (retail.barcode_buffer.length() > 5) {
                String snapshot = retail.barcode_buffer.toString();
                Thread.sleep(delay * 10);
                if (retail.barcode_buffer.length() < snapshot.length() || !retail.barcode_buffer.toString().startsWith(snapshot) || retail.scan_buffer.length() < 3 || retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) == '\n' || retail.barcode_posting) {
                    return;
                }
            }
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        try {
            if (retail.barcode_buffer.length() > 5) {
                String snapshot = retail.barcode_buffer.toString();
                Thread.sleep(delay * 10);
                if (retail.barcode_buffer.length() < snapshot.length() || !retail.barcode_buffer.toString().startsWith(snapshot) || retail.scan_buffer.length() < 3 || retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) == '\n' || retail.barcode_posting) {
                    return;
                }
            }
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        try {
            if (retail.barcode_buffer.length() > 5) {
                String snapshot = retail.barcode_buffer.toString();
                Thread.sleep(delay * 10);
                if (retail.barcode_buffer.length() < snapshot.length() || !retail.barcode_buffer.toString().startsWith(snapshot) || retail.scan_buffer.length() < 3 || retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) == '\n' || retail.barcode_posting) {
                    return;
                }
            }
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        if (retail.barcode_buffer.length() >= barcode.length() && retail.barcode_buffer.toString().startsWith(barcode) && retail.scan_buffer.length() >= 3 && retail.scan_buffer.charAt(retail.scan_buffer.length() - 1) != '\n' && !retail.barcode_posting) {
            retail.barcode_posting = true;
            // Counts as a scanner read only when the scan is 12 to 15 characters long, is not one
            // repeated character, and previous_focus_component's grandparent is not a JOptionPane.
            // For example, '8991234567890' qualifies but 'aaaaaaaaaaaa' does not.
            Boolean real_scan = retail.scan_buffer.length() >= 12 && retail.scan_buffer.length() <= 15 && !retail.scan_buffer.toString().equals(retail.repeat_char(retail.scan_buffer.charAt(0), retail.scan_buffer.length())) && (retail.previous_focus_component.getParent() == null || !(retail.previous_focus_component.getParent().getParent() instanceof JOptionPane));
            if (this.outer.outer.outer.text_outside_table) {
                // The field is rebuilt as the remainder from BarcodePostFocusMover followed by the
                // whole scan; the buffers are then emptied and the caret goes to the end.
                System.out.println("no enter_suffix: but trying to post back to jtext _outside_table. Buffer=" + retail.scan_buffer.toString() + "first=" + retail.barcode_buffer.toString());
                ((JTextComponent)this.outer.outer.outer.component).setText(this.outer.barcode_string_remainder + retail.scan_buffer.toString());
                retail.barcode_buffer = new StringBuilder();
                retail.scan_buffer = new StringBuilder();
                ((JTextComponent)this.outer.outer.outer.component).setCaretPosition(((JTextComponent)this.outer.outer.outer.component).getText().length());
                this.outer.outer.outer.component.requestFocus();
                retail.barcode_posting = false;
            } else {
                System.out.println("no enter_suffix: but trying to post back to table. Buffer=" + retail.scan_buffer.toString() + "first=" + retail.barcode_buffer.toString());
                retail.post_barcode_to_table(this.outer.outer.outer.container);
            }
            // Queued on the event thread because this task runs on its own thread.
            if (real_scan) {
                SwingUtilities.invokeLater(new EnterSuffixNoticeRunner(this));
            }
        }
    }
}
