package com.torlario.retail_base;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.swing.JOptionPane;

/**
 * Writes text to the customer display on the serial port named in config, opening and caching the
 * port in retail.serial_port on first use.
 */
final class CustomerDisplayWriter
implements Runnable {
    private String text;

    CustomerDisplayWriter(String string) {
        this.text = string;
    }

    @Override
    public final void run() {
        db_connection db_connection = retail.db;
        // Config value is "port[,char]"; a second field switches the command prefix and supplies
        // the command character.
        String[] stringArray = ((String)db_connection.cfg.get("customer_display_port")).split(",");
        int n = 31;
        if (stringArray.length > 1) {
            n = 27;
        }
        // The command character must be exactly one non-blank character; anything else falls back
        // to '$'.
        char c = stringArray.length <= 1 || stringArray[1].trim().length() != 1 ? '$' : stringArray[1].trim().charAt(0);
        String string = stringArray[0];
        Boolean bl = false;
        // A "BA63" marker in the port name selects the escape-sequence command set and is stripped
        // so the rest is the port name.
        if (string.contains("BA63")) {
            bl = true;
            string = string.replace("BA63", "");
        }
        db_connection = retail.db;
        // A non-numeric baud rate falls back to 9600.
        int n2 = retail.is_number((String)db_connection.cfg.get("customer_display_baud_rate")) ? Integer.valueOf((String)db_connection.cfg.get("customer_display_baud_rate")).intValue() : 9600;
        int n3 = n2;
        db_connection = retail.db;
        n2 = retail.is_number((String)db_connection.cfg.get("customer_display_cell_count")) ? Integer.valueOf((String)db_connection.cfg.get("customer_display_cell_count")).intValue() : 40;
        int n4 = n2;
        // Cell counts of 1 or less fall back to 40; half of it is the line width, e.g. 40 cells
        // gives 20 per line.
        int n5 = n4 <= 1 ? 40 : n4;
        int n6 = (int)(n5 / 2.0f);
        try {
            // The port is opened once and reused by later runs, so a failed open leaves it null
            // and is retried next time.
            if (retail.serial_port == null) {
                CommPortIdentifier commPortIdentifier = CommPortIdentifier.getPortIdentifier(string);
                // Owned by another program: warn and give up without touching the port.
                if (commPortIdentifier.isCurrentlyOwned()) {
                    JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain(new StringBuilder("Port ").append(commPortIdentifier.getName()).append(" sudah terpakai oleh ").toString()) + retail.translate_plain("alat lain ") + retail.translate_plain("!\nSilahkan lihat port Customer Display melalui Device Manager di Window$, lalu masukkan ke isian Customer Display Port dengan cara klik tombol setting (di atas tombol login)!\n\n"), retail.translate_plain("Port sudah terpakai"), 0);
                    return;
                }
                retail.serial_port = (SerialPort)commPortIdentifier.open("ListPortClass", 300);
                retail.serial_port.setSerialPortParams(n3, 8, 1, 0);
            }
            OutputStream outputStream = retail.serial_port.getOutputStream();
            // Clears the screen and homes the cursor before writing, so old text never remains.
            if (bl.booleanValue()) {
                outputStream.write(new byte[]{27, 91, 50, 74});
                outputStream.write(new byte[]{27, 91, 48, 59, 48, 72});
            } else {
                outputStream.write(new byte[]{12});
                outputStream.write(new byte[]{(byte)n, (byte)c, 1, 1});
            }
            int n7 = 0;
            // Each "~split~" segment is shown in turn, three seconds apart, with no wait before
            // the first.
            String[] stringArray3 = this.text.split("~split~");
            int n8 = stringArray3.length;
            for (int i = 0; i < n8; ++i) {
                String string2 = stringArray3[i];
                if (n7 > 0) {
                    Thread.sleep(3000L);
                }
                ++n7;
                // A text of "0" shows the welcome message in place of every segment.
                if (this.text.trim().equals("0")) {
                    string2 = retail.welcome;
                } else if (string2.contains("~space~")) {
                    String[] stringArray2 = string2.split("~space~");
                    // "~space~" pads between left and right parts to fill the cells, e.g. 40
                    // cells, "Total" and "9.000" give 30 spaces.
                    int n9 = n5 - stringArray2[0].length() - stringArray2[1].length();
                    if (n9 < 0) {
                        // When both parts overflow, the left part is cut and ".. " appended so the
                        // right part always fits.
                        string2 = stringArray2[0].substring(0, n5 - stringArray2[1].length() - 3) + ".. " + stringArray2[1];
                    } else {
                        string2 = stringArray2[0] + retail.spaces(n9) + stringArray2[1];
                    }
                }
                // This display does not wrap by itself, so a newline is inserted at the line
                // width.
                if (bl.booleanValue() && string2.length() > n6) {
                    string2 = new StringBuilder(string2).insert(n6, "\n").toString();
                }
                outputStream.write(string2.getBytes());
                outputStream.flush();
            }
            outputStream.close();
            return;
        }
        catch (Exception exception) {
            // Errors are reported only while the welcome text is being shown, comparing with dots
            // and spaces ignored; other failures stay silent.
            if (!retail.welcome.replace(".", "").replace(" ", "").startsWith(this.text.replace(".", "").replace(" ", ""))) {
                return;
            }
            String string3 = retail.translate_plain("\n\nPesan Kesalahan: ") + exception + "\n\n\n";
            // For a missing port, list the ports that do exist so the user can pick one from the
            // message.
            if (string3.contains("NoSuchPortException")) {
                String string4 = "";
                Enumeration enumeration = CommPortIdentifier.getPortIdentifiers();
                while (enumeration.hasMoreElements()) {
                    Object object = (CommPortIdentifier)enumeration.nextElement();
                    string4 = string4 + "\n" + ((CommPortIdentifier)object).getName();
                }
                string3 = retail.translate_plain(new StringBuilder("Port ").append(string).append(" tidak ditemukan!\n").toString()) + (string4.length() == 0 ? retail.translate_plain("Silahkan colokkan Customer Display ke komputer dan Pastikan sudah terdeteksi melalui device manager Window$\n") : retail.translate_plain("Silahkan ganti setting Customer Display Port dengan cara klik tombol setting (di atas tombol login), lalu ") + retail.translate_plain("isi dengan salah satu port di bawah ini:\n") + string4) + "\n\n\n";
            }
            JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("Gagal menampilkan tulisan di Customer Display!\n") + string3, retail.translate_plain("Gagal Customer Display"), 0);
            return;
        }
    }
}
