/*
 * Builds and shows the modal configuration editor. It reads each setting from the config map of
 * retail.db, creates a field for it, places the fields on an absolutely positioned panel inside a
 * scroll pane, and wires the save, connection-test and close listeners. Optional groups (barcode
 * and shelf-label printing, customer display, printers, webcam, PPN) appear only when particular
 * keys exist in the map. The save button starts disabled and serves as the unsaved-changes flag
 * shared by the listeners.
 */
package com.torlario.retail_base;

import com.github.sarxos.webcam.Webcam;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

/**
 * Raw Map and JComboBox types are used throughout the class, hence the suppression of unchecked
 * warnings.
 */
@SuppressWarnings("unchecked")
public class Fconfig extends JDialog{
    /**
     * Field initializers run after super() returns and before the rest of the constructor body, so
     * config is already set when the constructor reads it. ConfigSaveListener later reaches this
     * same connection and map through its owner reference.
     */
    db_connection connection = retail.db;
    /**
     * Every value is read with a (String) cast, so entries must be strings. A missing key gives
     * null text, which a JTextField shows as empty.
     */
    Map config = connection.cfg;

    public Fconfig(JDialog frame){

        // A modal child of the given dialog. That same dialog is handed to ConfigSaveListener at
        // the end, which writes the new default login back into it after a save.
        super(frame, retail.app_name + retail.translate_lower_title(" - Konfigurasi"), true);
        
        setIconImage(retail.app_icon);
        // Window.setMinimumSize also enlarges the current size, so getHeight() below already
        // reflects it. A main frame 800 pixels high gives a dialog at least 770 high.
        setMinimumSize(new Dimension(1005, retail.main_frame.getHeight() - 30));
        
        JPanel mainPanel = new JPanel(null);
        JBkeluar buttonKeluar = new JBkeluar(this);
        // The pane's right edge lines up with the close button, which must already have its
        // bounds. Its width is the button's right edge minus the pane's 18-pixel left offset, so a
        // button ending at 1000 gives a width of 982.
        int maxFieldX = buttonKeluar.getX() + buttonKeluar.getWidth() - 18;
        JPanel jPanel = new JPanel(null);
        // The scrollable area becomes 170 pixels wider when print_barcode_printer exists. It
        // becomes 100 taller for customer_display_port and 40 taller for webcam, so with both the
        // height is 994.
        jPanel.setPreferredSize(new Dimension(maxFieldX - 30 + (this.config.get("print_barcode_printer") != null ? 170 : 0),
                                              854 + (this.config.get("customer_display_port") != null ? 100 : 0) + (this.config.get("webcam") != null ? 40 : 0)));
		
        JScrollPane jScrollPane = new JScrollPane(jPanel);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        // The pane keeps 117 pixels of the dialog height outside itself. With the 770-pixel dialog
        // above, the pane is 653 high.
        jScrollPane.setBounds(18, 18, maxFieldX, this.getHeight() - 117);
        jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),retail.translate_lower_title("Konfigurasi"),TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,new Font("Trebuchet MS", Font.PLAIN, 14)));

        JLabel lbl_database = new JLabel(retail.translate_lower_title("Database"), JLabel.RIGHT);
        // Only this first label and field get explicit bounds. They seed the loop further down,
        // which places each later label and field 40 pixels below the component added two
        // positions earlier.
        lbl_database.setBounds(15, 40, 205, 35);
        jPanel.add(lbl_database);
        // Column counts such as this 50 do not size anything, because the null layout sets bounds
        // by hand. The loop reuses each count as the length in that field's filter pattern.
        JTextField txt_database = new JTextField((String)config.get("database"), 50);
        // The field starts 7 pixels right of the label (15 + 205 + 7 = 227) and 3 pixels lower, at
        // y 43. Every later row copies these offsets, so the second field lands at 227, 83 with
        // width 200.
        txt_database.setBounds(7 + jPanel.getComponent(0).getX() + jPanel.getComponent(0).getWidth(), jPanel.getComponent(0).getY() + 3, 200, 29);
        jPanel.add(txt_database);
        // Database, user, socket and DBMS are read-only here, yet ConfigSaveListener still writes
        // their contents back, so they pass through unchanged.
        txt_database.setEditable(false);

        jPanel.add(new JLabel(retail.translate_lower_title("User"), JLabel.RIGHT));
        JTextField jTFuser = new JTextField((String)config.get("user"), 50);
        jPanel.add(jTFuser);
        jTFuser.setEditable(false);

        jPanel.add(new JLabel(retail.translate_plain("Password DB (jgn ubah)"), JLabel.RIGHT));
        JPasswordField jTFpass = new JPasswordField(16);
        try{
            // Any exception from decryption is swallowed and leaves the field empty.
            // ConfigSaveListener writes whatever the field holds back through connection.encrypt
            // with the same encryptionKey.
            jTFpass.setText(connection.decrypt((String)config.get("password"), connection.encryptionKey));
        } catch (Exception ex){}
        jPanel.add(jTFpass);

        jPanel.add(new JLabel(retail.translate_lower_title("Host"), JLabel.RIGHT));
        JTextField txt_host = new JTextField((String)config.get("host"), 200);
        jPanel.add(txt_host);

        jPanel.add(new JLabel(retail.translate_lower_title("Socket"), JLabel.RIGHT));
        JTextField jtext_socket = new JTextField((String)config.get("socket"), 4);
        jPanel.add(jtext_socket);
        jtext_socket.setEditable(false);

        jPanel.add(new JLabel(retail.translate_lower_title("Jenis Database"), JLabel.RIGHT));
        JTextField tf_dbms = new JTextField((String)config.get("dbms"), 20);
        jPanel.add(tf_dbms);
        tf_dbms.setEditable(false);

        jPanel.add(new JLabel(retail.translate_lower_title("User Login Default"), JLabel.RIGHT));
        JTextField jtext_user_login_default = new JTextField((String)config.get("user_login_default"), 50);
        jPanel.add(jtext_user_login_default);

        jPanel.add(new JLabel(retail.translate_lower_title("Password Login Default"), JLabel.RIGHT));
        JPasswordField jtext_password_login_default = new JPasswordField(16);
        try{
            jtext_password_login_default.setText(connection.decrypt((String)config.get("password_login_default"), connection.encryptionKey));
        } catch (Exception ex){}
        jPanel.add(jtext_password_login_default);

        jPanel.add(new JLabel(retail.translate_lower_title("Barcode Delay"), JLabel.RIGHT));
        JTextField jtext_barcode_delay = new JTextField((String)config.get("barcode_delay"), 3);
        jPanel.add(jtext_barcode_delay);

        jPanel.add(new JLabel(retail.translate_lower_title_exact("Panjang Barcode History Tambah"), JLabel.RIGHT));
        JTextField jtext_barcode_masuk_history = new JTextField((String)config.get("panjang_barcode_masuk_history_tambah_barang"), 4);
        jPanel.add(jtext_barcode_masuk_history);

        jPanel.add(new JLabel(retail.translate_title_exact("Direktori File Gambar"), JLabel.RIGHT));
        JTextField jtext_direktori_gambar = new JTextField((String)config.get("direktori_gambar"), 300);
        jPanel.add(jtext_direktori_gambar);

        JLabel lbl_font_tabel = new JLabel(retail.translate_plain("Font di Tabel Transaksi"), JLabel.RIGHT);
        jPanel.add(lbl_font_tabel);
        JTextField jtext_font_di_tabel = new JTextField((String)config.get("font_di_tabel_transaksi"), 50);
        jPanel.add(jtext_font_di_tabel);

        JLabel lbl_font_print = new JLabel(retail.translate_plain("Font di Print Transaksi"), JLabel.RIGHT);
        jPanel.add(lbl_font_print);
        JTextField jtext_font_di_print = new JTextField((String)config.get("font_di_print_transaksi"), 50);
        jPanel.add(jtext_font_di_print);

        jPanel.add(new JLabel(retail.translate_plain("Tinggi Baris di Tabel Transaksi"), JLabel.RIGHT));
        JTextField jbox_tinggi_baris = new JTextField((String)config.get("tinggi_baris_di_tabel_transaksi"), 3);
        jPanel.add(jbox_tinggi_baris);

        jPanel.add(new JLabel(retail.translate_plain("Lebar Kode di Tabel Transaksi"), JLabel.RIGHT));
        JTextField jbox_lebar_kode = new JTextField((String)config.get("lebar_kode_di_tabel_transaksi"), 3);
        jPanel.add(jbox_lebar_kode);

        jPanel.add(new JLabel(retail.translate_lower_title_exact("Pembulatan Rupiah"), JLabel.RIGHT));
        JTextField jtext_pembulatan_rupiah = new JTextField((String)config.get("pembulatan_rupiah"), 5);
        jPanel.add(jtext_pembulatan_rupiah);

        JLabel lbl_camera = new JLabel(retail.translate_lower_title("Camera"), JLabel.RIGHT);
        JComboBox komboBox_camera = new JComboBox<>();
        // The camera row is built only when webcam exists and the library lists at least one
        // camera. Otherwise neither label nor combo is added, and the combo passed to the save
        // listener stays empty.
        if (config.get("webcam") != null){
            try{
                // the webcam library is optional at runtime
                Class.forName("com.github.sarxos.webcam.Webcam");
                // Discovery may wait up to Long.MAX_VALUE milliseconds, and the dialog is not
                // shown until the enumeration has finished.
                for (Webcam webcam : Webcam.getWebcams(Long.MAX_VALUE, TimeUnit.MILLISECONDS)){
                    komboBox_camera.addItem(webcam.getName());
                }
                if (komboBox_camera.getItemCount() > 0){
                    // Selecting the last camera first gives a fallback, because setSelectedItem on
                    // a non-editable combo leaves the selection unchanged when the stored name is
                    // not in the list.
                    komboBox_camera.setSelectedIndex(komboBox_camera.getItemCount() - 1);
                    komboBox_camera.setSelectedItem(config.get("webcam"));
                    jPanel.add(lbl_camera);
                    jPanel.add(komboBox_camera);
                }
            } catch (ClassNotFoundException | TimeoutException ex){}
        }

        JLabel lbl_display_port = new JLabel(retail.translate_lower_title("Customer Display Port"), JLabel.RIGHT);
        // Fields are created even when their key is absent, so ConfigSaveListener always receives
        // a component. Only adding it to the panel depends on the key, and with that its bounds,
        // filter and listeners.
        if (config.get("customer_display_port") != null) jPanel.add(lbl_display_port);
        JTextField jtext_customer_display_port = new JTextField((String)config.get("customer_display_port"), 50);
        if (config.get("customer_display_port") != null) jPanel.add(jtext_customer_display_port);

        JLabel lbl_display_welcome = new JLabel(retail.translate_lower_title("Customer Display Greeting"), JLabel.RIGHT);
        if (config.get("customer_display_welcome") != null) jPanel.add(lbl_display_welcome);
        JTextField jtext_customer_display_welcome = new JTextField((String)config.get("customer_display_welcome"), 300);
        if (config.get("customer_display_welcome") != null) jPanel.add(jtext_customer_display_welcome);

        JLabel lbl_print_normal_page_width = new JLabel(retail.translate_lower_title("Print Normal: Page Width (0.1mm)"), JLabel.RIGHT);
        jPanel.add(lbl_print_normal_page_width);
        JTextField print_normal_page_width = new JTextField((String)config.get("print_normal_page_width"), 4);
        jPanel.add(print_normal_page_width);

        // This one flag decides whether both the barcode and the shelf-label rows are added,
        // including every slash label and field built for them further down.
        Boolean tampil_print_barcode = config.get("print_barcode_skala_horizontal") != null;
        JLabel lbl_print_barcode_skala = new JLabel(retail.translate_lower_title("Print Barcode: Skala Horiz. / Vert."), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_print_barcode_skala);
        JTextField print_barcode_skala_horizontal = new JTextField((String)config.get("print_barcode_skala_horizontal"), 4);
        if (tampil_print_barcode) jPanel.add(print_barcode_skala_horizontal);

        JLabel lbl_print_shelf_skala = new JLabel(retail.translate_lower_title("Print Label Rak: Skala Horiz. / Vert."), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_print_shelf_skala);
        JTextField print_label_rak_skala_horizontal = new JTextField((String)config.get("print_label_rak_skala_horizontal"), 4);
        if (tampil_print_barcode) jPanel.add(print_label_rak_skala_horizontal);

        // check_update must exist, as must the bold, italic and aktifkan_suara entries further
        // down, because the stored string is the receiver of equals. Only the exact value ya
        // checks the box.
        JCheckBox jbox_check_update = new JCheckBox(retail.translate_lower_title("Selalu Cek Update Aplikasi"), ((String)config.get("check_update")).equals("ya"));
        jbox_check_update.setMnemonic('U');
        // This box's row comes from the loop alone. It lands 40 pixels below the component two
        // places earlier, which is the shelf-label scale label, or the normal-print page-width
        // label when the barcode rows are not added.
        jPanel.add(jbox_check_update);

        // This size label and field, like the other side-by-side components added from here on,
        // first get a provisional spot from the loop. They are then moved onto their row after it;
        // the combo boxes among them are placed only afterwards.
        JLabel lbl_font_size_tabel = new JLabel(retail.translate_lower_title("Size"), JLabel.RIGHT);
        jPanel.add(lbl_font_size_tabel);
        JTextField jtext_font_size_di_tabel = new JTextField((String)config.get("font_size_di_tabel_transaksi"), 3);
        jPanel.add(jtext_font_size_di_tabel);

        JCheckBox jbox_bold = new JCheckBox(retail.translate_lower_title("Bold"), ((String)config.get("font_bold_di_tabel_transaksi")).equals("ya"));
        jbox_bold.setMnemonic('B');
        jPanel.add(jbox_bold);

        JCheckBox jbox_italic = new JCheckBox(retail.translate_lower_title("Italic"), ((String)config.get("font_italic_di_tabel_transaksi")).equals("ya"));
        jbox_italic.setMnemonic('I');
        jPanel.add(jbox_italic);

        JLabel lbl_font_size_print = new JLabel(retail.translate_lower_title("Size"), JLabel.RIGHT);
        jPanel.add(lbl_font_size_print);
        JTextField jtext_font_size_di_print = new JTextField((String)config.get("font_size_di_print_transaksi"), 3);
        jPanel.add(jtext_font_size_di_print);

        JLabel lbl_baudrate = new JLabel(retail.translate_lower_title("Baudrate"), JLabel.RIGHT);
        if (config.get("customer_display_baud_rate") != null) jPanel.add(lbl_baudrate);
        JTextField jtext_customer_display_baud_rate = new JTextField((String)config.get("customer_display_baud_rate"), 5);
        if (config.get("customer_display_baud_rate") != null) jPanel.add(jtext_customer_display_baud_rate);

        JLabel lbl_jumlah_sel = new JLabel(retail.translate_lower_title("Jumlah Sel"), JLabel.RIGHT);
        if (config.get("customer_display_cell_count") != null) jPanel.add(lbl_jumlah_sel);
        JTextField jtext_customer_display_cell_count = new JTextField((String)config.get("customer_display_cell_count"), 5);
        if (config.get("customer_display_cell_count") != null) jPanel.add(jtext_customer_display_cell_count);

        JLabel lbl_print_normal_page_height = new JLabel(retail.translate_lower_title("Page Height (0.1mm)"), JLabel.RIGHT);
        jPanel.add(lbl_print_normal_page_height);
        JTextField print_normal_page_height = new JTextField((String)config.get("print_normal_page_height"), 4);
        jPanel.add(print_normal_page_height);

        JLabel lbl_print_normal_margin = new JLabel(retail.translate_lower_title("Margin Top/Left"), JLabel.RIGHT);
        jPanel.add(lbl_print_normal_margin);
        JTextField print_normal_margin_top = new JTextField((String)config.get("print_normal_margin_top"), 3);
        jPanel.add(print_normal_margin_top);
        JLabel lbl_print_normal_margin_slash = new JLabel("/", JLabel.RIGHT);
        jPanel.add(lbl_print_normal_margin_slash);
        JTextField print_normal_margin_left = new JTextField((String)config.get("print_normal_margin_left"), 3);
        jPanel.add(print_normal_margin_left);

        // Entry 0 is the literal Default Printer, followed by each installed print service name,
        // so two services give three entries. Without print_normal_printer the array is a single
        // null entry.
        String[] namaPrinter;
        if (config.get("print_normal_printer") != null){
            PrintService[] printService = PrinterJob.lookupPrintServices();
            namaPrinter = new String[printService.length + 1];
            namaPrinter[0] = "Default Printer";
            for (int x = 0; x < printService.length; x++) namaPrinter[x+1] = printService[x].getName();
        } else {
            namaPrinter = new String[1];
        }
        // The three printer combos are built from the same array, but each gets its own model, so
        // their selections are independent.
        JComboBox komboBox_normal_printer = new JComboBox<>(namaPrinter);
        if (config.get("print_normal_printer") != null) jPanel.add(komboBox_normal_printer);

        JLabel lbl_barcode_skala_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_skala_slash);
        JTextField print_barcode_skala_vertical = new JTextField((String)config.get("print_barcode_skala_vertical"), 4);
        if (tampil_print_barcode) jPanel.add(print_barcode_skala_vertical);

        JLabel lbl_barcode_cell = new JLabel(retail.translate_plain("Cell W/H"), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_cell);
        JTextField print_barcode_lebar_kolom = new JTextField((String)config.get("print_barcode_lebar_kolom"), 3);
        if (tampil_print_barcode) jPanel.add(print_barcode_lebar_kolom);
        JLabel lbl_barcode_cell_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_cell_slash);
        JTextField print_barcode_tinggi_baris = new JTextField((String)config.get("print_barcode_tinggi_baris"), 3);
        if (tampil_print_barcode) jPanel.add(print_barcode_tinggi_baris);

        JLabel lbl_barcode_page = new JLabel(retail.translate_plain("Page W/H"), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_page);
        JTextField print_barcode_page_width = new JTextField((String)config.get("print_barcode_page_width"), 4);
        if (tampil_print_barcode) jPanel.add(print_barcode_page_width);
        JLabel lbl_barcode_page_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_page_slash);
        JTextField print_barcode_page_height = new JTextField((String)config.get("print_barcode_page_height"), 4);
        if (tampil_print_barcode) jPanel.add(print_barcode_page_height);

        JLabel lbl_barcode_margin = new JLabel(retail.translate_lower_title("Margin Top/Left"), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_margin);
        JTextField print_barcode_margin_top = new JTextField((String)config.get("print_barcode_margin_top"), 3);
        if (tampil_print_barcode) jPanel.add(print_barcode_margin_top);
        JLabel lbl_barcode_margin_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_barcode_margin_slash);
        JTextField print_barcode_margin_left = new JTextField((String)config.get("print_barcode_margin_left"), 3);
        if (tampil_print_barcode) jPanel.add(print_barcode_margin_left);

        JComboBox komboBox_barcode_printer = new JComboBox<>(namaPrinter);
        if (config.get("print_barcode_printer") != null) jPanel.add(komboBox_barcode_printer);
        // A stored orientation other than portrait or landscape leaves the first entry, portrait,
        // selected.
        JComboBox komboBox_barcode_orientation = new JComboBox<>(new String[]{"portrait","landscape"});
        komboBox_barcode_orientation.setSelectedItem(config.get("print_barcode_orientation"));
        if (tampil_print_barcode) jPanel.add(komboBox_barcode_orientation);

        JLabel lbl_shelf_skala_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_skala_slash);
        JTextField print_label_rak_skala_vertical = new JTextField((String)config.get("print_label_rak_skala_vertical"), 4);
        if (tampil_print_barcode) jPanel.add(print_label_rak_skala_vertical);

        JLabel lbl_shelf_cell = new JLabel(retail.translate_plain("Cell W/H"), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_cell);
        JTextField print_label_rak_lebar_kolom = new JTextField((String)config.get("print_label_rak_lebar_kolom"), 3);
        if (tampil_print_barcode) jPanel.add(print_label_rak_lebar_kolom);
        JLabel lbl_shelf_cell_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_cell_slash);
        JTextField print_label_rak_tinggi_baris = new JTextField((String)config.get("print_label_rak_tinggi_baris"), 3);
        if (tampil_print_barcode) jPanel.add(print_label_rak_tinggi_baris);

        JLabel lbl_shelf_page = new JLabel(retail.translate_plain("Page W/H"), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_page);
        JTextField print_label_rak_page_width = new JTextField((String)config.get("print_label_rak_page_width"), 4);
        if (tampil_print_barcode) jPanel.add(print_label_rak_page_width);
        JLabel lbl_shelf_page_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_page_slash);
        JTextField print_label_rak_page_height = new JTextField((String)config.get("print_label_rak_page_height"), 4);
        if (tampil_print_barcode) jPanel.add(print_label_rak_page_height);

        JLabel lbl_shelf_margin = new JLabel(retail.translate_lower_title("Margin Top/Left"), JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_margin);
        JTextField print_label_rak_margin_top = new JTextField((String)config.get("print_label_rak_margin_top"), 3);
        if (tampil_print_barcode) jPanel.add(print_label_rak_margin_top);
        JLabel lbl_shelf_margin_slash = new JLabel("/", JLabel.RIGHT);
        if (tampil_print_barcode) jPanel.add(lbl_shelf_margin_slash);
        JTextField print_label_rak_margin_left = new JTextField((String)config.get("print_label_rak_margin_left"), 3);
        if (tampil_print_barcode) jPanel.add(print_label_rak_margin_left);

        JComboBox komboBox_shelf_printer = new JComboBox<>(namaPrinter);
        if (config.get("print_label_rak_printer") != null) jPanel.add(komboBox_shelf_printer);
        JComboBox komboBox_shelf_orientation = new JComboBox<>(new String[]{"portrait","landscape"});
        komboBox_shelf_orientation.setSelectedItem(config.get("print_label_rak_orientation"));
        if (tampil_print_barcode) jPanel.add(komboBox_shelf_orientation);

        // These selections are made before the loop attaches the item listener, so loading them
        // does not enable the save button. A stored printer name that is not among the current
        // services keeps Default Printer selected.
        if (config.get("print_normal_printer") != null){
            komboBox_normal_printer.setSelectedItem(config.get("print_normal_printer"));
            komboBox_barcode_printer.setSelectedItem(config.get("print_barcode_printer"));
            komboBox_shelf_printer.setSelectedItem(config.get("print_label_rak_printer"));
        }

        JCheckBox jbox_aktifkan_suara = new JCheckBox(retail.translate_lower_title("Aktifkan Suara"), ((String)config.get("aktifkan_suara")).equals("ya"));
        jbox_aktifkan_suara.setMnemonic('R');
        jPanel.add(jbox_aktifkan_suara);

        // Unlike the checks above, "ya".equals tolerates a missing entry and leaves the box
        // unchecked.
        JCheckBox jbox_ppn_aktif = new JCheckBox(retail.translate_lower_title("PPN aktif secara default"), "ya".equals(config.get("ppn_aktif_secara_default")));
        jPanel.add(jbox_ppn_aktif);

        JCheckBox jbox_ppn_tambah = new JCheckBox(retail.translate_lower_title("PPN ditampilkan"), "ya".equals(config.get("ppn_ditampilkan")));
        jPanel.add(jbox_ppn_tambah);

        mainPanel.add(jScrollPane);
        
        JButton jtestcon = new JButton(retail.translate_plain("test koneksi"));
        jtestcon.setAlignmentX(buttonKeluar.getAlignmentX()); jtestcon.setIconTextGap(buttonKeluar.getIconTextGap());
        // Buttons are laid out leftwards from the close button. The test button is 20 pixels wider
        // than the close button and starts 30 pixels further left than its width alone. With close
        // at x 900, width 100, test sits at 770 with width 120, and save at 640 with the same
        // size.
        jtestcon.setBounds(buttonKeluar.getX() - buttonKeluar.getWidth() - 10 - 20, buttonKeluar.getY(), buttonKeluar.getWidth() + 20, buttonKeluar.getHeight());
        jtestcon.setMnemonic(KeyEvent.VK_T);
        
        final JButton jsimpan = new JButton(retail.translate_plain("simpan"), retail.save_icon);
        jsimpan.setAlignmentX(jtestcon.getAlignmentX()); jsimpan.setIconTextGap(jtestcon.getIconTextGap());
        jsimpan.setBounds(jtestcon.getX() - jtestcon.getWidth() - 10, jtestcon.getY(), jtestcon.getWidth(), jtestcon.getHeight());
        jsimpan.setMnemonic(KeyEvent.VK_S);
        jsimpan.addFocusListener(retail.button_focus_listener);
        // Save starts disabled. ConfigItemListener enables it, it stays disabled after a
        // successful save, and ConfigCloseListener reads it to decide whether to ask about unsaved
        // changes.
        jsimpan.setEnabled(false);
        mainPanel.add(jsimpan);
        mainPanel.add(jtestcon);
        mainPanel.add(buttonKeluar);
		
        this.getContentPane().add(mainPanel);
        this.pack();
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // The window never closes by itself. ConfigWindowListener turns the close request into a
        // close-button click, so a title-bar close runs the same prompt.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        this.setLocationRelativeTo(null);
		
        // Passing jbox_ppn_aktif as trigger and jbox_ppn_tambah as dependent means checking the
        // first also checks the second.
        ConfigItemListener handleItemChange = new ConfigItemListener(this, jbox_ppn_aktif, jbox_ppn_tambah, jsimpan);
        // The loop visits jPanel's components in add order, so by the time a component is reached,
        // the one two places earlier already has its bounds. Components never added to the panel
        // get no filter, listener or bounds here.
        for (Component comp1 : jPanel.getComponents()){
            if (comp1 instanceof JTextField || comp1 instanceof JPasswordField){
                JTextComponent txtfield = (JTextComponent)comp1;
                AbstractDocument document = (AbstractDocument)txtfield.getDocument();
                document.putProperty("tombol_to_enable", new JButton[]{jsimpan});
                document.setDocumentFilter(new PatternFilter(".{0," + ((JTextField)comp1).getColumns() + "}"));
                // numeric fields accept digits only, the others any text up to the column count
                document.setDocumentFilter(new PatternFilter(
                                (txtfield == jtext_socket || txtfield == jtext_pembulatan_rupiah || txtfield == jtext_barcode_delay 
                                  || txtfield == jtext_barcode_masuk_history || txtfield == jtext_font_size_di_tabel || txtfield == jtext_font_size_di_print 
                                  || txtfield == jtext_customer_display_baud_rate || txtfield == jtext_customer_display_cell_count 
                                  || txtfield == jbox_tinggi_baris || txtfield == jbox_lebar_kode || txtfield == print_normal_margin_top
                                  || txtfield == print_normal_margin_left || txtfield == print_barcode_skala_horizontal || txtfield == print_barcode_skala_vertical
                                  || txtfield == print_barcode_lebar_kolom || txtfield == print_barcode_tinggi_baris || txtfield == print_barcode_page_width
                                  || txtfield == print_barcode_page_height || txtfield == print_barcode_margin_top || txtfield == print_barcode_margin_left
                                  || txtfield == print_label_rak_skala_horizontal || txtfield == print_label_rak_skala_vertical || txtfield == print_label_rak_lebar_kolom
                                  || txtfield == print_label_rak_tinggi_baris || txtfield == print_label_rak_page_width || txtfield == print_label_rak_page_height
                                  || txtfield == print_label_rak_margin_top || txtfield == print_label_rak_margin_left ? "no-digit-separator\\d{0," : ".{0,") +
                                  ((JTextField)comp1).getColumns() + "}"));
                // The document listener is attached after the initial text was set, so loading
                // values fires no change event through it.
                document.addDocumentListener(retail.enable_on_change);
                txtfield.setMargin(new Insets(0,7,0,0)); 
            }
            // each label/field goes one row below the component two places before it
            int zOrder;
            // komboBox_camera is the only combo placed by this rule, because it sits in the main
            // label/field column and keeps the chain going. The other combos are positioned after
            // the loop. zOrder 0 and 1 keep the bounds set at the start.
            if ((comp1 instanceof JLabel || comp1 instanceof JTextField || comp1 instanceof JPasswordField || comp1 instanceof JCheckBox || comp1 == komboBox_camera)
                    && (zOrder = jPanel.getComponentZOrder(comp1)) >= 2){
                comp1.setBounds(jPanel.getComponent(zOrder - 2).getX(),
                                jPanel.getComponent(zOrder - 2).getY() + 40,
                                jPanel.getComponent(zOrder - 2).getWidth(),
                                jPanel.getComponent(zOrder - 2).getHeight());
            }
            // Every combo and check box on the panel reports to the same ConfigItemListener,
            // including the PPN boxes that may be hidden later.
            if (comp1 instanceof JComboBox){
                ((JComboBox)comp1).addItemListener(handleItemChange);
            } else if (comp1 instanceof JCheckBox){
                ((JCheckBox)comp1).addItemListener(handleItemChange);
            }
        }

        // The size label, size field and bold and italic boxes are chained rightwards on the
        // table-font row. With the font field at x 227 and width 200, the size label starts at
        // 434, the size field at 469, bold at 531 and italic at 591.
        lbl_font_size_tabel.setBounds(jtext_font_di_tabel.getX() + jtext_font_di_tabel.getWidth() + 7, lbl_font_tabel.getY(), 30, lbl_font_tabel.getHeight());
        jtext_font_size_di_tabel.setBounds(lbl_font_size_tabel.getX() + lbl_font_size_tabel.getWidth() + 5, jtext_font_di_tabel.getY(), 50, jtext_font_di_tabel.getHeight());
        jbox_bold.setBounds(jtext_font_size_di_tabel.getX() + jtext_font_size_di_tabel.getWidth() + 12, lbl_font_tabel.getY(), 50, lbl_font_tabel.getHeight());
        jbox_italic.setBounds(jbox_bold.getX() + jbox_bold.getWidth() + 10, lbl_font_tabel.getY(), 50, lbl_font_tabel.getHeight());
        lbl_font_size_print.setBounds(jtext_font_di_print.getX() + jtext_font_di_print.getWidth() + 7, lbl_font_print.getY(), 30, lbl_font_print.getHeight());
        jtext_font_size_di_print.setBounds(lbl_font_size_print.getX() + lbl_font_size_print.getWidth() + 5, jtext_font_di_print.getY(), 50, jtext_font_di_print.getHeight());
        // The baud-rate and cell-count pairs are moved onto the display-port row only when
        // customer_display_baud_rate exists, the key that also decided whether the baud-rate pair
        // was added.
        if (config.get("customer_display_baud_rate") != null){
            lbl_baudrate.setBounds(jtext_customer_display_port.getX() + jtext_customer_display_port.getWidth() + 7, lbl_display_port.getY(), 60, lbl_display_port.getHeight());
            jtext_customer_display_baud_rate.setBounds(lbl_baudrate.getX() + lbl_baudrate.getWidth() + 5, jtext_customer_display_port.getY(), 50, jtext_customer_display_port.getHeight());
            lbl_jumlah_sel.setBounds(jtext_customer_display_baud_rate.getX() + jtext_customer_display_baud_rate.getWidth() + 7, lbl_baudrate.getY(), 70, lbl_baudrate.getHeight());
            jtext_customer_display_cell_count.setBounds(lbl_jumlah_sel.getX() + lbl_jumlah_sel.getWidth() + 5, jtext_customer_display_baud_rate.getY(), 50, jtext_customer_display_baud_rate.getHeight());
        }
        // The width copied from the database field is doubled, so 200 becomes 400 for the image
        // directory and the welcome text.
        jtext_direktori_gambar.setSize(new Dimension(2 * jtext_direktori_gambar.getWidth(), jtext_direktori_gambar.getHeight()));
        jtext_customer_display_welcome.setSize(new Dimension(2 * jtext_customer_display_welcome.getWidth(), jtext_customer_display_welcome.getHeight()));
        print_normal_page_width.setSize(new Dimension(50, print_normal_page_width.getHeight()));
        print_barcode_skala_horizontal.setSize(new Dimension(40, print_barcode_skala_horizontal.getHeight()));
        print_label_rak_skala_horizontal.setSize(new Dimension(40, print_barcode_skala_horizontal.getHeight()));
        // With the page-width field at x 227 and width 50, the height label starts at 294 and the
        // height field at 419. The margin label follows at 486, the top margin at 576, the slash
        // at 618 and the left margin at 628.
        lbl_print_normal_page_height.setBounds(print_normal_page_width.getX() + print_normal_page_width.getWidth() + 17, lbl_print_normal_page_width.getY(), 120, lbl_print_normal_page_width.getHeight());
        print_normal_page_height.setBounds(lbl_print_normal_page_height.getX() + lbl_print_normal_page_height.getWidth() + 5, print_normal_page_width.getY(), 50, print_normal_page_width.getHeight());
        lbl_print_normal_margin.setBounds(print_normal_page_height.getX() + print_normal_page_height.getWidth() + 17, lbl_print_normal_page_width.getY(), 85, lbl_print_normal_page_width.getHeight());
        print_normal_margin_top.setBounds(lbl_print_normal_margin.getX() + lbl_print_normal_margin.getWidth() + 5, print_normal_page_width.getY(), 35, print_normal_page_width.getHeight());
        lbl_print_normal_margin_slash.setBounds(print_normal_margin_top.getX() + print_normal_margin_top.getWidth() + 7 - 7 + 7, lbl_print_normal_page_width.getY(), 5, lbl_print_normal_page_width.getHeight());
        print_normal_margin_left.setBounds(lbl_print_normal_margin_slash.getX() + lbl_print_normal_margin_slash.getWidth() + 5, print_normal_page_width.getY(), 35, print_normal_page_width.getHeight());
        if (config.get("print_normal_printer") != null){
            komboBox_normal_printer.setBounds(print_normal_margin_left.getX() + print_normal_margin_left.getWidth() + 17, print_normal_margin_left.getY(), 145, print_normal_margin_left.getHeight());
        }
        // The barcode row is chained the same way from its 40-pixel horizontal-scale field, under
        // the same key that decided whether its components were added.
        if (config.get("print_barcode_skala_horizontal") != null){
            // Each slash here starts right at the field before it (7 - 7 is 0), while the
            // normal-print slash sits 7 pixels away.
            lbl_barcode_skala_slash.setBounds(print_barcode_skala_horizontal.getX() + print_barcode_skala_horizontal.getWidth() + 7 - 7, lbl_print_barcode_skala.getY(), 5, lbl_print_barcode_skala.getHeight());
            print_barcode_skala_vertical.setBounds(lbl_barcode_skala_slash.getX() + lbl_barcode_skala_slash.getWidth() + 5, print_barcode_skala_horizontal.getY(), 40, print_barcode_skala_horizontal.getHeight());
            lbl_barcode_cell.setBounds(print_barcode_skala_vertical.getX() + print_barcode_skala_vertical.getWidth() + 7, lbl_barcode_skala_slash.getY(), 50, lbl_print_barcode_skala.getHeight());
            print_barcode_lebar_kolom.setBounds(lbl_barcode_cell.getX() + lbl_barcode_cell.getWidth() + 5, print_barcode_skala_horizontal.getY(), 40, print_barcode_skala_horizontal.getHeight());
            lbl_barcode_cell_slash.setBounds(print_barcode_lebar_kolom.getX() + print_barcode_lebar_kolom.getWidth() + 7 - 7, lbl_print_barcode_skala.getY(), 5, lbl_print_barcode_skala.getHeight());
            print_barcode_tinggi_baris.setBounds(lbl_barcode_cell_slash.getX() + lbl_barcode_cell_slash.getWidth() + 5, print_barcode_skala_horizontal.getY(), 40, print_barcode_skala_horizontal.getHeight());
            lbl_barcode_page.setBounds(print_barcode_tinggi_baris.getX() + print_barcode_tinggi_baris.getWidth() + 7, lbl_print_barcode_skala.getY(), 55, lbl_print_barcode_skala.getHeight());
            print_barcode_page_width.setBounds(lbl_barcode_page.getX() + lbl_barcode_page.getWidth() + 5, print_barcode_skala_horizontal.getY(), 50, print_barcode_skala_horizontal.getHeight());
            lbl_barcode_page_slash.setBounds(print_barcode_page_width.getX() + print_barcode_page_width.getWidth() + 7 - 7, lbl_print_barcode_skala.getY(), 5, lbl_print_barcode_skala.getHeight());
            print_barcode_page_height.setBounds(lbl_barcode_page_slash.getX() + lbl_barcode_page_slash.getWidth() + 5, print_barcode_skala_horizontal.getY(), 50, print_barcode_skala_horizontal.getHeight());
            lbl_barcode_margin.setBounds(print_barcode_page_height.getX() + print_barcode_page_height.getWidth() + 7, lbl_print_barcode_skala.getY(), 85, lbl_print_barcode_skala.getHeight());
            print_barcode_margin_top.setBounds(lbl_barcode_margin.getX() + lbl_barcode_margin.getWidth() + 5, print_barcode_skala_horizontal.getY(), 35, print_barcode_skala_horizontal.getHeight());
            lbl_barcode_margin_slash.setBounds(print_barcode_margin_top.getX() + print_barcode_margin_top.getWidth() + 7 - 7, lbl_print_barcode_skala.getY(), 5, lbl_print_barcode_skala.getHeight());
            print_barcode_margin_left.setBounds(lbl_barcode_margin_slash.getX() + lbl_barcode_margin_slash.getWidth() + 5, print_barcode_skala_horizontal.getY(), 35, print_barcode_skala_horizontal.getHeight());
            if (config.get("print_barcode_printer") != null){
                komboBox_barcode_printer.setBounds(print_barcode_margin_left.getX() + print_barcode_margin_left.getWidth() + 7, lbl_print_barcode_skala.getY(), 145, lbl_print_barcode_skala.getHeight());
            }
            // The orientation combo starts 7 pixels after the left-margin field. When a printer
            // combo exists, it moves a further 145 + 7 pixels to follow that combo.
            komboBox_barcode_orientation.setBounds(print_barcode_margin_left.getX() + print_barcode_margin_left.getWidth() + 7
                                                   + (config.get("print_barcode_printer") != null ? komboBox_barcode_printer.getWidth() + 7 : 0), lbl_print_barcode_skala.getY(), 80,
                                                   lbl_print_barcode_skala.getHeight());
        }
        // The shelf-label row is chained the same way, under its own scale key.
        if (config.get("print_label_rak_skala_horizontal") != null){
            lbl_shelf_skala_slash.setBounds(print_label_rak_skala_horizontal.getX() + print_label_rak_skala_horizontal.getWidth() + 7 - 7, lbl_print_shelf_skala.getY(), 5, lbl_print_shelf_skala.getHeight());
            print_label_rak_skala_vertical.setBounds(lbl_shelf_skala_slash.getX() + lbl_shelf_skala_slash.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 40, print_label_rak_skala_horizontal.getHeight());
            lbl_shelf_cell.setBounds(print_label_rak_skala_vertical.getX() + print_label_rak_skala_vertical.getWidth() + 7, lbl_shelf_skala_slash.getY(), 50, lbl_print_shelf_skala.getHeight());
            print_label_rak_lebar_kolom.setBounds(lbl_shelf_cell.getX() + lbl_shelf_cell.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 40, print_label_rak_skala_horizontal.getHeight());
            lbl_shelf_cell_slash.setBounds(print_label_rak_lebar_kolom.getX() + print_label_rak_lebar_kolom.getWidth() + 7 - 7, lbl_print_shelf_skala.getY(), 5, lbl_print_shelf_skala.getHeight());
            print_label_rak_tinggi_baris.setBounds(lbl_shelf_cell_slash.getX() + lbl_shelf_cell_slash.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 40, print_label_rak_skala_horizontal.getHeight());
            lbl_shelf_page.setBounds(print_label_rak_tinggi_baris.getX() + print_label_rak_tinggi_baris.getWidth() + 7, lbl_print_shelf_skala.getY(), 55, lbl_print_shelf_skala.getHeight());
            print_label_rak_page_width.setBounds(lbl_shelf_page.getX() + lbl_shelf_page.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 50, print_label_rak_skala_horizontal.getHeight());
            lbl_shelf_page_slash.setBounds(print_label_rak_page_width.getX() + print_label_rak_page_width.getWidth() + 7 - 7, lbl_print_shelf_skala.getY(), 5, lbl_print_shelf_skala.getHeight());
            print_label_rak_page_height.setBounds(lbl_shelf_page_slash.getX() + lbl_shelf_page_slash.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 50, print_label_rak_skala_horizontal.getHeight());
            lbl_shelf_margin.setBounds(print_label_rak_page_height.getX() + print_label_rak_page_height.getWidth() + 7, lbl_print_shelf_skala.getY(), 85, lbl_print_shelf_skala.getHeight());
            print_label_rak_margin_top.setBounds(lbl_shelf_margin.getX() + lbl_shelf_margin.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 35, print_label_rak_skala_horizontal.getHeight());
            lbl_shelf_margin_slash.setBounds(print_label_rak_margin_top.getX() + print_label_rak_margin_top.getWidth() + 7 - 7, lbl_print_shelf_skala.getY(), 5, lbl_print_shelf_skala.getHeight());
            print_label_rak_margin_left.setBounds(lbl_shelf_margin_slash.getX() + lbl_shelf_margin_slash.getWidth() + 5, print_label_rak_skala_horizontal.getY(), 35, print_label_rak_skala_horizontal.getHeight());
            if (config.get("print_label_rak_printer") != null){
                komboBox_shelf_printer.setBounds(print_label_rak_margin_left.getX() + print_label_rak_margin_left.getWidth() + 7, lbl_print_shelf_skala.getY(), 145, lbl_print_shelf_skala.getHeight());
            }
            komboBox_shelf_orientation.setBounds(print_label_rak_margin_left.getX() + print_label_rak_margin_left.getWidth() + 7
                                                 + (config.get("print_label_rak_printer") != null ? komboBox_shelf_printer.getWidth() + 7 : 0), lbl_print_shelf_skala.getY(), 80,
                                                 lbl_print_shelf_skala.getHeight());
        }
        // The sound box follows the update box on its row, then come the two PPN boxes. The PPN
        // boxes are laid out even when they are hidden.
        jbox_aktifkan_suara.setBounds(jbox_check_update.getX() + jbox_check_update.getWidth() + 7, jbox_check_update.getY(), 170, jbox_check_update.getHeight());
        // Visibility follows config_ppn_show, the same key that makes ConfigSaveListener write the
        // PPN section.
        jbox_ppn_aktif.setVisible(config.get("config_ppn_show") != null);
        jbox_ppn_tambah.setVisible(jbox_ppn_aktif.isVisible());
        jbox_ppn_aktif.setBounds(jbox_aktifkan_suara.getX() + jbox_aktifkan_suara.getWidth() + 7, jbox_aktifkan_suara.getY(), 170, jbox_aktifkan_suara.getHeight());
        jbox_ppn_tambah.setBounds(jbox_ppn_aktif.getX() + jbox_ppn_aktif.getWidth() + 10, jbox_aktifkan_suara.getY(), 180, jbox_aktifkan_suara.getHeight());

        // Arguments are positional and many share a type, so their order must match the
        // ConfigSaveListener constructor exactly. The parent frame goes last as the dialog whose
        // login fields are refreshed after a save.
        jsimpan.addActionListener(new ConfigSaveListener(this, txt_database, jTFuser, jTFpass, txt_host, jtext_socket, tf_dbms,
                jtext_user_login_default, jtext_password_login_default, jtext_direktori_gambar, jtext_barcode_delay,
                jtext_barcode_masuk_history, jtext_font_di_print, jtext_font_size_di_print, jtext_font_di_tabel,
                jtext_font_size_di_tabel, jbox_bold, jbox_italic, jbox_tinggi_baris, jbox_lebar_kode, jtext_pembulatan_rupiah,
                print_normal_page_width, print_normal_page_height, print_normal_margin_top, print_normal_margin_left,
                print_barcode_skala_horizontal, print_barcode_skala_vertical, print_barcode_lebar_kolom, print_barcode_tinggi_baris,
                print_barcode_page_width, print_barcode_page_height, print_barcode_margin_top, print_barcode_margin_left,
                komboBox_barcode_orientation, print_label_rak_skala_horizontal, print_label_rak_skala_vertical,
                print_label_rak_lebar_kolom, print_label_rak_tinggi_baris, print_label_rak_page_width, print_label_rak_page_height,
                print_label_rak_margin_top, print_label_rak_margin_left, komboBox_shelf_orientation, jbox_check_update,
                jbox_aktifkan_suara, jbox_ppn_aktif, jbox_ppn_tambah, jtext_customer_display_port, jtext_customer_display_baud_rate,
                jtext_customer_display_cell_count, jtext_customer_display_welcome, komboBox_normal_printer, komboBox_barcode_printer,
                komboBox_shelf_printer, komboBox_camera, frame));
        // The DBMS field supplies the JDBC subprotocol and the socket field the port for the test
        // connection.
        jtestcon.addActionListener(new ConnectionTestListener(this, tf_dbms, txt_host, jtext_socket, txt_database, jTFuser, jTFpass));
        // One close-listener instance serves both the close button and the handler registered
        // through retail.hook_dialog_close.
        ConfigCloseListener handleCloseDialogListener = new ConfigCloseListener(this, jsimpan);
        buttonKeluar.addActionListener(handleCloseDialogListener);
        addWindowListener(new ConfigWindowListener(this, buttonKeluar));
        retail.hook_dialog_close(this, handleCloseDialogListener);
        retail.addUpDownToTraversalKeys(this);
        retail.addEnterToTraversalKeys(this);
	
        // Because the dialog is modal, this call blocks until the dialog is disposed, so the
        // constructor returns only after the editor has closed.
        this.setVisible(true);
    }

    /**
     * Static wrappers over retail's translation helpers. The listener classes call them as
     * Fconfig.translate, translateTitle and translateLowerTitle.
     */
    static String translate(String s){
        return retail.translate_plain(s);
    }

    static String translateTitle(String s){
        return retail.translate_title(s);
    }

    static String translateLowerTitle(String s){
        return retail.translate_lower_title(s);
    }

    private static String translateLowerTitleExact(String s){
        return retail.translate_lower_title_exact(s);
    }

    private static String translateTitleExact(String s){
        return retail.translate_title_exact(s);
    }
}
