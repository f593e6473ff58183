/*
 * Makes sure the kartika TrueType font is available to the running JVM. It looks for kartika.ttf
 * in the JRE's lib\fonts folder. When none is found there, it loads kartika.ttf from the working
 * directory and registers it with the local GraphicsEnvironment. A missing file, a refused
 * registration or a load error each show an error dialog that names the fonts folder path.
 */
package com.torlario.retail_base;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

final class KartikaFontCheckTask implements Runnable {
    public final void run() {
        File file = new File(System.getProperty("java.home") + "\\lib\\fonts");
        // Kept as-is when the folder does not exist or getCanonicalPath fails, and then shown in
        // the dialogs.
        String fonts_path = "?????";
        if (file.exists()) {
            try {
                fonts_path = file.getCanonicalPath() + "\\";
            } catch (IOException ex) {
            }
        }

        // listFiles returns null when the folder is missing. Both null and an empty result lead to
        // loading the file from the working directory.
        File afile[] = file.listFiles(new KartikaFontFilenameFilter(this));
        if (afile == null || afile.length == 0) {
            //file doesn't exist
            Font font = null;
            try {
                File file1 = new File("kartika.ttf");
                if (!file1.exists()) {
                    JOptionPane.showMessageDialog(null, retail.translate_plain("\nFile kartika tidak ditemukan. ") +
                                                          retail.translate_plain("\nApakah anda telah menghapus") +
                                                          retail.translate_plain(" File kartika?\n\n\n"),
                                                  retail.translate_plain("File kartika tidak ditemukan"), JOptionPane.ERROR_MESSAGE);
                    // Without the file there is nothing to register, so the check ends after the
                    // dialog.
                    return;
                }
                font = Font.createFont(Font.TRUETYPE_FONT, file1);
                // registerFont returns false when a font with the same name is already registered,
                // and that also brings up the copy-the-file dialog.
                boolean registered = GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
                if (!registered)
                    JOptionPane.showMessageDialog(null, retail.translate_plain("\nUntuk memperbaiki tampilan tulisan, Mohon copy file \"kartika\" dari folder Solusi Toko ke \"") +
                                                          fonts_path + "\"\n\n\n", retail.translate_plain("Gagal register font kartika"),
                                                  JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, retail.translate_plain("\nGagal register font kartika.\n(") +
                                                      ex.toString() + retail.translate_plain(")\n\nMohon copy file \"kartika\" ke \"") + fonts_path +
                                                      "\"\n\n\n", retail.translate_plain("Gagal register font kartika"), JOptionPane.ERROR_MESSAGE);
            }

        }
    }
}
