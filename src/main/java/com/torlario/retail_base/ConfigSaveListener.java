/*
 * Writes every setting from the configuration dialog to the configuration file when save is
 * clicked, then calls retail.read_cfg() and closes the shared connection. The save button is
 * disabled first and re-enabled only if something throws, so its enabled state tells
 * ConfigCloseListener whether the save succeeded. The file is rebuilt from scratch as Label :
 * value lines in a fixed order, and optional sections are included only when their key exists in
 * owner.config. Passwords go through owner.connection.encrypt, check boxes become ya or tidak, and
 * numeric fields lose retail.digit_separator.
 */
package com.torlario.retail_base;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class ConfigSaveListener implements ActionListener{
    /**
     * Each field holds a reference to a component owned by Fconfig, and values are read only when
     * save is clicked. The edits present at that moment are what gets written.
     */
    private JTextField databaseField, userField;
    /**
     * Password fields are read as char arrays and handed straight to connection.encrypt together
     * with connection.encryptionKey.
     */
    private JPasswordField passwordField;
    private JTextField hostField;
    private JTextField socketField;
    private JTextField dbmsField;
    private JTextField loginUserField;
    private JPasswordField loginPasswordField;
    private JTextField imageDirField;
    private JTextField barcodeDelayField;
    private JTextField barcodeHistoryField;
    private JTextField printFontField;
    private JTextField printFontSizeField;
    private JTextField tableFontField;
    private JTextField tableFontSizeField;
    private JCheckBox boldBox;
    private JCheckBox italicBox;
    private JTextField rowHeightField;
    private JTextField codeWidthField;
    private JTextField roundingField;
    private JTextField pageWidthField;
    private JTextField pageHeightField;
    private JTextField marginTopField;
    private JTextField marginLeftField;
    private JTextField barcodeHorizScaleField;
    private JTextField barcodeVertScaleField;
    private JTextField barcodeColumnWidthField;
    private JTextField barcodeRowHeightField;
    private JTextField barcodePageWidthField;
    private JTextField barcodePageHeightField;
    private JTextField barcodeMarginTopField;
    private JTextField barcodeMarginLeftField;
    /**
     * Orientation and printer combos are written through getSelectedItem(), so the item text
     * itself, such as portrait or landscape, goes into the file.
     */
    private JComboBox barcodeOrientationBox;
    private JTextField shelfHorizScaleField;
    private JTextField shelfVertScaleField;
    private JTextField shelfColumnWidthField;
    private JTextField shelfRowHeightField;
    private JTextField shelfPageWidthField;
    private JTextField shelfPageHeightField;
    private JTextField shelfMarginTopField;
    private JTextField shelfMarginLeftField;
    private JComboBox shelfOrientationBox;
    private JCheckBox checkUpdateBox, soundBox;
    private JCheckBox ppnDefaultBox, ppnShowBox;
    /**
     * The port and welcome text are only trimmed, so any separator characters they contain are
     * kept, unlike the baud-rate and cell-count values.
     */
    private JTextField displayPortField;
    private JTextField displayBaudField;
    private JTextField displayCellField;
    private JTextField displayWelcomeField;
    private JComboBox normalPrinterBox, barcodePrinterBox, shelfPrinterBox;
    /**
     * Written only when webcam exists in owner.config. The selected item is one of the camera
     * names that Fconfig listed.
     */
    private JComboBox webcamBox;
    /**
     * This is Fconfig's parent dialog. After a successful write, children 1 and 3 of the first
     * panel in its content pane receive the new default login user and password. The casts require
     * those children to be text fields; otherwise the exception lands in the catch block and is
     * reported as a write failure.
     */
    private JDialog dialog;
    /**
     * Supplies config, including the file path under file_konfigurasi, the connection whose
     * encrypt method and key protect the passwords, and the parent of the error dialog.
     */
    private Fconfig owner;

    /**
     * Stores references only, in the same positional order Fconfig passes them. Because most
     * parameters are JTextField, swapping two arguments still compiles and writes their values
     * under each other's labels.
     */
    ConfigSaveListener(
            Fconfig owner,
            JTextField databaseField,
            JTextField userField,
            JPasswordField passwordField,
            JTextField hostField,
            JTextField socketField,
            JTextField dbmsField,
            JTextField loginUserField,
            JPasswordField loginPasswordField,
            JTextField imageDirField,
            JTextField barcodeDelayField,
            JTextField barcodeHistoryField,
            JTextField printFontField,
            JTextField printFontSizeField,
            JTextField tableFontField,
            JTextField tableFontSizeField,
            JCheckBox boldBox,
            JCheckBox italicBox,
            JTextField rowHeightField,
            JTextField codeWidthField,
            JTextField roundingField,
            JTextField pageWidthField,
            JTextField pageHeightField,
            JTextField marginTopField,
            JTextField marginLeftField,
            JTextField barcodeHorizScaleField,
            JTextField barcodeVertScaleField,
            JTextField barcodeColumnWidthField,
            JTextField barcodeRowHeightField,
            JTextField barcodePageWidthField,
            JTextField barcodePageHeightField,
            JTextField barcodeMarginTopField,
            JTextField barcodeMarginLeftField,
            JComboBox barcodeOrientationBox,
            JTextField shelfHorizScaleField,
            JTextField shelfVertScaleField,
            JTextField shelfColumnWidthField,
            JTextField shelfRowHeightField,
            JTextField shelfPageWidthField,
            JTextField shelfPageHeightField,
            JTextField shelfMarginTopField,
            JTextField shelfMarginLeftField,
            JComboBox shelfOrientationBox,
            JCheckBox checkUpdateBox,
            JCheckBox soundBox,
            JCheckBox ppnDefaultBox,
            JCheckBox ppnShowBox,
            JTextField displayPortField,
            JTextField displayBaudField,
            JTextField displayCellField,
            JTextField displayWelcomeField,
            JComboBox normalPrinterBox,
            JComboBox barcodePrinterBox,
            JComboBox shelfPrinterBox,
            JComboBox webcamBox,
            JDialog dialog){
        this.owner = owner;
        this.databaseField = databaseField;
        this.userField = userField;
        this.passwordField = passwordField;
        this.hostField = hostField;
        this.socketField = socketField;
        this.dbmsField = dbmsField;
        this.loginUserField = loginUserField;
        this.loginPasswordField = loginPasswordField;
        this.imageDirField = imageDirField;
        this.barcodeDelayField = barcodeDelayField;
        this.barcodeHistoryField = barcodeHistoryField;
        this.printFontField = printFontField;
        this.printFontSizeField = printFontSizeField;
        this.tableFontField = tableFontField;
        this.tableFontSizeField = tableFontSizeField;
        this.boldBox = boldBox;
        this.italicBox = italicBox;
        this.rowHeightField = rowHeightField;
        this.codeWidthField = codeWidthField;
        this.roundingField = roundingField;
        this.pageWidthField = pageWidthField;
        this.pageHeightField = pageHeightField;
        this.marginTopField = marginTopField;
        this.marginLeftField = marginLeftField;
        this.barcodeHorizScaleField = barcodeHorizScaleField;
        this.barcodeVertScaleField = barcodeVertScaleField;
        this.barcodeColumnWidthField = barcodeColumnWidthField;
        this.barcodeRowHeightField = barcodeRowHeightField;
        this.barcodePageWidthField = barcodePageWidthField;
        this.barcodePageHeightField = barcodePageHeightField;
        this.barcodeMarginTopField = barcodeMarginTopField;
        this.barcodeMarginLeftField = barcodeMarginLeftField;
        this.barcodeOrientationBox = barcodeOrientationBox;
        this.shelfHorizScaleField = shelfHorizScaleField;
        this.shelfVertScaleField = shelfVertScaleField;
        this.shelfColumnWidthField = shelfColumnWidthField;
        this.shelfRowHeightField = shelfRowHeightField;
        this.shelfPageWidthField = shelfPageWidthField;
        this.shelfPageHeightField = shelfPageHeightField;
        this.shelfMarginTopField = shelfMarginTopField;
        this.shelfMarginLeftField = shelfMarginLeftField;
        this.shelfOrientationBox = shelfOrientationBox;
        this.checkUpdateBox = checkUpdateBox;
        this.soundBox = soundBox;
        this.ppnDefaultBox = ppnDefaultBox;
        this.ppnShowBox = ppnShowBox;
        this.displayPortField = displayPortField;
        this.displayBaudField = displayBaudField;
        this.displayCellField = displayCellField;
        this.displayWelcomeField = displayWelcomeField;
        this.normalPrinterBox = normalPrinterBox;
        this.barcodePrinterBox = barcodePrinterBox;
        this.shelfPrinterBox = shelfPrinterBox;
        this.webcamBox = webcamBox;
        this.dialog = dialog;
    }

    /**
     * Disables the clicked button, writes the file, then calls read_cfg, closes the connection and
     * copies the default login into the parent dialog. The button stays disabled on success, which
     * is how ConfigCloseListener, right after its doClick, knows it may dispose the dialog.
     */
    @Override
    public void actionPerformed(ActionEvent ev){
        ((JButton)ev.getSource()).setEnabled(false);
        // Lines end in CR LF on every platform, including the blank lines that separate the file's
        // sections.
        String line_terminator = "\r\n";

        // The outer try covers opening, writing and every step after it. Any exception there, not
        // only an I/O one, re-enables the button and shows the error dialog.
        try{
            // FileWriter replaces any existing content of the file named by file_konfigurasi and
            // encodes with the platform default charset.
            try (FileWriter fout = new FileWriter((String)(owner.config.get("file_konfigurasi")))) {
            // The whole file is one concatenated string: a header, then Label : value lines whose
            // padding only aligns the colons. Text values are trimmed, and numeric ones also lose
            // every retail.digit_separator; with a separator of ',' a rounding value typed as
            // 1,000 is written 1000. Each conditional block (barcode print, shelf-label print,
            // PPN, customer display, printers, webcam) is appended only when its key is non-null
            // in owner.config, otherwise it adds an empty string. Config PPN Show is copied from
            // the map, not from a field.
            fout.append("# File Konfigurasi .... " + line_terminator +
                "// Author : Alex Sample, http://retail-vendor.example" + line_terminator + line_terminator +
                line_terminator + "Database : " + databaseField.getText().trim() +
                line_terminator + "User     : " + userField.getText().trim() +
                line_terminator + "Password : \"" + owner.connection.encrypt(passwordField.getPassword(),owner.connection.encryptionKey) + "\"" +
                line_terminator + "Host     : " + hostField.getText().trim() +
                line_terminator + "Socket   : " + socketField.getText().trim() +
                line_terminator + "DBMS     : " + dbmsField.getText().trim() +
                line_terminator + line_terminator + "User Login Default     : " + loginUserField.getText().trim() +
                line_terminator + "Password Login Default : \"" + owner.connection.encrypt(loginPasswordField.getPassword(),owner.connection.encryptionKey) + "\"" +
                line_terminator + line_terminator + "Direktori Gambar     : " + imageDirField.getText().trim() +
                line_terminator + "Barcode Delay        : " + barcodeDelayField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Panjang Barcode Masuk History Tambah Barang : " + barcodeHistoryField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Font di Print Transaksi         : " + printFontField.getText().trim() +
                line_terminator + "Font Size di Print Transaksi    : " + printFontSizeField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Font di Tabel Transaksi         : " + tableFontField.getText().trim() +
                line_terminator + "Font Size di Tabel Transaksi    : " + tableFontSizeField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Font Bold di Tabel Transaksi    : " + (boldBox.isSelected() ? "ya" : "tidak") +
                line_terminator + "Font Italic di Tabel Transaksi  : " + (italicBox.isSelected() ? "ya" : "tidak") +
                line_terminator + "Tinggi Baris di Tabel Transaksi : " + rowHeightField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Lebar Kode di Tabel Transaksi   : " + codeWidthField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Pembulatan Rupiah    : " + roundingField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Normal Page Width            : " + pageWidthField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Normal Page Height           : " + pageHeightField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Normal Margin Top            : " + marginTopField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Normal Margin Left           : " + marginLeftField.getText().trim().replace(retail.digit_separator, "") + line_terminator +
                (owner.config.get("print_barcode_skala_horizontal") != null ? "Print Barcode Skala Horizontal      : " + barcodeHorizScaleField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Skala Vertical        : " + barcodeVertScaleField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Lebar Kolom           : " + barcodeColumnWidthField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Tinggi Baris          : " + barcodeRowHeightField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Page Width            : " + barcodePageWidthField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Page Height           : " + barcodePageHeightField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Margin Top            : " + barcodeMarginTopField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Margin Left           : " + barcodeMarginLeftField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Barcode Orientation           : " + barcodeOrientationBox.getSelectedItem() + line_terminator : "") + 
                (owner.config.get("print_label_rak_skala_horizontal") != null ? "Print Label Rak Skala Horizontal    : " + shelfHorizScaleField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Skala Vertical      : " + shelfVertScaleField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Lebar Kolom         : " + shelfColumnWidthField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Tinggi Baris        : " + shelfRowHeightField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Page Width          : " + shelfPageWidthField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Page Height         : " + shelfPageHeightField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Margin Top          : " + shelfMarginTopField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Margin Left         : " + shelfMarginLeftField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Print Label Rak Orientation         : " + shelfOrientationBox.getSelectedItem() + line_terminator : "") + 
                line_terminator + "Check Update        : " + (checkUpdateBox.isSelected() ? "ya" : "tidak") + 
                line_terminator + "Aktifkan Suara      : " + (soundBox.isSelected() ? "ya" : "tidak") + line_terminator +
                (owner.config.get("config_ppn_show") != null ? line_terminator + "Config PPN Show          : " + (String)(owner.config.get("config_ppn_show")) + line_terminator +
                "PPN aktif secara default : " + (ppnDefaultBox.isSelected() ? "ya" : "tidak") + line_terminator +
                "PPN ditampilkan          : " + (ppnShowBox.isSelected() ? "ya" : "tidak") + line_terminator : "") +
                (owner.config.get("customer_display_port") != null ? line_terminator + "Customer Display Port       : " + displayPortField.getText().trim() +
                line_terminator + "Customer Display Baud Rate  : " + displayBaudField.getText().trim().replace(retail.digit_separator, "") + 
                line_terminator + "Customer Display Cell Count : " + displayCellField.getText().trim().replace(retail.digit_separator, "") +
                line_terminator + "Customer Display Welcome    : " + displayWelcomeField.getText().trim() + line_terminator : "") + 
                (owner.config.get("print_normal_printer") != null ? line_terminator + "Print Normal Printer      : " + normalPrinterBox.getSelectedItem() +
                line_terminator + "Print Barcode Printer     : " + barcodePrinterBox.getSelectedItem() +
                line_terminator + "Print Label Rak Printer   : " + shelfPrinterBox.getSelectedItem() + line_terminator : "") + 
                (owner.config.get("webcam") != null ? line_terminator + "Webcam      : " + webcamBox.getSelectedItem() + line_terminator : "") );

            // The writer is flushed and closed inside the block, so the automatic close at the end
            // of the try-with-resources has nothing more to do.
            fout.flush(); fout.close();
            }

            // Runs only after the try-with-resources block has released the file, so the written
            // content is complete on disk when retail.read_cfg() is called. A failure from here on
            // still takes the catch path, even though the file has already been rewritten.
            retail.read_cfg();
            // After owner.connection is closed, the default login user and password typed in this
            // dialog are copied into the parent dialog's fields. The password is converted from
            // its char array into a String.
            owner.connection.close();
            
            ((JTextField)((Container)dialog.getContentPane().getComponent(0)).getComponent(1)).setText(loginUserField.getText().trim());
            ((JTextField)((Container)dialog.getContentPane().getComponent(0)).getComponent(3)).setText(new String(loginPasswordField.getPassword()));

        }catch (Exception e2){
            ((JButton)ev.getSource()).setEnabled(true);
            // The button was re-enabled just before this call, so the user can retry and
            // ConfigCloseListener still sees unsaved changes. The message names the file path and
            // appends the exception's text.
            JOptionPane.showMessageDialog(owner, 
                                      Fconfig.translate("Penulisan File '")+(String)(owner.config.get("file_konfigurasi"))+Fconfig.translate("' Gagal!\n\n\n")+e2, 
                                      Fconfig.translate("Penulisan File Gagal!"), 
                                      JOptionPane.ERROR_MESSAGE);
        }
    }
}
