package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.AWTKeyStroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;

import javax.sound.sampled.Clip;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

/**
 * Main class: the program's shared state, its helpers and the start-up that opens the login dialog
 * over the main window.
 */
public class retail {

    // ==== Licence-check strings (see Flogin.checkLogin) ====
    static String expired_sql_prefix = "NULL AND ";
    static String quote_char = "'";
    static String valid_hash_prefix = "CONCAT(CONCAT(CONCAT(";

    // ==== Login state and settings ====
    static Map<String, String> setting = new SettingMap();
    static Map absensi_setting = new SettingMap();
    /**
     * The logged-in group's rights, each name in single quotes; has_right and the menu builders
     * search this text.
     */
    static String hak_akses = "";
    static String nama = "";
    /**
     * Stays 0 until set; layout_file and record_installment read it.
     */
    static int user_id;
    static String app_name = "Toko  Retail";
    /** One of the five digit tables of the date series in absensi_query. */
    private static final String absensi_digits = "( SELECT 0 AS num UNION SELECT 1 UNION SELECT 2 UNION SELECT 3 UNION SELECT 4 UNION SELECT 5 UNION SELECT 6 UNION SELECT 7 UNION SELECT 8 UNION SELECT 9 )";
    /**
     * Attendance per day and user (placeholders Dstart_date, Dstop_date, filter_user_id): the
     * shift whose window holds the day's first scan, the scans of its four parts (each part
     * reaches to the middle between its time and the next one), the fines per late or early
     * minute at the rate of the absensi_setting row 'denda per menit:<n>', and as column 18 which
     * part the last scan is (1..4, its fine is column 18+3). FingerprintEventHandler swaps the date series
     * for one date.
     */
    static String absensi_query = " SELECT tanggal, karyawan, shift, denda_masuk, denda_istirahat, denda_kembali, denda_pulang, '' AS gambar"
            + " , denda_masuk AS diskon, denda_masuk+denda_istirahat+denda_kembali+denda_pulang AS total, denda_pulang AS ppn, denda_kembali AS potongan, denda_istirahat AS sub_total"
            + " , masuk, istirahat, kembali, pulang, IF( pulang IS NOT NULL, 4, IF( kembali IS NOT NULL, 3, IF( istirahat IS NOT NULL, 2, 1 ) ) ) AS denda_ke"
            + " FROM ( SELECT tanggal, karyawan, shift, masuk, istirahat, kembali, pulang"
            + " , IFNULL( GREATEST( 0, TIMESTAMPDIFF( MINUTE, TIMESTAMP(tanggal, jam_masuk), TIMESTAMP(tanggal, masuk) ) ), 0 )*denda AS denda_masuk"
            + " , IFNULL( GREATEST( 0, TIMESTAMPDIFF( MINUTE, TIMESTAMP(tanggal, istirahat), TIMESTAMP(tanggal, jam_istirahat) ) ), 0 )*denda AS denda_istirahat"
            + " , IFNULL( GREATEST( 0, TIMESTAMPDIFF( MINUTE, TIMESTAMP(tanggal, jam_kembali), TIMESTAMP(tanggal, kembali) ) ), 0 )*denda AS denda_kembali"
            + " , IFNULL( GREATEST( 0, TIMESTAMPDIFF( MINUTE, TIMESTAMP(tanggal, pulang), TIMESTAMP(tanggal, jam_pulang) ) ), 0 )*denda AS denda_pulang"
            + " FROM ( SELECT d.tanggal, user.nama AS karyawan, s.setting AS shift, s.masuk AS jam_masuk, s.istirahat AS jam_istirahat, s.kembali AS jam_kembali, s.pulang AS jam_pulang"
            + " , ( SELECT MIN( TIME(tgl) ) FROM absensi WHERE id=user.absensi_id AND tgl>=TIMESTAMP( d.tanggal, s.mulai_absen_masuk ) AND tgl<TIMESTAMP( d.tanggal, SEC_TO_TIME( ( TIME_TO_SEC(s.masuk)+TIME_TO_SEC(s.istirahat) ) DIV 2 ) ) ) AS masuk"
            + " , ( SELECT MIN( TIME(tgl) ) FROM absensi WHERE id=user.absensi_id AND tgl>=TIMESTAMP( d.tanggal, SEC_TO_TIME( ( TIME_TO_SEC(s.masuk)+TIME_TO_SEC(s.istirahat) ) DIV 2 ) ) AND tgl<=TIMESTAMP( d.tanggal, s.akhir_absen_istirahat ) ) AS istirahat"
            + " , ( SELECT MIN( TIME(tgl) ) FROM absensi WHERE id=user.absensi_id AND tgl>=TIMESTAMP( d.tanggal, s.mulai_absen_kembali ) AND tgl<TIMESTAMP( d.tanggal, SEC_TO_TIME( ( TIME_TO_SEC(s.kembali)+TIME_TO_SEC(s.pulang) ) DIV 2 ) ) ) AS kembali"
            + " , ( SELECT MAX( TIME(tgl) ) FROM absensi WHERE id=user.absensi_id AND tgl>=TIMESTAMP( d.tanggal, SEC_TO_TIME( ( TIME_TO_SEC(s.kembali)+TIME_TO_SEC(s.pulang) ) DIV 2 ) ) AND tgl<=TIMESTAMP( d.tanggal, s.akhir_absen_pulang ) ) AS pulang"
            + " , ( SELECT IFNULL( MAX( CAST( SUBSTRING_INDEX( setting, ':', -1 ) AS SIGNED ) ), 0 ) FROM absensi_setting WHERE setting LIKE 'denda per menit:%' ) AS denda"
            + " FROM ( SELECT tanggal FROM ( SELECT CAST( DATE_ADD( 'Dstart_date', INTERVAL n5.num*10000 + n4.num*1000 + n3.num*100 + n2.num*10 + n1.num DAY ) AS DATE ) AS tanggal      FROM        "
            + absensi_digits + " n1,        " + absensi_digits + " n2,        " + absensi_digits + " n3,        " + absensi_digits + " n4,        " + absensi_digits + " n5  "
            + ") n WHERE tanggal<='Dstop_date' ) d"
            + " INNER JOIN user"
            + " LEFT JOIN absensi_setting s ON ( s.setting LIKE '%pagi%' OR s.setting LIKE '%sore%' OR s.setting LIKE '%shift%' )"
            + " AND ( SELECT MIN(tgl) FROM absensi WHERE id=user.absensi_id AND DATE(tgl)=d.tanggal ) BETWEEN TIMESTAMP( d.tanggal, s.mulai_absen_masuk ) AND TIMESTAMP( d.tanggal, s.akhir_absen_pulang )"
            + " WHERE user.absensi_id<>0filter_user_id ) x ) y ORDER BY tanggal, karyawan";
    static String current_collation;
    static String last_client_publish_date;
    static boolean use_webcam = false;
    static Boolean rupiah_format = true;
    static String report_filter_column = "user";
    static String report_filter_label = "Petugas";
    static String margin_input_mode = "";
    static Boolean duplicate_item_names_allowed = false;
    static int max_transactions = 0;
    static String welcome = "";
    /**
     * The working directory at start-up, absolute and ending in a separator, so base_path +
     * "languages" names a file in it.
     */
    static String base_path = new File("").getAbsolutePath() + File.separator;
    static boolean wide_screen = false;

    // ==== Report SQL, and the values the report tiles are built with ====
    /** ProfitLossListener and BestSellingListener: buy-price column, cost per unit, extra join on barang. */
    static String report_harga_beli_sql = "brg.harga_beli", report_harga_beli_expr = "brg.harga_beli", report_barang_join = "";
    /**
     * The returns (SalesReturnReportOpener, PurchaseReturnReportOpener; placeholders Dstart_date,
     * Dstop_date, filter_user_id): per jual_faktur_backup row, what each line lost against the
     * next backup of that invoice or, for the last one, against the invoice now. Written with
     * jual/pelanggan, which the purchase window renames; user_id is who made the return.
     */
    static String return_report_query = " SELECT no_faktur, tanggal, code, name, harga, banyak, diskon, gambar, i_total"
            + " , IF( ROW_NUMBER() OVER ( PARTITION BY backup_id ORDER BY no )=1, total_faktur, 0 ) AS total_faktur"
            + " , IF( ROW_NUMBER() OVER ( PARTITION BY backup_id ORDER BY no )=1, ppn, 0 ) AS ppn"
            + " , IF( ROW_NUMBER() OVER ( PARTITION BY backup_id ORDER BY no )=1, potongan, 0 ) AS potongan"
            + " , IF( ROW_NUMBER() OVER ( PARTITION BY backup_id ORDER BY no )=1, sub_total, 0 ) AS sub_total, pelanggan"
            + " FROM ( SELECT b.id AS backup_id, bl.no, fo.no_faktur, b.tgl_action AS tanggal, brg.code, brg.name"
            + " , IF( bl.banyak=0, 0, CAST( ROUND( (bl.total+bl.diskon)/bl.banyak ) AS SIGNED ) ) AS harga"
            + " , bl.banyak-IFNULL( IFNULL( nl.banyak, il.banyak ), 0 ) AS banyak, bl.diskon-IFNULL( IFNULL( nl.diskon, il.diskon ), 0 ) AS diskon, brg.gambar"
            + " , bl.total-IFNULL( IFNULL( nl.total, il.total ), 0 ) AS i_total"
            + " , b.total-IFNULL( nb.total, fo.total ) AS total_faktur, b.ppn-IFNULL( nb.ppn, fo.ppn ) AS ppn"
            + " , b.diskon-IFNULL( nb.diskon, fo.diskon ) AS potongan, b.sub_total-IFNULL( nb.sub_total, fo.sub_total ) AS sub_total"
            + " , p.name AS pelanggan, b.user_action AS user_id, b.pelanggan_id"
            + " FROM jual_faktur_backup b INNER JOIN jual_faktur fo ON b.faktur_id=fo.id INNER JOIN jual_backup bl ON bl.faktur_backup_id=b.id"
            + " LEFT JOIN jual_faktur_backup nb ON nb.id=( SELECT MIN(id) FROM jual_faktur_backup WHERE faktur_id=b.faktur_id AND id>b.id )"
            + " LEFT JOIN jual_backup nl ON nl.faktur_backup_id=nb.id AND nl.no=bl.no"
            + " LEFT JOIN jual il ON nb.id IS NULL AND il.faktur_id=b.faktur_id AND il.no=bl.no"
            + " LEFT JOIN barang brg ON bl.barang_id=brg.id LEFT JOIN pelanggan p ON b.pelanggan_id=p.id ) r"
            + " WHERE tanggal BETWEEN 'Dstart_date' AND 'Dstop_date 23:59:59' filter_user_id AND ( banyak<>0 OR i_total<>0 )"
            + " ORDER BY tanggal, backup_id, no";
    /**
     * SaldoMenu: the cash balance (lunas_id=3; SaldoReport makes it 2 for the bank): the opening
     * balance before the period, then kas rows and paid invoices (the cash sale's total, else the
     * amount paid at settlement), with the running balance in column 6. SaldoReport fills in the
     * dates, the user and the first cash parts of split payments.
     */
    static String saldo_query = " SELECT tanggal, keterangan_transaksi, diskon, masuk, keluar, saldo_akhir"
            + " , CAST( SUM(saldo_akhir) OVER ( ORDER BY tanggal, keterangan_transaksi ROWS UNBOUNDED PRECEDING ) AS SIGNED ) AS saldo, gambar, i_total, t1, ppn, potongan, masuk2"
            + " FROM ( SELECT Dstart_date AS tanggal, '" + translate_lower_title("Saldo Awal") + "' AS keterangan_transaksi"
            + " , @saldo_row:=CAST( IFNULL( ( SELECT SUM(amount) FROM kas WHERE tanggalsaldo_awalAND lunas_id=3 ), 0 )"
            + " + IFNULL( ( SELECT SUM( IF( cara_bayar_id<>0, total_non_tunai, total ) ) FROM jual_faktur WHERE tgl_lunassaldo_awalAND lunas_id=3 ), 0 )"
            + " - IFNULL( ( SELECT SUM( IF( cara_bayar_id<>0, total_non_tunai, total ) ) FROM beli_faktur WHERE tgl_lunassaldo_awalAND lunas_id=3 ), 0 ) AS SIGNED ) AS diskon"
            + " , 0 AS masuk, 0 AS keluar, CAST( @saldo_row AS SIGNED ) AS saldo_akhir, CAST( @saldo_row AS SIGNED ) AS saldo, '' AS gambar, -1 AS i_total, 0 AS t1, CAST( @saldo_row AS SIGNED ) AS ppn, 0 AS potongan, 0 AS masuk2"
            + " UNION ALL SELECT tanggal, keterangan, 0, IF( amount>0, amount, 0 ), IF( amount<0, -amount, 0 ), amount, 0, '', -1, 0, amount, IF( amount<0, -amount, 0 ), IF( amount>0, amount, 0 ) FROM kas WHERE tanggal AND lunas_id=3"
            + " UNION ALL SELECT tgl_lunas, CONCAT_WS( ' - ', CONCAT( '" + translate_plain("Faktur Jual") + ": ', no_faktur ), p.name ), 0, @masuk:=IF( cara_bayar_id<>0, total_non_tunai, total ), 0, @masuk, 0, '', -1, 0, @masuk, 0, @masuk"
            + " FROM jual_faktur LEFT JOIN pelanggan p ON pelanggan_id=p.id WHERE tgl_lunas AND lunas_id=3"
            + " UNION ALL SELECT tgl_lunas, CONCAT_WS( ' - ', CONCAT( '" + translate_plain("Faktur Beli") + ": ', no_faktur ), p.name ), 0, 0, @keluar:=IF( cara_bayar_id<>0, total_non_tunai, total ), -@keluar, 0, '', -1, 0, -@keluar, @keluar, 0"
            + " FROM beli_faktur LEFT JOIN supplier p ON supplier_id=p.id WHERE tgl_lunas AND lunas_id=3"
            + " split-pembayaran-cash-pertama ) der ORDER BY tanggal, keterangan_transaksi";
    /** SaldoMenu: the width of the saldo column (negative: read only). */
    static int saldo_width = -100;

    /**
     * The tile listener of the sales and stock report: when purchase prices vary, the cost comes
     * from the purchase lines sold, and a line is told apart by its running quantity sum_now
     * (otherwise by its number).
     */
    static SalesStockListener sales_stock_listener() {
        // A missing setting reads as "" and so as off. The value is compared with "ya" without
        // regard to case.
        Boolean modal = convert_null(setting.get("Flexible Harga Beli")).toLowerCase().equals("ya");
        return new SalesStockListener(modal, modal ? "sum_now" : "no");
    }

    // ==== Database ====
    static db_connection db = new db_connection();

    // ==== Main window and shared Swing objects ====
    static JFrame main_frame;
    static JButton Brefresh;
    static KeyboardFocusManager focus_manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    static List<JDialog> active_items = new Vector<JDialog>();
    static AbstractButton absensi_report_menu, cash_input_menu, cash_recap_menu, sales_report_menu, purchase_return_menu,
            receivable_payment_menu, payable_payment_menu;
    static Timer clock_timer, fingerprint_timer;
    static Color[] gradient_colors = { new Color(255, 0, 0), new Color(255, 128, 0), new Color(255, 200, 0), new Color(255, 128, 0) };
    static Color highlight_color = new Color(255, 255, 204);
    static JFileChooser thumbnail_chooser = new JFileChooser(".");
    static int thumbnail_width = 150;
    static FileFilter excel_file_filter = new FileFilter() {
        public boolean accept(File f) {
            return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
        }

        public String getDescription() {
            return "Excel (*.xls)";
        }
    };
    /**
     * File.list gives null when img/background is missing or cannot be read, so users of this
     * array must allow for null.
     */
    static String[] background_file_names = new File("img/background").list(new ImageFileFilter());
    /**
     * One printer job serves the whole program and is made when the class loads;
     * default_page_format is its default page at that moment.
     */
    static PrinterJob printer_job = PrinterJob.getPrinterJob();
    static PageFormat default_page_format = printer_job.defaultPage();

    // ==== Shared listeners, renderers, filters ====
    static ButtonRolloverFocusListener button_focus_listener = new ButtonRolloverFocusListener();
    static ContextMenuMouseListener contextMenuMouseListener = new ContextMenuMouseListener();
    static DocumentListener enable_on_change = new EnableButtonsListener();
    static DocumentListener default_document_listener;
    static java.awt.event.ItemListener item_change_listener = new ItemComboSyncListener();
    static RowFilter low_stock_filter = new LowStockRowFilter();
    static TableCellRenderer number_renderer = new RightAlignedCellRenderer();
    static TableCellRenderer decimal_renderer = new DecimalCellRenderer();
    static Boolean first_row_is_white;

    // ==== Icons, application image, option arrays ====
    static Icon exit_icon = new ImageIcon("img/application-exit.png");
    static Icon camera_icon = new ImageIcon("img/camera-photo.png");
    static Icon erase_icon = new ImageIcon("img/edit-clear.png");
    static Icon insert_image_icon = new ImageIcon("img/insert-image.png");
    static Icon save_icon = new ImageIcon("img/document-save.png");
    static Icon user_busy_icon = new ImageIcon("img/user-busy.png");
    static Icon icon_add = new ImageIcon("img/list-add.png"), icon_delete = new ImageIcon("img/list-remove.png");
    static Icon icon_search = new ImageIcon("img/edit-find.png");
    static Icon help_icon = new ImageIcon("img/help-about.png");
    static Icon confirm_icon = new ImageIcon("img/dialog-warning.png");
    static Icon change_icon = new ImageIcon("img/wallet.png"), wink_icon = new ImageIcon("img/face-wink.png");
    static Image app_icon = new ImageIcon("img/retail.png").getImage();
    static Object[] yes_no_options = { "Ya", "Tidak" };
    /**
     * click_button(char, pane) picks an option by its first letter, so these options need distinct
     * first letters ('Y', 'T', 'B').
     */
    static Object[] yes_no_cancel_options = { "Ya", "Tidak", "Batal" };
    static Object[] ok_cancel_options = { "OK", "Batal" };
    static Object[] confirm_options = { "Ya", "Tidak" };
    static Object[] change_options = { "F7 - Print", "F10 - Simpan", "Kembali" };
    static Object[] new_item_customer_options = { "Tambah Barang", "Tambah Pelanggan", "Batal" }, new_item_supplier_options = { "Tambah Barang", "Tambah Supplier", "Batal" };

    // ==== Item cache and item-table editing ====
    static JCdb code_combo, name_combo;
    static JTable barang_table;
    static List item_supplier_ids, item_prices, item_purchase_discounts, item_unit_lists;
    static String last_item_query = "";
    static int combo_selected_state = -13, appState = -13, last_key = -13;

    // ==== Keyboard and barcode state ====
    static StringBuilder barcode_buffer = new StringBuilder(), scan_buffer = new StringBuilder();
    static int barcode_max_length = 15;
    static long last_check_time = 0, pending_barcode_time = -13;
    static String pending_barcode_text = "", last_barcode_text = "";
    static Object text_before_scan = "";
    static Component previous_focus_component, last_focus_component;
    static boolean flag_x = false, barcode_posting = false, barcode_detected = false, scan_mode = false;
    static Boolean unused_enabled = false;

    // ==== Payment and print flags ====
    static boolean paymentLocked = false, dialog_answered = false, drawer_skip_flag = false;

    // ==== Number format ====
    static String digit_separator = String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
    static String decimal_separator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    static boolean qty_has_decimals = false, use_qty_decimal = false;
    static Boolean qty_decimal_enabled = false;
    static boolean amount_has_decimals = false, cents_enabled = false;
    static Boolean amount_decimal_enabled = false;
    static int qty_decimal_places = 0, qty_decimals = 0, decimal_places = 0, qty_decimal_digits = 0;
    static int qty_multiplier = 1, qtyScale = 1;
    static List<String> qty_decimal_cols = new ArrayList<String>(), cur_decimal_cols = new ArrayList<String>();

    // ==== Devices and threads ====
    static Clip clip;
    static javax.comm.SerialPort serial_port;
    static IZKEM fingerprint_device;
    static com4j.EventCookie event_cookie;
    static boolean attendance_processing = false, event_reregistering = false;

    // =========================================================================================
    // Start-up
    // =========================================================================================

    public static void main(String[] args) {
        // Everything in createAndShowGUI touches Swing, so it runs on the event dispatch thread.
        SwingUtilities.invokeLater(new CreateAndShowGuiRunner());
    }

    static void createAndShowGUI() {
        // read_cfg comes first because load_login_values and start_background_tasks read
        // db_connection.cfg.
        read_cfg();
        main_frame = new JFrame(app_name);
        main_frame.setIconImage(app_icon);
        // getMaximumWindowBounds leaves out the task bar, so the frame fills the usable screen;
        // load_login_values reads its width later.
        main_frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        main_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The dispatchers are registered before Flogin so that scans and shortcut keys already
        // reach the login dialog.
        start_key_handling();

        // This relies on Flogin returning only once the login has ended; a successful login leaves
        // nama non-empty, which the next line tests.
        new Flogin(main_frame);
        if (nama.isEmpty()) {
            // the login was abandoned
            main_frame.dispose();
            db.close(true);
            return;
        }
        // Settings and rights exist only after the login, so these steps come after it. The frame
        // is shown last, with its menus already in place.
        load_login_values();
        build_menus();
        start_background_tasks();
        main_frame.setVisible(true);
    }

    /** Values that follow from the shop's settings, read once the login has loaded them. */
    static void load_login_values() {
        // Any 'Multi Language' value other than "ya", or none at all, keeps rupiah_format on.
        rupiah_format = !convert_null(setting.get("Multi Language")).toLowerCase().equals("ya");
        margin_input_mode = convert_null(setting.get("Input Harga Jual by % Margin of")).toLowerCase();
        duplicate_item_names_allowed = convert_null(setting.get("Duplikasi Nama Barang")).toLowerCase().equals("ya");
        // Blank or non-numeric text gives 0.
        max_transactions = convert_number(convert_null(setting.get("Maximum Transaction")), 0);
        // Every "nama_perusahaan" in the configured text becomes the company name. "Selamat datang
        // di nama_perusahaan" with company "ABC" gives "Selamat datang di ABC".
        welcome = convert_null(db_connection.cfg.get("customer_display_welcome")).replace("nama_perusahaan", convert_null(setting.get("Nama Perusahaan")));
        // This depends on the bounds set in createAndShowGUI: a usable screen 1280 px wide or more
        // counts as wide.
        wide_screen = main_frame.getWidth() >= 1280;
    }

    /** Registers the key dispatcher that handles scans and shortcut keys (before the login dialog). */
    static void start_key_handling() {
        // ScanFocusKeyDispatcher goes first: it must also see the keys the dispatcher consumes.
        focus_manager.addKeyEventDispatcher(new ScanFocusKeyDispatcher());
        focus_manager.addKeyEventDispatcher(new BarcodeKeyDispatcher());
    }

    /** Builds the menu bar and the tile panels from hak_akses. */
    static void build_menus() {
        // The shared refresh button exists only from here on; code that reads Brefresh before
        // build_menus finds null.
        Brefresh = new JButton(translate_plain("F5 - refresh"), new ImageIcon("img/view-refresh.png"));
        Brefresh.setIconTextGap(7);
        Brefresh.addFocusListener(button_focus_listener);
        Brefresh.addActionListener(new TableRefreshListener());

        JMenuBar bar = new JMenuBar();
        JTabbedPane tabs = new JTabbedPane();

        // ---- Data ----
        JMenu m = new JMenu(translate_title_exact("Data"));
        m.setMnemonic(KeyEvent.VK_D);
        JP_menu p = new JP_menu(translate_title_exact("Data"));
        JP_submenu s = new JP_submenu(translate_title_exact("Barang"));
        // Each tile's first argument is the right it needs. A tile the group lacks is not added at
        // all, and a group or menu left empty then drops out in add_group.
        add_tile(s, m, "Tambah Barang", "Tambah Barang", "ctrl I", 'T', "archive-insert", new ItemAddOpener(), MenuClickForwarder::new);
        if (has_right("Edit Barang")) add_tile(s, m, "Edit Barang", "Edit Barang", "ctrl E", 'E', "document-edit", new ItemEditOpener(), MenuClickForwarder::new);
        // without 'Edit Barang' Fedit_barang opens as "Lihat Barang", as the transaction forms open it
        else if (has_right("Penjualan") || has_right("Pembelian")) add_tile(s, m, null, "Lihat Barang", "ctrl E", 'L', "document-preview", new ItemEditOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Tambah Satuan Barang", "Tambah Satuan Barang", null, 0, "list-add", new UnitAddOpener(), null);
        add_tile(s, m, "Edit Satuan Barang", "Edit Satuan Barang", null, 0, "view-list-details", new UnitEditOpener(), null);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Pelanggan"));
        add_tile(s, m, "Tambah Pelanggan", "Tambah Pelanggan", "ctrl P", 'P', "list-add-user", new CustomerAddOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Edit Pelanggan", "Edit Pelanggan", "ctrl shift P", 'N', "user-properties", new CustomerEditOpener(), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Supplier"));
        add_tile(s, m, "Tambah Supplier", "Tambah Supplier", "ctrl S", 'S', "contact-new", new SupplierAddOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Edit Supplier", "Edit Supplier", "ctrl shift S", 'U', "view-pim-contacts", new SupplierFormOpener(), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Absensi"));
        add_tile(s, m, "Edit Absensi", "Edit Absensi", "ctrl A", 'A', "view-calendar-day", new AttendanceEditOpener(), MenuClickForwarder::new);
        add_group(p, s);
        add_group(bar, m, tabs, p);

        // ---- Transaksi ----
        m = new JMenu(translate_title_exact("Transaksi"));
        m.setMnemonic(KeyEvent.VK_T);
        p = new JP_menu(translate_title_exact("Transaksi"));
        s = new JP_submenu(translate_title_exact("Penjualan & Pembelian"));
        // A login named "Customer Terminal" gets its own sales opener in place of the normal sales
        // form.
        add_tile(s, m, "Penjualan", "Penjualan", "ctrl 1", 'J', "view-financial-transfer",
                nama.equals("Customer Terminal") ? new CustomerTerminalSalesOpener() : new SalesFormOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Pembelian", "Pembelian", "ctrl 2", 'B', "mail-receive", new PurchaseFormOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Retur Penjualan", "Retur Penjualan", "ctrl 3", 'R', "edit-undo", new SalesReturnOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Retur Pembelian", "Retur Pembelian", "ctrl 4", 'E', "edit-redo", new PurchaseReturnOpener(), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Kas"));
        cash_input_menu = add_tile(s, m, "Input Kas", "Input Kas", "ctrl 5", 'K', "wallet-open", new CashAddOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Edit Kas", "Edit Kas", "ctrl shift 5", 'D', "wallet-closed", new CashEditOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Input Bank Transfer", "Bank Transfer", "ctrl 6", 'A', "view-bank", new CashAddTypedOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Edit Bank Transfer", "Edit Bank Transfer", "ctrl shift 6", 'T', "view-bank-account", new CashEditTypedOpener(), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Penukaran Poin"));
        add_tile(s, m, "Input Penukaran Poin", "Input Penukaran Poin", "ctrl 7", 'N', "get-hot-new-stuff", new PointExchangeAddOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Edit Penukaran Poin", "Edit Penukaran Poin", "ctrl shift 7", 'O', "games-config-custom", new PointExchangeEditOpener(), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Pelunasan"));
        if (has_right("Pelunasan Piutang")) {
            // Receivable (true) and payable (false) settlement are two separate Utang objects.
            // Their rights are checked here, so the add_tile that takes a prebuilt tile is used.
            Utang u = new Utang(new SettlementStatusEditListener(), new SettlementTextEditListener());
            u.buildMenu(true);
            receivable_payment_menu = add_tile(s, m, u.menu, u.menuItem);
        }
        if (has_right("Pelunasan Hutang")) {
            Utang u = new Utang(new SettlementStatusEditListener(), new SettlementTextEditListener());
            u.buildMenu(false);
            payable_payment_menu = add_tile(s, m, u.menu, u.menuItem);
        }
        add_group(p, s);
        // The Hapus submenu is attached to Transaksi before add_group below counts its items. A
        // user with only delete rights therefore still gets the Transaksi menu.
        JMenu hapus = new JMenu(translate_title_exact("Hapus"));
        hapus.setMnemonic(KeyEvent.VK_H);
        s = new JP_submenu(translate_title_exact("Hapus"));
        add_tile(s, hapus, "Hapus Data Penjualan", "Hapus Data Penjualan", null, 'J', "edit-delete", new SalesDeleteOpener(), MenuClickForwarder::new);
        add_tile(s, hapus, "Hapus Data Pembelian", "Hapus Data Pembelian", null, 'B', "edit-delete-shred", new PurchaseDeleteOpener(), MenuClickForwarder::new);
        if (hapus.getItemCount() > 0) m.add(hapus);
        add_group(p, s);
        add_group(bar, m, tabs, p);

        // ---- Laporan ----
        m = new JMenu(translate_title_exact("Laporan"));
        m.setMnemonic(KeyEvent.VK_L);
        p = new JP_menu(translate_title_exact("Laporan"));
        s = new JP_submenu(translate_title_exact("Transaksi"));
        sales_report_menu = add_tile(s, m, "Laporan Penjualan", "Penjualan", "ctrl F9", 'J', "view-statistics", new SalesReportOpener(), MenuClickForwarder::new);
        add_tile(s, m, "Laporan Pembelian", "Pembelian", "ctrl F11", 'B', "view-income-categories", new PurchaseReportOpener(), MenuClickForwarder::new);
        // Both return reports start from the same query text; the purchase one renames its tables
        // (see return_report_query).
        add_tile(s, m, "Laporan Retur Penjualan", "Retur Penjualan", "ctrl F12", 'R', "view-expenses-categories", new SalesReturnReportOpener(return_report_query), MenuClickForwarder::new);
        purchase_return_menu = add_tile(s, m, "Laporan Retur Pembelian", "Retur Pembelian", "ctrl F10", 'E', "view-loan", new PurchaseReturnReportOpener(return_report_query), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Barang"));
        // The listener is made once here, so a change to 'Flexible Harga Beli' takes effect at the
        // next login.
        add_tile(s, m, "Laporan Penjualan & Stok", "Penjualan & Stok", "ctrl F1", 'S', "view-table-of-contents-ltr", sales_stock_listener(), MenuClickForwarder::new);
        add_tile(s, m, "Laporan Barang Terlaku", "Barang Terlaku", "ctrl F2", 'T', "rating", new BestSellingListener(report_harga_beli_sql, report_harga_beli_expr, report_barang_join), MenuClickForwarder::new);
        add_tile(s, m, "Laporan Laba Rugi", "Laba Rugi", "ctrl F3", 'L', "office-chart-line", new ProfitLossListener(report_harga_beli_sql, report_harga_beli_expr, report_barang_join), MenuClickForwarder::new);
        add_tile(s, m, "Laporan Kartu Stok", "Kartu Stok", "ctrl F4", 'O', "view-pim-notes", new StockCardOpener(), MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Keuangan"));
        cash_recap_menu = add_tile(s, m, "Laporan Kas", "Kas", "ctrl Q", 'K', "wallet-open", new CashReportOpener(), MenuClickForwarder::new);
        if (has_right("Laporan Saldo Tunai")) {
            // Cash (true) and bank (false) balances each get their own SaldoMenu over the same
            // query text.
            SaldoMenu saldo = new SaldoMenu(saldo_query, saldo_width);
            saldo.buildMenu(true);
            add_tile(s, m, saldo.menu, saldo.menuItem);
        }
        if (has_right("Laporan Saldo Bank")) {
            SaldoMenu saldo = new SaldoMenu(saldo_query, saldo_width);
            saldo.buildMenu(false);
            add_tile(s, m, saldo.menu, saldo.menuItem);
        }
        if (has_right("Laporan Piutang Pelanggan")) {
            Utang_subTotal u = new Utang_subTotal();
            u.buildMenu(true);
            add_tile(s, m, u.menu, u.menuItem);
        }
        if (has_right("Laporan Hutang Supplier")) {
            Utang_subTotal u = new Utang_subTotal();
            u.buildMenu(false);
            add_tile(s, m, u.menu, u.menuItem);
        }
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Absensi"));
        // The attendance report is a Flaporan with its own SQL, columns and footer labels.
        absensi_report_menu = add_tile(s, m, "Laporan Absensi", "Absensi", "ctrl 0", 'I', "view-calendar-list", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Flaporan lap = new Flaporan(focus_manager.getFocusedWindow(), "Absensi") {
                    // The placeholder filter_user_id directly follows "user.absensi_id<>0" in the
                    // query, so the replacement starts with a space: user 5 gives
                    // "user.absensi_id<>0 AND user.id = 5". Both dates go in as yyyy-MM-dd.
                    public String get_sql() {
                        // Value -13 in user_selected means no user filter, so the clause is dropped entirely.
                        return absensi_query.replace("Dstart_date", new SimpleDateFormat("yyyy-MM-dd").format(Dstart_date)).replace("Dstop_date", new SimpleDateFormat("yyyy-MM-dd").format(Dstop_date)).replace("filter_user_id", user_selected == -13 ? "" : " AND user.id = " + user_selected);
                    }

                    public void init_table() {
                        // There is one entry per column, in query order. Negative widths are
                        // read-only columns and 0 hides a column. The shift column gets what is
                        // left of the scroll pane after 690 px (15 + 65 + 85 + 90 + 65 + 50 + 85 +
                        // 120 + 115); a 1200 px pane leaves it 510 px.
                        db.col_width = new int[] { -80, -95, -(scrollpane.getWidth() - 15 - 65 - 85 - 90 - 65 - 50 - 85 - 120 - 115), -50, -50, -50, -50, 0, 0, -70, 0, 0, 0, -60, -60, -60, -60 };
                        db.col_label = new String[] { "tanggal", "karyawan", "shift", "denda", "denda", "denda", "denda", "gambar", "diskon", "total", "ppn", "diskon_faktur", "sub_total", "masuk", "istirahat", "kembali", "pulang" };
                        // Column types are java.sql.Types codes: 91 DATE, 12 VARCHAR, 4 INTEGER,
                        // 92 TIME.
                        db.col_type = new int[] { 91, 12, 12, 4, 4, 4, 4, 12, 4, 4, 4, 4, 4, 92, 92, 92, 92 };
                        // The query repeats the fines under the names diskon, sub_total, potongan,
                        // ppn and total. The report's footer totals therefore become fine totals,
                        // and their labels are changed to match.
                        Ldisc_item.setText(translate_lower_title("D. Masuk"));
                        Lsub_total.setText(translate_lower_title("D. Istirahat"));
                        Ldiskon.setText(translate_lower_title("D. Kembali"));
                        Lppn.setText(translate_lower_title("D. Pulang"));
                        Ltotal.setText(translate_lower_title("D. Total"));
                        Lgambar.setVisible(false);
                    }
                };
                // Without a saved layout, these four moves bring view columns 8-11 to positions
                // 3-6. The order 0..16 becomes 0, 1, 2, 8, 9, 10, 11, 3, 4, 5, 6, 7, 12..16, which
                // puts the total column right after the shift.
                if (hak_akses.indexOf("'Simpan Layout Table'") < 0) {
                    lap.db.column_model.moveColumn(11, 6);
                    lap.db.column_model.moveColumn(11, 5);
                    lap.db.column_model.moveColumn(11, 4);
                    lap.db.column_model.moveColumn(11, 3);
                }
                lap.setVisible(true);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_group(p, s);
        add_group(bar, m, tabs, p);

        // ---- Setting ----
        m = new JMenu(translate_title_exact("Setting"));
        m.setMnemonic(KeyEvent.VK_S);
        p = new JP_menu(translate_title_exact("Setting"));
        s = new JP_submenu(translate_title_exact("User"));
        add_tile(s, m, "Tambah User", "Tambah User", "ctrl U", 'U', "list-add-user", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Ftambah_user(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Edit User", "Edit User", "ctrl shift U", 'E', "user-identity", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Fedit_user(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Tambah Grup User", "Tambah Grup User", "ctrl G", 'G', "user-group-new", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Ftambah_grup(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Edit Grup User", "Edit Grup User", "ctrl shift G", 'R', "user-group-properties", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Fedit_grup(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Hak Akses"));
        add_tile(s, m, "Tambah Modul", "Tambah Modul", "ctrl M", 'M', "code-class", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Ftambah_modul(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Edit Modul", "Edit Modul", "ctrl shift M", 'O', "code-context", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Fedit_modul(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Tambah Hak Akses Modul", "Tambah Hak Akses Modul", "ctrl H", 'H', "document-encrypt", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Ftambah_grup_modul(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Edit Hak Akses Modul", "Edit Hak Akses Modul", "ctrl shift H", 'K', "document-decrypt", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Fedit_grup_modul(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_group(p, s);
        s = new JP_submenu(translate_title_exact("Lainnya"));
        add_tile(s, m, "Setting Absensi", "Setting Absensi", "ctrl shift A", 'A', "preferences-system-time", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Fedit_absensi_setting(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_tile(s, m, "Ganti Password", "Ganti Password", "ctrl W", 'P', "dialog-password", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                new Fganti_password(main_frame);
                main_frame.setVisible(true);
            }
        }, MenuClickForwarder::new);
        add_group(p, s);
        add_group(bar, m, tabs, p);

        main_frame.setJMenuBar(bar);
        main_frame.getContentPane().add(tabs);
    }

    /** The user's group holds the right name (a module name, hak_akses lists them quoted). */
    private static boolean has_right(String name) {
        // The quotes make the match exact: "'Penjualan'" is not found inside "'Retur Penjualan'",
        // though plain "Penjualan" would be.
        return hak_akses.indexOf("'" + name + "'") >= 0;
    }

    /**
     * Adds a tile (img/icon.png) for label to panel and, when the tile has a key ("ctrl F9"), a menu
     * item to menu that forwards to the tile with the forwarder made by forwarder. Nothing is added
     * when hak_akses lacks right (null: the caller has checked); returns the tile or null.
     */
    private static JBmenu add_tile(JPanel panel, JMenu menu, String right, String label, String key, int mnemonic, String icon, ActionListener listener, Function<JBmenu, ActionListener> forwarder) {
        if (right != null && !has_right(right)) return null;
        String key_text = "";
        // The key text is built from the KeyStroke string. "ctrl shift P" becomes "[Ctrl+Shift+P",
        // so the tile reads "[Ctrl+Shift+P] - Tambah Pelanggan". The same string sets the
        // accelerator, so it must also be valid for KeyStroke.getKeyStroke.
        if (key != null) for (String k : key.split(" ")) key_text += (key_text.isEmpty() ? "[" : "+") + k.substring(0, 1).toUpperCase() + k.substring(1);
        // The tile uses img/<icon>.png and the menu item img/<icon>24.png, so both files are
        // needed for every icon name.
        JBmenu tile = new JBmenu("<html><center>" + (key_text.isEmpty() ? "" : key_text + "] - ") + translate_title_exact(label), "img/" + icon + ".png", listener);
        JMenuItem item = null;
        // Without a forwarder the tile gets no menu item, as with the unit tiles.
        if (forwarder != null) {
            item = new JMenuItem(translate_title_exact(label), new ImageIcon("img/" + icon + "24.png"));
            item.setMnemonic(mnemonic);
            if (key != null) item.setAccelerator(KeyStroke.getKeyStroke(key));
            item.addActionListener(forwarder.apply(tile));
        }
        return add_tile(panel, menu, tile, item);
    }

    /** Adds a tile and its menu item (if any) made by one of the local menu builders. */
    private static JBmenu add_tile(JPanel panel, JMenu menu, JBmenu tile, JMenuItem item) {
        panel.add(tile);
        if (item != null) menu.add(item);
        return tile;
    }

    /** Adds a sub-group to its panel when it holds any tile. */
    private static void add_group(JPanel panel, JP_submenu group) {
        // A group holding no tile the user may see is left out, so no empty frame shows.
        if (group.getComponentCount() > 0) panel.add(group);
    }

    /** Adds a top-level menu and its tile panel when they hold anything. */
    private static void add_group(JMenuBar bar, JMenu menu, JTabbedPane tabs, JP_menu panel) {
        // A menu with no items and a panel with no tiles are both dropped. The tab takes the
        // menu's text as its title.
        if (menu.getItemCount() > 0) bar.add(menu);
        if (panel.getComponentCount() > 0) tabs.addTab(menu.getText(), panel);
    }

    /** Window listener, font check, fingerprint device, clock and update check. */
    static void start_background_tasks() {
        main_frame.addWindowListener(new MainWindowCloseListener());
        // The check is queued, so it runs after createAndShowGUI has shown the frame.
        SwingUtilities.invokeLater(new KartikaFontCheckTask());
        // com4j needs COM: where it is missing only this thread ends
        if (hak_akses.indexOf("'Absensi'") >= 0) new Thread(new FingerprintDeviceTask()).start();
        // This is a Swing timer, so clock runs on the event dispatch thread once a second.
        clock_timer = new Timer(1000, new clock());
        clock_timer.start();
        // The customer display and the update check start only when their keys are in the
        // configuration file. A key with any value, even an empty one, counts.
        if (db_connection.cfg.get("customer_display_port") != null) new Thread(new CustomerDisplayWriter(welcome)).start();
        if (db_connection.cfg.get("check_update") != null) new Thread(new UpdateCheckTask(convert_null(setting.get("Nama Perusahaan")), false, null)).start();
    }

    /**
     * Reads the configuration file ("Key : value" lines) into db_connection.cfg. The file's own
     * path stays under "file_konfigurasi".
     */
    static void read_cfg() {
        // A path left in cfg by an earlier read is read again. The first time, it is
        // konfigurasi.txt in the working directory.
        String path = db_connection.cfg.get("file_konfigurasi");
        if (path == null) path = "konfigurasi.txt";
        Map<String, String> cfg = new HashMap<String, String>();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            String line;
            while ((line = br.readLine()) != null) {
                String t = line.trim();
                // Blank lines and lines starting with # or // are comments. A line with nothing
                // before its first colon is skipped.
                if (t.isEmpty() || t.startsWith("#") || t.startsWith("//")) continue;
                int pos = t.indexOf(":");
                if (pos <= 0) continue;
                // Keys become lower case with blanks turned into underscores: "Print Normal
                // Printer : kasir" gives key print_normal_printer. Only the first colon splits, so
                // "jam buka : 08:00" keeps the value "08:00".
                String key = t.substring(0, pos).trim().toLowerCase().replaceAll("\\s+", "_");
                String value = t.substring(pos + 1).trim();
                // One pair of surrounding double quotes is removed, which keeps the blanks inside
                // them: "\" x \"" gives " x ". A later line with the same key wins.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1, value.length() - 1);
                cfg.put(key, value);
            }
        } catch (Exception e) {
            // A failed read is only logged; the configuration then holds nothing but
            // file_konfigurasi.
            log_error("Gagal membaca file konfigurasi '" + path + "': " + e + "\r\n");
        }
        cfg.put("file_konfigurasi", path);
        // The new map replaces the old one whole, so keys from an earlier read that are no longer
        // in the file are gone.
        db_connection.cfg.clear();
        db_connection.cfg.putAll(cfg);
    }

    // =========================================================================================
    // Translation (Multi Language); identity while the Indonesian UI is on
    // =========================================================================================

    private static Map<String, String> dictionary;
    /**
     * A word is a run of letters and digits, hyphen-joined parts included: "F5" and "Hapus-Data"
     * are one word each. Blanks and signs between words are kept as they are.
     */
    private static final java.util.regex.Pattern WORD = java.util.regex.Pattern.compile("[\\p{L}\\p{N}]+(?:-[\\p{L}\\p{N}]+)*");

    /**
     * The dictionary while the licensed 'Multi Language' setting is on, else null. It is the file
     * base_path + "languages", one "Indonesian = translation" a line, read on first use.
     */
    private static Map<String, String> dictionary() {
        // The setting is checked on every call, so turning it off stops translation at once, even
        // with the dictionary loaded.
        if (!convert_null(setting.get("Multi Language")).toLowerCase().equals("ya")) return null;
        if (dictionary == null) {
            Map<String, String> d = new HashMap<String, String>();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(base_path + "languages"), "UTF-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    int pos = line.indexOf('=');
                    // A line needs a key before its first '=' and a non-empty translation, and
                    // keys are matched in lower case. follow_case relies on translations never
                    // being empty.
                    if (line.startsWith("#") || pos <= 0 || line.substring(pos + 1).trim().isEmpty()) continue;
                    d.put(line.substring(0, pos).trim().toLowerCase(), line.substring(pos + 1).trim());
                }
            } catch (Exception e) {
                log_error("Gagal membaca kamus bahasa '" + base_path + "languages': " + e + "\r\n");
            }
            // Even a failed read caches its empty map, so the file is read once per run; an empty
            // dictionary means no translation.
            dictionary = d;
        }
        return dictionary.isEmpty() ? null : dictionary;
    }

    /** The translation t in the case of the text w it replaces: lower case, upper case, or capitalised. */
    private static String follow_case(String w, String t) {
        // "barang" takes the translation in lower case and "BARANG" in upper case; anything else
        // is capitalised. A single capital such as "A" is capitalised rather than upper-cased,
        // because length 1 fails the upper-case test.
        if (w.equals(w.toLowerCase())) return t.toLowerCase();
        if (w.length() > 1 && w.equals(w.toUpperCase())) return t.toUpperCase();
        return Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    /** Replaces every word that the dictionary holds, in place; all between the words stays as it is. */
    private static String translate_words(String s, Map<String, String> d) {
        java.util.regex.Matcher m = WORD.matcher(s);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            String t = d.get(m.group().toLowerCase());
            sb.append(s, last, m.start()).append(t == null ? m.group() : follow_case(m.group(), t));
            last = m.end();
        }
        return sb.append(s.substring(last)).toString();
    }

    /** The whole text (without its leading and trailing blanks and signs) as one phrase, else word by word. */
    private static String translate_whole(String s, Map<String, String> d) {
        // Leading and trailing signs stay outside the lookup: "\nIsian tidak boleh kosong!\n"
        // looks up "isian tidak boleh kosong" and keeps the newlines and the "!".
        int a = 0, b = s.length();
        while (a < b && !Character.isLetterOrDigit(s.charAt(a))) a++;
        while (b > a && !Character.isLetterOrDigit(s.charAt(b - 1))) b--;
        String t = d.get(s.substring(a, b).toLowerCase());
        return t == null ? translate_words(s, d) : s.substring(0, a) + follow_case(s.substring(a, b), t) + s.substring(b);
    }

    static String translate_plain(String s) {
        Map<String, String> d = dictionary();
        return d == null || s == null ? s : translate_words(s, d);
    }

    /**
     * The translation is title-cased: each character after a blank is raised, and the rest are
     * left as they are.
     */
    static String translate_title(String s) {
        Map<String, String> d = dictionary();
        return d == null || s == null ? s : toTitleCase(translate_words(s, d));
    }

    /**
     * This and the one-line aliases below behave like translate_plain or
     * translate_lower_title_exact, with no change of case.
     */
    static String translate_lower_title(String s) {
        return translate_plain(s);
    }

    static String translate_title_exact(String s) {
        Map<String, String> d = dictionary();
        return d == null || s == null ? s : toTitleCase(translate_whole(s, d));
    }

    /**
     * The whole phrase is tried first, then word by word, with no change of case.
     */
    static String translate_lower_title_exact(String s) {
        Map<String, String> d = dictionary();
        return d == null || s == null ? s : translate_whole(s, d);
    }

    static String translate(String s) {
        return translate_plain(s);
    }

    static String text(String s) {
        return translate_plain(s);
    }

    static String translate_label(String s) {
        return translate_plain(s);
    }

    static String translateFirst(String s) {
        return translate_lower_title(s);
    }

    static String caption(String s) {
        return translate_lower_title(s);
    }

    static String translate_menu(String s) {
        return translate_lower_title(s);
    }

    static String label(String s) {
        return translate_title_exact(s);
    }

    static String translate_inline(String s) {
        return translate_lower_title_exact(s);
    }

    static String translate_exact(String s) {
        return translate_lower_title_exact(s);
    }

    static String translate_phrase(String s) {
        return translate_lower_title_exact(s);
    }

    static String translate_title_with_flag(String s, boolean exact) {
        return exact ? translate_title_exact(s) : translate_title(s);
    }

    // =========================================================================================
    // Text and number helpers
    // =========================================================================================

    static String convert_null(Object o) {
        // null gives "", so missing settings and cells read as empty text.
        return o == null ? "" : o.toString();
    }

    static boolean is_number(String s) {
        if (s == null) return false;
        // Grouping separators are dropped, and what remains must be an optional minus and digits.
        // With "." as grouping separator, "1.234" is a number, while "12,5" and "" are not.
        String t = s.trim().replace(digit_separator, "");
        return t.matches("-?[0-9]+");
    }

    static String repeat_char(char c, int n) {
        // A count of zero or less gives "".
        return n <= 0 ? "" : String.valueOf(c).repeat(n);
    }

    static String spaces(int n) {
        return repeat_char(' ', n);
    }

    static String toTitleCase(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        boolean start = true;
        for (char c : s.toCharArray()) {
            // Only the first character and each one after whitespace are raised: "laporan kas"
            // becomes "Laporan Kas", and "PPN total" keeps "PPN".
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    static int round(long value, int divisor) {
        // Math.round rounds halves upward: round(15, 10) is 2 and round(-15, 10) is -1.
        return (int) Math.round((double) value / divisor);
    }

    static String digitsOnly(String s) {
        // The minus sign goes too: "-12" gives "12".
        return s.replaceAll("[^0-9]", "");
    }

    static int convert_number(String s, int def) {
        try {
            // Surrounding blanks are allowed. null, grouping separators or decimals give def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Groups the digits of a non-negative number with digit_separator. */
    private static String group_digits(long n) {
        String s = Long.toString(n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // A separator goes before each digit whose remaining count is a multiple of 3: 1234567
            // becomes "1.234.567" with "." as separator. This is only for n >= 0, since a minus
            // would be counted as a digit.
            if (i > 0 && (s.length() - i) % 3 == 0) sb.append(digit_separator);
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Formats a scaled integer: places 0 is an integer, 2 an amount with two decimals, a negative
     * value a quantity with up to |places| decimals whose zero fraction disappears.
     */
    static String format_long_places(long n, int places) {
        // With grouping "." and decimal ",": (123456, 2) gives "1.234,56", (-1500, -3) gives
        // "-1,5", (2000, -3) gives "2", and (5, 2) gives "0,05".
        int p = Math.abs(places);
        long scale = 1;
        for (int i = 0; i < p; i++) scale *= 10;
        long a = Math.abs(n);
        String s = (n < 0 ? "-" : "") + group_digits(a / scale);
        if (p > 0) {
            String frac = String.format("%0" + p + "d", a % scale);
            if (places < 0) frac = frac.replaceAll("0+$", "");
            if (!frac.isEmpty()) s += decimal_separator + frac;
        }
        return s;
    }

    static String format_int_places(int n, int places) {
        return format_long_places(n, places);
    }

    static String format_number(int n, int places) {
        return format_int_places(n, places);
    }

    static String format_qty_default(int n) {
        // Two places whenever amounts have decimals, so values shown here share the amount format.
        return format_int_places(n, amount_has_decimals ? 2 : 0);
    }

    static String format_number(String s) {
        // s must be an integer apart from surrounding blanks; anything else throws
        // NumberFormatException.
        return format_qty_default(Integer.valueOf(s.trim()));
    }

    static String format_string_places(String v, int places) {
        String t = v == null ? "" : v.trim();
        // Text that is not a plain integer (already formatted, empty, or a label) comes back
        // unchanged, and null comes back as "".
        if (!t.matches("-?[0-9]+")) return convert_null(v);
        return format_long_places(Long.parseLong(t), places);
    }

    static String format_decimal(String v, int places) {
        return format_string_places(v, places);
    }

    static String format_text_places(String v, int places) {
        // A places value of -13 returns v untouched, null included.
        return places == -13 ? v : format_string_places(v, places);
    }

    static String format_amount_default(String digits) {
        String t = digits == null ? "" : digits.trim();
        // Blank text shows as a formatted zero; non-integer text throws.
        return t.isEmpty() ? format_qty_default(0) : format_qty_default(Integer.valueOf(t));
    }

    /** Reads a typed amount back into a plain integer string (hundredths when amounts have decimals). */
    static String format_default_number(String text) {
        String t = text == null ? "" : text.trim().replace(digit_separator, "");
        // An empty field or a lone minus, as while typing, comes back as it is.
        if (t.isEmpty() || t.equals("-")) return t;
        // Without decimals the text is only stripped of separators, not checked. With decimals,
        // "1.234,5" (grouping ".", decimal ",") becomes "123450".
        if (!amount_has_decimals) return t;
        return String.valueOf(to_plain_num(t, true, 2));
    }

    static String read_component_amount(JTextComponent c) {
        return format_default_number(c.getText());
    }

    static String read_component_number(JTextComponent c, Boolean qtyFormat, int decimals) {
        String t = c.getText().trim().replace(digit_separator, "");
        if (t.isEmpty() || t.equals("-")) return t;
        // A quantity is scaled by 10^decimals: with 3 decimals, "1,25" becomes "1250". Without
        // qtyFormat the text must be a whole number, or parsing throws.
        return String.valueOf(to_plain_num(t, true, qtyFormat ? -decimals : 0));
    }

    /** Turns "1234,5" (with k = 2) into 123450: the number scaled by 10^|k|. */
    static int to_plain_num(String s, boolean flag, int k) {
        int p = Math.abs(k);
        // With k = 0 the decimal separator is not looked for, so the text must be a whole number
        // once the grouping separators are removed.
        int pos = p == 0 ? -1 : s.lastIndexOf(decimal_separator);
        String ip = (pos >= 0 ? s.substring(0, pos) : s).replace(digit_separator, "").trim();
        String fp = pos >= 0 ? s.substring(pos + 1).trim() : "";
        boolean negative = ip.startsWith("-");
        if (negative) ip = ip.substring(1);
        long v = ip.isEmpty() ? 0 : Long.parseLong(ip);
        // Fraction digits beyond |k| are cut, not rounded, and a non-digit counts as 0. With k =
        // 2: "1,239" gives 123 and "2,5" gives 250. The sign comes from the integer part, so
        // "-0,5" gives -50.
        for (int i = 0; i < p; i++) v = v * 10 + (i < fp.length() && Character.isDigit(fp.charAt(i)) ? fp.charAt(i) - '0' : 0);
        return (int) (negative ? -v : v);
    }

    static String decimal_render(String columnName, Object value) {
        // A column is formatted as a quantity when it is in qty_decimal_cols or not in
        // cur_decimal_cols. Only columns listed in cur_decimal_cols alone get the amount format.
        boolean qty = qty_has_decimals && (qty_decimal_cols.contains(columnName) || !cur_decimal_cols.contains(columnName));
        return format_string_places(convert_null(value), qty ? -qty_decimal_places : amount_has_decimals ? 2 : 0);
    }

    /** Drops everything up to and including marker. */
    static String remove_before(String marker, String s) {
        int pos = s.indexOf(marker);
        // remove_before(":", "a:b:c") gives "b:c"; without the marker, s comes back whole.
        return pos < 0 ? s : s.substring(pos + marker.length());
    }

    /** Drops marker and everything after it. */
    static String remove_after(String marker, String s) {
        int pos = s.indexOf(marker);
        // remove_after(":", "a:b:c") gives "a"; without the marker, s comes back whole.
        return pos < 0 ? s : s.substring(0, pos);
    }

    static int indexof_code(char code, StringBuilder buf) {
        return buf.indexOf(String.valueOf(code));
    }

    // =========================================================================================
    // SQL and HTML escaping
    // =========================================================================================

    static String escape(String s) {
        // Backslashes and single quotes are both doubled for a single-quoted SQL literal: "Jum'at"
        // becomes "Jum''at" and "a\b" becomes "a\\b".
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    static String escapeHTML(String s) {
        // The ampersand is replaced first so the entities added after it are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // =========================================================================================
    // Dialogs, focus and keys
    // =========================================================================================

    /** Clicks the public button field fieldName of owner; a missing, null, disabled or hidden one is ignored. */
    static void click_button(String fieldName, Container owner) {
        try {
            // getField finds public fields only, inherited ones included. Every failure, including
            // a missing field, is ignored.
            Object o = owner.getClass().getField(fieldName).get(owner);
            if (o instanceof AbstractButton && ((AbstractButton) o).isEnabled() && ((AbstractButton) o).isVisible()) ((AbstractButton) o).doClick();
        } catch (Exception e) {
        }
    }

    /** Clicks the option button of pane whose text starts with key. */
    static void click_button(char key, JOptionPane pane) {
        for (AbstractButton b : buttons_of(pane)) {
            String t = b.getText().trim();
            // Case is ignored, so 'y' clicks "Ya" and 't' clicks "Tidak"; the first matching
            // button in component order wins.
            if (!t.isEmpty() && Character.toLowerCase(t.charAt(0)) == Character.toLowerCase(key)) {
                b.doClick();
                return;
            }
        }
    }

    private static List<AbstractButton> buttons_of(Container c) {
        List<AbstractButton> list = new ArrayList<AbstractButton>();
        for (Component x : c.getComponents()) {
            // A JButton is taken as it is and not searched inside; other containers are searched
            // to any depth.
            if (x instanceof JButton) list.add((AbstractButton) x);
            else if (x instanceof Container) list.addAll(buttons_of((Container) x));
        }
        return list;
    }

    /** Routes the dialog's close action; Esc itself is handled by BarcodeKeyDispatcher. */
    static void hook_dialog_close(JDialog d, ActionListener closeAction) {
        // Alt+F4 anywhere in the focused dialog runs closeAction.
        d.getRootPane().registerKeyboardAction(closeAction, javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private static void add_traversal_key(Container c, int id, int keyCode) {
        // The set from getFocusTraversalKeys cannot be changed, so it is copied before the key is
        // added.
        Set<AWTKeyStroke> keys = new HashSet<AWTKeyStroke>(c.getFocusTraversalKeys(id));
        keys.add(AWTKeyStroke.getAWTKeyStroke(keyCode, 0));
        c.setFocusTraversalKeys(id, keys);
    }

    static void addEnterToTraversalKeys(Container c) {
        // Only a plain Enter is added; Ctrl+Enter and Shift+Enter keep their meaning. A key
        // already used for another traversal direction makes setFocusTraversalKeys throw.
        add_traversal_key(c, KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyEvent.VK_ENTER);
    }

    static void addUpDownToTraversalKeys(Container c) {
        add_traversal_key(c, KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyEvent.VK_DOWN);
        add_traversal_key(c, KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KeyEvent.VK_UP);
    }

    /** Shows msg unless a scan arrives meanwhile (BarcodeDelayedMessage waits barcode_delay). */
    static void show_message(String msg, String title) {
        // The buffer is copied now, so BarcodeDelayedMessage can tell whether a scan arrived after
        // this call.
        new Thread(new BarcodeDelayedMessage(barcode_buffer.toString(), focus_manager.getFocusedWindow(), msg, title)).start();
    }

    static void show_message_in_window(final Window w, final String msg, final String title) {
        Runnable r = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(w, msg, title, JOptionPane.ERROR_MESSAGE);
            }
        };
        // On the event thread the dialog opens at once and blocks the caller; from any other
        // thread it is queued.
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }

    /**
     * True (after telling the user and focusing it) when one of the required fields is empty; a
     * combo's placeholder (a jcdb_item with a negative id) counts as empty.
     */
    static boolean empty(JComponent[] required) {
        for (JComponent c : required) {
            // Fields are checked in the order given, and only the first empty one is reported.
            // Whitespace counts as empty. A component that is neither a text component nor a combo
            // box counts as filled.
            Object item = c instanceof javax.swing.JComboBox ? ((javax.swing.JComboBox) c).getSelectedItem() : null;
            String t = c instanceof JTextComponent ? ((JTextComponent) c).getText()
                    : c instanceof javax.swing.JComboBox ? (item instanceof jcdb_item && ((jcdb_item) item).get_id() < 0 ? "" : convert_null(item)) : "x";
            if (t.trim().isEmpty()) {
                JOptionPane.showMessageDialog(c, translate_plain("\nIsian tidak boleh kosong!\n\n\n\n"), translate_title("Isian Kosong"), JOptionPane.ERROR_MESSAGE);
                c.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Enter in a table's last row moves on to the next cell, as Tab does, instead of wrapping back
     * to the first row; in the last cell it stays there, or adds a row when flag is set. The key is
     * consumed.
     */
    static boolean handle_tab_key(KeyEvent e, JTable t, boolean flag) {
        // The open editor is stopped first so the typed value is stored before the selection
        // moves.
        if (t.isEditing()) t.getCellEditor().stopCellEditing();
        int row = t.getSelectedRow(), column = t.getSelectedColumn();
        if (column < t.getColumnCount() - 1) t.changeSelection(row, column + 1, false, false);
        else if (flag) add_row(t);
        return true;
    }

    // =========================================================================================
    // Tables, search filter and saved layout
    // =========================================================================================

    /**
     * Appends an empty row at the end of the model and selects it; nothing is added while the last
     * row is still empty (its first cell "" or "0"), which is selected instead.
     */
    static boolean add_row(JTable t) {
        javax.swing.table.DefaultTableModel m = (javax.swing.table.DefaultTableModel) t.getModel();
        int last = m.getRowCount() - 1;
        boolean added = false;
        if (last < 0 || !(convert_null(m.getValueAt(last, 0)).equals("") || convert_null(m.getValueAt(last, 0)).equals("0"))) {
            Object[] row = new Object[m.getColumnCount()];
            // Number columns get 0 and all others get "", as the model's column classes say.
            for (int c = 0; c < row.length; c++)
                row[c] = Number.class.isAssignableFrom(m.getColumnClass(c)) ? (Object) Integer.valueOf(0) : "";
            m.addRow(row);
            last = m.getRowCount() - 1;
            added = true;
        }
        // Under a row filter the row may be hidden. The index is then -1, and the selection is
        // left as it is.
        int r = t.convertRowIndexToView(last);
        if (r >= 0) {
            // The selected column is kept, or the first column is used when none is selected.
            t.changeSelection(r, t.getSelectedColumn() < 0 ? 0 : t.getSelectedColumn(), false, false);
        }
        return added;
    }

    /**
     * Filters the table of an edit form as the user types into search; Enter in the field moves
     * into the table. The table is the one in the scroll pane that is the first component of the
     * field's panel.
     */
    static void add_search_on_change(javax.swing.JTextField search, javax.swing.table.TableRowSorter sorter, javax.swing.JMenuItem addItem) {
        // This needs the layout the doc describes; any other layout raises a ClassCastException
        // here.
        JTable t = (JTable) ((javax.swing.JScrollPane) search.getParent().getComponent(0)).getViewport().getView();
        add_listener(search, t, (javax.swing.text.AbstractDocument) search.getDocument(), addItem);
        // default_document_listener is the one add_listener has just made, so this line must come
        // after it.
        search.addActionListener(new SearchEnterListener(t, (DelayedDocumentListener) default_document_listener));
        search.addFocusListener(new SelectAllFocusListener());
    }

    /** Puts a new filter listener on doc in place of the one it had (FilterDocumentListener calls it again after a re-query). */
    static void add_listener(javax.swing.JTextField filter, JTable t, javax.swing.text.AbstractDocument doc, javax.swing.JMenuItem addItem) {
        // Removing the old listener keeps repeated calls after a re-query from stacking listeners.
        // The table's model must be a db_connection and the field's parent a JPanel.
        for (DocumentListener l : doc.getDocumentListeners())
            if (l instanceof DelayedDocumentListener) doc.removeDocumentListener(l);
        FilterDocumentListener f = new FilterDocumentListener(SwingUtilities.getWindowAncestor(filter), (db_connection) t.getModel(), t, filter, doc,
                (javax.swing.table.TableRowSorter) t.getRowSorter(), addItem, (javax.swing.JPanel) filter.getParent());
        // default_document_listener is shared and always holds the listener of the last field set
        // up.
        default_document_listener = new DelayedDocumentListener(f, t);
        doc.addDocumentListener(default_document_listener);
    }

    /** Saved column layouts by key (table name), as read from the user's layout file. */
    private static Map<String, String> table_layouts = new HashMap<String, String>();

    /** The layout file of the logged-in user, beside the program. */
    private static File layout_file() {
        // There is one file per user id in base_path: user 7 uses layout_7.txt.
        return new File(base_path + "layout_" + user_id + ".txt");
    }

    /** The name a layout uses for model column i: its field name, or else its header. */
    private static String layout_name(JTable t, String[] colNames, int i) {
        return colNames != null && i < colNames.length ? colNames[i] : t.getModel().getColumnName(i);
    }

    private static String layout_string(JTable t, String[] colNames) {
        StringBuilder sb = new StringBuilder();
        javax.swing.table.TableColumnModel cm = t.getColumnModel();
        // Columns are written in view order under their model names, e.g.
        // "code:80;name:200;harga:90;".
        for (int i = 0; i < cm.getColumnCount(); i++)
            sb.append(layout_name(t, colNames, cm.getColumn(i).getModelIndex())).append(':').append(cm.getColumn(i).getWidth()).append(';');
        return sb.toString();
    }

    /** The columns of t in their order, with their widths: "name:width;...". */
    static String get_table_layout_string(JTable t) {
        return layout_string(t, t.getModel() instanceof db_connection ? ((db_connection) t.getModel()).col_names : null);
    }

    /**
     * Puts the columns of t into the order and widths of a layout; s is a layout string or a key
     * given by load_table_layout. Columns the program hides (width 0) stay hidden.
     */
    static void apply_table_layout(String s, JTable t) {
        // s is taken as a key when table_layouts holds it, and otherwise as a layout string.
        String layout = table_layouts.containsKey(s) ? table_layouts.get(s) : s;
        String[] colNames = t.getModel() instanceof db_connection ? ((db_connection) t.getModel()).col_names : null;
        javax.swing.table.TableColumnModel cm = t.getColumnModel();
        int pos = 0;
        // Each listed column found at or after pos moves to pos. Listed columns thus come first,
        // in the listed order, and unlisted ones follow in their old order; unknown names are
        // skipped. With columns code, name, harga, the layout "name:200;code:80;" gives name,
        // code, harga.
        for (String entry : layout.split(";")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) continue;
            String name = entry.substring(0, colon);
            // A width that is not a number keeps the column's own width, as a hidden (0 wide)
            // column does.
            int width = convert_number(entry.substring(colon + 1), -1);
            for (int i = pos; i < cm.getColumnCount(); i++) {
                javax.swing.table.TableColumn c = cm.getColumn(i);
                if (!layout_name(t, colNames, c.getModelIndex()).equals(name)) continue;
                cm.moveColumn(i, pos++);
                if (width >= 0 && c.getWidth() > 0) {
                    c.setPreferredWidth(width);
                    c.setWidth(width);
                }
                break;
            }
        }
    }

    /** Reads the user's saved layout of a table and returns the key that apply_table_layout takes. */
    static String load_table_layout(String tableName) {
        java.util.Properties p = new java.util.Properties();
        // A missing or unreadable file gives an empty layout, which apply_table_layout applies
        // without effect.
        try (FileInputStream in = new FileInputStream(layout_file())) {
            p.load(in);
        } catch (Exception e) {
        }
        table_layouts.put(tableName, p.getProperty(tableName, ""));
        return tableName;
    }

    /** Keeps the column layout of t under key in the user's layout file (right 'Simpan Layout Table'). */
    static void save_table_layout(String key, String[] colNames, JTable t) {
        // Without the right nothing is kept, not even for the current run.
        if (key == null || key.isEmpty() || t == null || hak_akses.indexOf("'Simpan Layout Table'") < 0) return;
        String layout = layout_string(t, colNames);
        table_layouts.put(key, layout);
        java.util.Properties p = new java.util.Properties();
        File f = layout_file();
        try {
            // The file is read first and written back whole, so the layouts of other tables in it
            // survive.
            if (f.exists()) try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            }
            p.setProperty(key, layout);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                p.store(out, app_name + " - layout tabel " + nama);
            }
        } catch (Exception e) {
            log_error("Gagal menyimpan layout tabel '" + key + "' ke '" + f + "': " + e + "\r\n");
        }
    }

    // =========================================================================================
    // Transaction helpers (units, discounts, instalments)
    // =========================================================================================

    /**
     * Factor of unitLabel against the item's base unit, from unitIds = [base, unit2, factor2,
     * unit3, factor3] and the unit names by id; 1 for the base unit, "" or an unknown unit.
     */
    static int unitMultiplier(String unitLabel, int[] unitIds, Map<Integer, String> unitLabels) {
        // Index 0 (the base unit) is never compared, so the base unit, an unknown label and a null
        // unitIds all give 1. For example, unitIds {7, 3, 12, 0, 0} with unit 3 named "dus" gives
        // 12 for "dus".
        for (int i = 1; unitIds != null && i + 1 < unitIds.length; i += 2)
            if (unitIds[i] > 0 && unitIds[i + 1] > 0 && unitLabel.equals(unitLabels.get(unitIds[i]))) return unitIds[i + 1];
        return 1;
    }

    /** Factor of the unit named unit for item itemIndex; unitList holds each item's unit name to factor map. */
    static int find_unit_factor_at(String unit, int itemIndex, List<Map<String, Integer>> unitList) {
        // An index outside unitList, or a unit missing from the map, gives 1.
        Integer factor = itemIndex < 0 || itemIndex >= unitList.size() ? null : unitList.get(itemIndex).get(unit);
        return factor == null ? 1 : factor;
    }

    /** The row's quantity (column 3) in base units; unitMap holds each item code's unit name to factor map. */
    static int row_unit_total(int row, int unitCol, Map<String, Map<String, Integer>> unitMap, db_connection model) {
        Map<String, Integer> units = unitMap.get(model.getStringAt(row, 0));
        Integer factor = units == null ? null : units.get(model.getStringAt(row, unitCol));
        // Two "dus" with factor 12 give 24; an unknown code or unit counts as factor 1.
        return model.getIntAt(row, 3) * (factor == null ? 1 : factor);
    }

    /**
     * Quantity discount of a row (setting 'Aktifkan Diskon Quantity'): the tier of the item detail
     * string (fields 12-19: disc_qty1, disc_amount1 ... disc_qty4, disc_amount4) with the largest
     * quantity the row reaches in base units gives a discount per base unit, or with 'Harga Qty
     * Progressive' a price per base unit. The row's unit (column unitCol) is turned into its
     * factor through the unit ids of fields 3-6 and the unit names by id.
     */
    static int get_diskon_multi_satuan(String itemData, int row, int itemIndex, int unitCol, Map<Integer, String> unitLabels, db_connection model) {
        if (!convert_null(setting.get("Aktifkan Diskon Quantity")).toLowerCase().equals("ya")) return 0;
        String[] d = itemData.split(",");
        if (d.length < 20) return 0;
        String unit = model.getStringAt(row, unitCol);
        int factor = 1;
        // Fields 3 and 5 hold unit ids, and 4 and 6 hold their factors. A factor below 1 becomes
        // 1, and when both match, the second wins.
        for (int i = 3; i <= 5; i += 2)
            if (convert_number(d[i], 0) > 0 && unit.equals(unitLabels.get(convert_number(d[i], 0)))) factor = Math.max(1, convert_number(d[i + 1], 1));
        long qty = (long) model.getIntAt(row, 3) * factor;
        int tierQty = 0, amount = 0;
        for (int i = 12; i < 20; i += 2) {
            // Tier quantities are scaled by qty_multiplier to match column 3. The highest tier
            // reached wins, whatever its place among the fields.
            int q = convert_number(d[i], 0) * qty_multiplier;
            if (q > 0 && qty >= q && q > tierQty) {
                tierQty = q;
                amount = convert_number(d[i + 1], 0);
            }
        }
        if (tierQty == 0) return 0;
        // With progressive prices, the tier value is a price per base unit, and the discount is
        // how far the row's price per base unit exceeds it, never below 0. A dus at 120000 with
        // factor 12 is 10000 a unit, so a tier price of 9200 gives 800 a unit.
        if (convert_null(setting.get("Harga Qty Progressive")).toLowerCase().equals("ya"))
            amount = Math.max(0, model.getIntAt(row, 2) / factor - amount);
        // qty carries the qty_multiplier scale, and dividing by it gives the whole amount. With
        // qty_multiplier 1000, a quantity of 2.5 (2500) at 400 a unit gives round(1000000, 1000) =
        // 1000. Without decimals, 24 units at 800 give 19200.
        return round(qty * amount, qty_multiplier);
    }

    /**
     * Records an instalment as a kas row (in for "Piutang", out for "Hutang", as Ftambah_kas
     * stores them) whose keterangan the instalment history of lunas_Button_CellEditor finds.
     */
    static void record_installment(String party, String amount, Date date, String invoiceNo, int lunasId, db_connection model) {
        // "Piutang" is money in (+1); any other party text is money out (-1).
        int multiplier = party.equals("Piutang") ? 1 : -1;
        // the terminal is the last octet of the local address, 0 when it cannot be read
        byte[] ip = { 0, 0, 0, 0 };
        try {
            ip = java.net.InetAddress.getLocalHost().getAddress();
        } catch (Exception e) {
        }
        // The id is MAX(id) + 1, worked out inside the INSERT. The stored amount takes the sign of
        // the party whatever the sign of amount, and amount must be an integer string.
        model.exec(" INSERT INTO kas ( id, masuk_keluar, amount, keterangan, tanggal, user_id, terminal, lunas_id ) SELECT IFNULL( MAX(id), 0) + 1, ?, ?, ?, ?, ?, ?, ? FROM kas",
                new String[] { String.valueOf(multiplier), String.valueOf(multiplier * Math.abs(Integer.valueOf(amount))),
                        translate_title("Cicilan " + party + " Faktur: ") + invoiceNo, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date),
                        String.valueOf(user_id), String.valueOf(ip[3]), String.valueOf(lunasId) }, true);
        // Errors are shown to the user, not thrown.
        if (!model.err_msg.equals(""))
            JOptionPane.showMessageDialog(main_frame, model.err_msg, translate_title("Simpan Cicilan Gagal"), JOptionPane.ERROR_MESSAGE);
    }

    // =========================================================================================
    // Barcode scanning
    // =========================================================================================

    /** Hands the scan in the buffers to form (BarcodePostStarter); a second call while one is being posted is ignored. */
    static void post_barcode(Container form) {
        // barcode_posting is set before the work is queued, so a second call in the meantime is
        // dropped.
        if (barcode_posting) return;
        barcode_posting = true;
        Component c = previous_focus_component != null ? previous_focus_component : last_focus_component;
        // This tests whether the component that had focus before the scan (or else the last one)
        // is a text field outside any table.
        Boolean text_outside_table = c instanceof JTextComponent && SwingUtilities.getAncestorOfClass(JTable.class, c) == null;
        SwingUtilities.invokeLater(new BarcodePostStarter(form.getClass().getName(), form, text_outside_table, c));
    }

    /**
     * Types the scan into the code cell (model column 0) of the last row of the form's table,
     * adding a row first when that one already holds a code (TableBarcodeEditStarter).
     */
    static void post_barcode_to_table(Container form) {
        try {
            // form must have a public field named table.
            JTable table = (JTable) form.getClass().getField("table").get(form);
            int column = table.convertColumnIndexToView(0);
            int row = table.getRowCount() - 1;
            String code = row < 0 ? null : convert_null(table.getValueAt(row, column)).trim();
            // The last row is reused while its code is "" or "0"; otherwise a row is added. On an
            // empty table, add_row always adds one.
            if ((code == null || !(code.isEmpty() || code.equals("0"))) && add_row(table)) {
                row = table.getRowCount() - 1;
                code = convert_null(table.getValueAt(row, column)).trim();
            }
            // code stays null only when the table has no row and none could be added.
            if (code == null) {
                post_barcode_false();
                return;
            }
            table.changeSelection(row, column, false, false);
            SwingUtilities.invokeLater(new TableBarcodeEditStarter(code, table, row, Boolean.TRUE));
        } catch (Exception e) {
            post_barcode_false();
        }
    }

    static void post_barcode_false() {
        SwingUtilities.invokeLater(new BarcodePostingEndRunner());
    }

    /** The scanned code: the trailing newline dropped, and the leading zeros of a code starting with "000". */
    private static String scanned_code() {
        String code = scan_buffer.toString();
        if (code.endsWith("\n")) code = code.substring(0, code.length() - 1);
        // Only codes starting with "000" lose their leading zeros, and at least one digit stays:
        // "0001234" gives "1234" and "0000" gives "0", while "0012" stays "0012".
        if (code.indexOf("000") == 0) code = code.replaceFirst("^0+(?!$)", "");
        return code;
    }

    /** A scan into a combo outside a table: the code goes into its editor and the matching item is selected. */
    static void post_barcode_to_sibling(Component combo) {
        String code = scanned_code();
        javax.swing.JComboBox box = (javax.swing.JComboBox) combo;
        int index = box instanceof JCdb ? ((JCdb) box).my_index_of(code) : -1;
        // The editor text is set first. With no matching item, the code itself becomes the
        // selected item.
        box.getEditor().setItem(code);
        if (index >= 0) box.setSelectedIndex(index);
        else box.setSelectedItem(code);
        barcode_buffer = new StringBuilder();
        scan_buffer = new StringBuilder();
        post_barcode_false();
    }

    /** A scan into a field named "barcode target": it gets the code and fires its action. */
    static void post_barcode_to_target(Component c) {
        ((JTextComponent) c).setText(scanned_code());
        // The buffers are cleared before the action fires, so the action sees no scan in progress.
        barcode_buffer = new StringBuilder();
        scan_buffer = new StringBuilder();
        post_barcode_false();
        if (c instanceof javax.swing.JTextField) ((javax.swing.JTextField) c).postActionEvent();
    }

    /** EAN-13: a 12-digit code gets its check digit, a 13-digit one comes back corrected, anything else unchanged. */
    static String ean13(String code) {
        if (code == null || !code.matches("[0-9]{12,13}")) return code;
        int sum = 0;
        // Weights alternate 1 and 3 from the left. "123456789012" sums to 92, so the check digit
        // is (10 - 2) % 10 = 8, giving "1234567890128". A 13-digit code has its last digit
        // replaced by the computed one.
        for (int i = 0; i < 12; i++) sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return code.substring(0, 12) + (10 - sum % 10) % 10;
    }

    static String ean13(String code, boolean flag) {
        return ean13(code);
    }

    /**
     * The code as a Code 93 label carries it: upper case, so letters, digits and "-. $/+%" use the
     * plain symbols and other ASCII goes through ZXing's extended encoding. Only characters outside
     * ASCII cannot be carried: an accented letter loses its accent, anything else becomes '-'.
     * JBprint writes a changed code back to the item.
     */
    static String code93(String code) {
        String s = code.toUpperCase();
        // All-ASCII text is only upper-cased: "ab-1" gives "AB-1". Outside ASCII, "é" gives "E"
        // and "€" gives "-".
        if (s.matches("\\p{ASCII}*")) return s;
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("\\P{ASCII}", "-");
    }

    /**
     * Reloads the shared item cache from last_item_query, whose rows are id, code, name and
     * gambar: code_combo (id, code) and name_combo (id, name), made on the first call with
     * item_change_listener on both, and item_supplier_ids, the value that ItemComboSyncListener writes into
     * column 6 (gambar) of barang_table. Nothing is loaded before a form has set the query.
     */
    static void reset_brg() {
        // open sale and purchase forms take the added or changed items at once
        for (JDialog d : active_items) if (d instanceof Ftransaksi) ((Ftransaksi) d).reload_items(false);
        // Open forms reload even when no query has been set yet. With no query, or on a query
        // error, the cache keeps its old items.
        if (last_item_query.isEmpty()) return;
        db.exec(last_item_query);
        if (!db.err_msg.equals("")) return;
        // The combos and their listener are made once, so the listener is never added twice.
        if (code_combo == null) {
            code_combo = new JCdb("");
            name_combo = new JCdb("");
            if (item_change_listener != null) {
                code_combo.addItemListener(item_change_listener);
                name_combo.addItemListener(item_change_listener);
            }
        }
        // the combos are refilled in place, so the editors that hold them stay valid; the state
        // keeps ItemComboSyncListener away from the item table meanwhile
        int state = combo_selected_state;
        // The state is restored only at the end, after the combos have been refilled and cleared.
        combo_selected_state = -1;
        code_combo.removeAllItems();
        name_combo.removeAllItems();
        List ids = new ArrayList();
        try {
            while (db.rs.next()) {
                code_combo.addItem(new jcdb_item(db.rs.getInt(1), db.rs.getString(2)));
                name_combo.addItem(new jcdb_item(db.rs.getInt(1), db.rs.getString(3)));
                // Column 4 is kept as text, with "" for NULL.
                ids.add(convert_null(db.rs.getString(4)));
            }
            db.rs.close();
        } catch (Exception e) {
            log_error("Gagal memuat data barang: " + e + "\r\n");
        }
        item_supplier_ids = ids;
        // After the refill nothing is selected in either combo.
        code_combo.setSelectedIndex(-1);
        name_combo.setSelectedIndex(-1);
        combo_selected_state = state;
    }

    // =========================================================================================
    // Images, sound, files, logging
    // =========================================================================================

    /**
     * An empty path lets the user pick an image file; a bare file name is a stored item image in
     * cfg "direktori_gambar"; any other path is read as it is.
     */
    static java.awt.image.BufferedImage load_image(javax.swing.JLabel label, String path) {
        // A bare name such as "123.jpg" has no parent, so it is read from direktori_gambar +
        // "123.jpg". An empty path opens the chooser.
        return load_image_full(label, path, path.isEmpty(), new File(path).getParent() == null);
    }

    /**
     * Reads an image (choose: an empty path opens thumbnail_chooser; stored: path lies in cfg
     * "direktori_gambar") and shows it in label, scaled to thumbnail_width, with an empty text and
     * the label's erase controls enabled. Returns null on cancel or failure, when the label's icon
     * is null.
     */
    static java.awt.image.BufferedImage load_image_full(javax.swing.JLabel label, String path, boolean choose, boolean stored) {
        // A path that is not chosen is joined to direktori_gambar as plain text, so "img" with
        // "123.jpg" gives "img123.jpg"; the setting must end with a separator.
        File f;
        if (choose && path.isEmpty()) {
            set_file_filter(new FileFilter() {
                public boolean accept(File x) {
                    return x.isDirectory() || new ImageFileFilter().accept(x.getParentFile(), x.getName());
                }

                public String getDescription() {
                    return translate_plain("Gambar") + " (*.jpg, *.jpeg, *.png)";
                }
            });
            thumbnail_chooser.setSelectedFile(new File(""));
            if (thumbnail_chooser.showOpenDialog(label) != JFileChooser.APPROVE_OPTION) return null;
            f = thumbnail_chooser.getSelectedFile();
        } else f = new File((stored ? convert_null(db_connection.cfg.get("direktori_gambar")) : "") + path);
        java.awt.image.BufferedImage image = null;
        try {
            // ImageIO.read gives null for a format it cannot read; a missing file throws, which is
            // ignored, leaving null.
            image = javax.imageio.ImageIO.read(f);
        } catch (Exception e) {
        }
        // Without a label the image is only read; nothing is shown or enabled.
        if (label == null) return image;
        if (image == null) {
            label.setIcon(null);
            return null;
        }
        // Images are shrunk, never enlarged. 600 x 400 with thumbnail_width 150 gives scale 0.25
        // and 150 x 100; a 100 x 80 image keeps its size.
        double scale = Math.min(1.0, (double) thumbnail_width / Math.max(image.getWidth(), image.getHeight()));
        label.setIcon(new ImageIcon(image.getScaledInstance(Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)), Image.SCALE_SMOOTH)));
        label.setText("");
        // Erase controls are found by holding the very erase_icon object, so they must be made
        // with it.
        if (label.getComponentPopupMenu() != null)
            for (Component c : label.getComponentPopupMenu().getComponents())
                if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() == erase_icon) c.setEnabled(true);
        if (label.getParent() != null)
            for (Component c : label.getParent().getComponents())
                if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() == erase_icon) c.setEnabled(true);
        return image;
    }

    /** With fill, the image at path is scaled to the whole label (a background); otherwise as load_image. */
    static java.awt.image.BufferedImage load_image_with_flag(javax.swing.JLabel label, String path, boolean fill) {
        if (!fill || label == null) return load_image(label, path);
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(path));
            // The image is stretched to the label's current size, ignoring its aspect ratio. A
            // label not yet laid out (0 wide) gets a 1 x 1 icon.
            label.setIcon(new ImageIcon(image.getScaledInstance(Math.max(1, label.getWidth()), Math.max(1, label.getHeight()), Image.SCALE_SMOOTH)));
            return image;
        } catch (Exception e) {
            label.setIcon(null);
            return null;
        }
    }

    /**
     * Takes a photo with the webcam named by cfg "webcam" (else the default one) and shows it in
     * label; null when there is no camera.
     */
    static java.awt.image.BufferedImage load_scan(javax.swing.JLabel label) {
        com.github.sarxos.webcam.Webcam camera = null;
        // The last webcam whose name equals cfg "webcam" wins; with none, the default camera is
        // used.
        for (com.github.sarxos.webcam.Webcam w : com.github.sarxos.webcam.Webcam.getWebcams())
            if (w.getName().equals(db_connection.cfg.get("webcam"))) camera = w;
        if (camera == null) camera = com.github.sarxos.webcam.Webcam.getDefault();
        if (camera == null) return null;
        // The camera is opened and closed for every photo.
        camera.open();
        java.awt.image.BufferedImage image = camera.getImage();
        camera.close();
        if (image != null && label != null) {
            // A height of -1 keeps the aspect ratio at thumbnail_width.
            label.setIcon(new ImageIcon(image.getScaledInstance(thumbnail_width, -1, Image.SCALE_SMOOTH)));
            label.setText("");
        }
        return image;
    }

    static void play_wav(String path) {
        // Sound plays only when cfg aktifkan_suara is "ya", and each sound plays on its own
        // thread.
        if (convert_null(db_connection.cfg.get("aktifkan_suara")).toLowerCase().equals("ya")) new Thread(new SoundPlayer(path)).start();
    }

    /** The text from the last '.', the dot included, or "" when there is none. */
    static String get_file_extension(String name) {
        int pos = name.lastIndexOf('.');
        // "foto.bak.png" gives ".png" and "foto" gives "".
        return pos < 0 ? "" : name.substring(pos);
    }

    static void set_file_filter(FileFilter f) {
        // Earlier filters are removed so that only f is offered.
        thumbnail_chooser.resetChoosableFileFilters();
        thumbnail_chooser.setFileFilter(f);
    }

    /** Appends msg to error.log beside the program, with a time stamp; never throws. */
    static void log_error(String msg) {
        // error.log lies in the working directory and is opened for appending; a failure to write
        // is ignored.
        try (FileWriter w = new FileWriter("error.log", true)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "  " + msg + (msg.endsWith("\n") ? "" : "\r\n"));
        } catch (Exception e) {
        }
    }

    // =========================================================================================
    // Licence, expiry and activation
    // =========================================================================================

    static int check_expiry(boolean login) {
        return check_expiry_at(login, new Date());
    }

    /**
     * 0 while the licensed 'Expired Date' lies ahead, 2 once it has passed or when there is none
     * (the user is told so); a result of 2 or more stops a sale from being saved.
     */
    static int check_expiry_at(boolean login, Date date) {
        int result = 2;
        try {
            // A missing or unreadable 'Expired Date' leaves result 2. The date is parsed as the
            // start of that day, so any time later on the expiry day already counts as passed.
            Date expired = new SimpleDateFormat("yyyy-MM-dd").parse(setting.get("Expired Date"));
            if (!date.after(expired)) result = 0;
        } catch (Exception e) {
        }
        if (result >= 2)
            JOptionPane.showMessageDialog(focus_manager.getActiveWindow(), translate_plain("\nMasa aktif aplikasi ini sudah habis.\nMohon hubungi penjual aplikasi untuk memperpanjang!\n\n\n\n"),
                    translate_title("Masa Aktif Habis"), JOptionPane.ERROR_MESSAGE);
        return result;
    }

    /**
     * The licence activation that the update server's first line would carry. Its format and
     * check are the vendor's and not known here, so it stores nothing: no setting passes the
     * licence check through it.
     */
    static void activate_key(String line, Date installDate, db_connection conn) {
    }

    // =========================================================================================
    // Devices
    // =========================================================================================

    /**
     * Opens the cash drawer on the receipt printer with the drawer-kick command (ESC p 0 25 250)
     * sent raw to the normal printer (print_normal_printer, else the job's printer), or to every
     * printer when 'Aktifkan Drawer On All Printer' is ya. A save started by the print button
     * (drawer_skip_flag) sends nothing and clears the flag. Failures are only logged.
     */
    static void open_cash_drawer() {
        // The flag is used up by a single call.
        if (drawer_skip_flag) {
            drawer_skip_flag = false;
            return;
        }
        javax.print.PrintService[] services = PrinterJob.lookupPrintServices();
        if (!convert_null(setting.get("Aktifkan Drawer On All Printer")).toLowerCase().equals("ya")) {
            javax.print.PrintService normal = printer_job.getPrintService();
            // print_normal_printer is matched by the exact service name. With no match the job's
            // printer is used, and with no printer at all nothing is sent.
            for (javax.print.PrintService ps : services) if (ps.getName().equals(db_connection.cfg.get("print_normal_printer"))) normal = ps;
            services = normal == null ? new javax.print.PrintService[0] : new javax.print.PrintService[] { normal };
        }
        for (javax.print.PrintService ps : services) {
            try {
                ps.createPrintJob().print(new javax.print.SimpleDoc(new byte[] { 27, 'p', 0, 25, (byte) 250 }, javax.print.DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
            } catch (Exception e) {
                log_error("Gagal buka laci kas: " + e);
            }
        }
    }
}
