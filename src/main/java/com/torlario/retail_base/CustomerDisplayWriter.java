/*
 * Writes a message to a serial customer display configured through db_connection.cfg. The port is
 * opened on first use and kept in retail.serial_port. Each run writes a clearing preamble chosen
 * by display type, then each ~split~ segment in turn, spreading ~space~ segments across the
 * display width. Errors show a dialog only while the welcome text is being written, and they list
 * the available ports when the configured one does not exist.
 */
package com.torlario.retail_base;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.swing.JOptionPane;

final class CustomerDisplayWriter
implements Runnable {
    private String text;

    CustomerDisplayWriter(String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        // The setting is 'PORT' or 'PORT,X'. A second field switches commandPrefix from 31 to 27,
        // and if it is exactly one character it replaces '$' as commandChar.
        String[] portSetting = db_connection.cfg.get("customer_display_port").split(",");
        int commandPrefix = 31;
        if (portSetting.length > 1) {
            commandPrefix = 27;
        }
        char commandChar = portSetting.length <= 1 || portSetting[1].trim().length() != 1 ? '$' : portSetting[1].trim().charAt(0);
        String portName = portSetting[0];
        boolean isBa63 = false;
        // A BA63 marker selects the BA63 commands and is stripped to leave the port name, so
        // 'COM3BA63' becomes 'COM3'.
        if (portName.contains("BA63")) {
            isBa63 = true;
            portName = portName.replace("BA63", "");
        }
        // A non-numeric baud rate or cell count falls back to 9600 and 40, and a cell count of 1
        // or less also becomes 40.
        int baudRate = retail.is_number(db_connection.cfg.get("customer_display_baud_rate")) ? Integer.valueOf(db_connection.cfg.get("customer_display_baud_rate")) : 9600;
        int cellSetting = retail.is_number(db_connection.cfg.get("customer_display_cell_count")) ? Integer.valueOf(db_connection.cfg.get("customer_display_cell_count")) : 40;
        int cellCount = cellSetting <= 1 ? 40 : cellSetting;
        // Half the cells, rounded down, so 40 cells give a BA63 line width of 20.
        int lineWidth = (int)(cellCount / 2.0f);
        try {
            // Opening, the ownership check and the baud setting happen only while
            // retail.serial_port is null, so later setting changes do not affect a cached port.
            if (retail.serial_port == null) {
                CommPortIdentifier commPortIdentifier = CommPortIdentifier.getPortIdentifier(portName);
                if (commPortIdentifier.isCurrentlyOwned()) {
                    JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("Port " + commPortIdentifier.getName() + " sudah terpakai oleh ") + retail.translate_plain("alat lain ") + retail.translate_plain("!\nSilahkan lihat port Customer Display melalui Device Manager di Window$, lalu masukkan ke isian Customer Display Port dengan cara klik tombol setting (di atas tombol login)!\n\n"), retail.translate_plain("Port sudah terpakai"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                retail.serial_port = (SerialPort)commPortIdentifier.open("ListPortClass", 300);
                // Uses 8 data bits, 1 stop bit and no parity.
                retail.serial_port.setSerialPortParams(baudRate, 8, 1, 0);
            }
            OutputStream outputStream = retail.serial_port.getOutputStream();
            if (isBa63) {
                outputStream.write(new byte[]{27, 91, 50, 74});
                outputStream.write(new byte[]{27, 91, 48, 59, 48, 72});
            } else {
                outputStream.write(new byte[]{12});
                outputStream.write(new byte[]{(byte)commandPrefix, (byte)commandChar, 1, 1});
            }
            int shown = 0;
            // Segments are shown one after another, 3 seconds apart.
            for (String segment : this.text.split("~split~")) {
                if (shown > 0) {
                    Thread.sleep(3000L);
                }
                ++shown;
                // A text of '0' (ignoring surrounding spaces) writes retail.welcome instead.
                if (this.text.trim().equals("0")) {
                    segment = retail.welcome;
                } else if (segment.contains("~space~")) {
                    String[] parts = segment.split("~space~");
                    int padding = cellCount - parts[0].length() - parts[1].length();
                    if (padding < 0) {
                        segment = parts[0].substring(0, cellCount - parts[1].length() - 3) + ".. " + parts[1];
                    } else {
                        segment = parts[0] + retail.spaces(padding) + parts[1];
                    }
                }
                // BA63 text longer than lineWidth gets a newline after that many characters.
                if (isBa63 && segment.length() > lineWidth) {
                    segment = new StringBuilder(segment).insert(lineWidth, "\n").toString();
                }
                outputStream.write(segment.getBytes());
                outputStream.flush();
            }
            outputStream.close();
        }
        catch (Exception exception) {
            // text and welcome are compared ignoring dots and spaces, so other messages fail
            // without a dialog.
            if (!retail.welcome.replace(".", "").replace(" ", "").startsWith(this.text.replace(".", "").replace(" ", ""))) {
                return;
            }
            String message = retail.translate_plain("\n\nPesan Kesalahan: ") + exception + "\n\n\n";
            if (message.contains("NoSuchPortException")) {
                String portList = "";
                Enumeration enumeration = CommPortIdentifier.getPortIdentifiers();
                while (enumeration.hasMoreElements()) {
                    portList = portList + "\n" + ((CommPortIdentifier)enumeration.nextElement()).getName();
                }
                message = retail.translate_plain("Port " + portName + " tidak ditemukan!\n") + (portList.length() == 0 ? retail.translate_plain("Silahkan colokkan Customer Display ke komputer dan Pastikan sudah terdeteksi melalui device manager Window$\n") : retail.translate_plain("Silahkan ganti setting Customer Display Port dengan cara klik tombol setting (di atas tombol login), lalu ") + retail.translate_plain("isi dengan salah satu port di bawah ini:\n") + portList) + "\n\n\n";
            }
            JOptionPane.showMessageDialog(retail.main_frame, retail.translate_plain("Gagal menampilkan tulisan di Customer Display!\n") + message, retail.translate_plain("Gagal Customer Display"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
