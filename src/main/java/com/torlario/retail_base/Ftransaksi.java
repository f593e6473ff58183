/*
 * Builds and runs the Swing dialog shared by the sale and purchase invoice forms: the constructor
 * lays out the header, item table, footer and button column, calls the subclass hooks to build the
 * table model, and wires listeners that all end in recalculate(). recalculate() derives the
 * subtotal, discount, tax, total, points and non-cash part from the table rows and footer fields.
 * new_invoice, load_invoice, save and delete_invoice switch the form between a new invoice
 * (invoiceId 0) and a stored one, and the loading flag stops the form's own edits from counting as
 * user changes. Several lists and combos are parallel: the position of an item in codeCombo is
 * also its position in prices, itemDetails, unitIds and unitList, and a partner's position in
 * Ccode_agent is also its position in comboNama and comboKode.
 */
package com.torlario.retail_base;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Base of the sale and purchase forms: header (date, invoice number, partner), the item table, the
 * footer with subtotal, invoice discount, tax and total, the button column, and the save, reload
 * and delete of an invoice. Several names of the subclasses and listeners stand for one object or
 * value; each group is kept on one object, or assigned together.
 */
public abstract class Ftransaksi extends JDialog {
  /**
   * The item grid over model; its columns are read by fixed index: 0 code, 1 name, 3 quantity, 4
   * row discount, 5 row total, 6 image file, then the unit (7 for a sale, 8 for a purchase).
   */
  public JTable_db table;
  public JButton Bsimpan, Bbaru, Bhapus, Bhapus_faktur, Brefresh, Bref, Blihat, Bnon_tunai, Btambah_agn, Btambah_brg, Bedit_brg;
  public JBprint Bprint;
  public JBexport_xls Bexport_xls;
  public JMenuItem menu_tambah;
  public JCdb Ccode_agent;
  public JLabel Lgambar;
  public String saved_code = "";

  /**
   * All five names end up pointing to one db_connection (set after create_model), so an error
   * message read through any of them is the same.
   */
  db_connection tableDb, model, itemModel, itemTable, tableModel;
  /**
   * codeCombo, Ckode and keyLookup are one combo, itemCombo, nameCombo and Citem are another, and
   * Csatuan and unitNames are a third; paymentCombo is separate.
   */
  JCdb codeCombo, Ckode, keyLookup, itemCombo, nameCombo, Citem, Csatuan, unitNames, paymentCombo;
  JComponent unitEditor;
  /**
   * comboKode, pointCombo and depositCombo are one combo holding each partner's balance at the
   * partner's index; comboNama, customerNameCombo, customerCombo and Csupplier are one name combo.
   */
  JComboBox comboKode, pointCombo, depositCombo, comboNama, customerNameCombo, customerCombo, Csupplier;
  JXDatePicker dateChooser, Dtanggal, tglFaktur, dueDateChooser;
  JTextField invoiceField, Tfaktur;
  /**
   * Format arguments are the invoice date (1) and the current time (2), giving the user id, then
   * the date as yy.mm.dd and the time as HH.MM.SS.
   */
  String invoiceFormat = retail.user_id + "_%1$ty.%1$tm.%1$td.%2$tH.%2$tM.%2$tS";
  String savedInvoice = "", faktur_id = "", transactionTime = "", jam = "", transactionName, jenis_transaksi, cancelQuery, sql_delete, extraCaption = "";
  String priceChangeMode = retail.convert_null(retail.setting.get("Update Harga Keranjang")).toLowerCase();
  Boolean isNewTransaction = true, manual_faktur = true;
  /**
   * Non-cash payment is offered only when the access-rights string contains the quoted right name.
   */
  Boolean nonCashEnabled = retail.hak_akses.indexOf("'Transaksi Non Tunai'") >= 0, show_non_tunai = nonCashEnabled;
  Boolean priceTypeEnabled = retail.convert_null(retail.setting.get("Multi Harga Jual")).toLowerCase().startsWith("ya");
  Boolean decimalInput = retail.amount_has_decimals;
  /**
   * All four names get the same value at construction; changing one later does not change the
   * others.
   */
  Boolean qtyDecimalInput = retail.qty_has_decimals, decimal_qty = qtyDecimalInput, amountRounding = qtyDecimalInput, hasDecimals = qtyDecimalInput;
  Boolean unitColumnEditable = retail.convert_null(retail.setting.get("Multi Satuan")).toLowerCase().equals("ya"), satuan_editable = unitColumnEditable, useMultiUnit = unitColumnEditable;
  Boolean unitColumnVisible = unitColumnEditable || retail.convert_null(retail.setting.get("Tampilkan Satuan")).toLowerCase().equals("ya"), multi_satuan = unitColumnVisible, unitEnabled = unitColumnVisible;
  Boolean rupiahMode = retail.rupiah_format;
  Boolean autoRemoveEmpty = retail.convert_null(retail.setting.get("Jangan Jual Barang Habis Stok")).toLowerCase().equals("ya");
  Boolean usePaketStock = false;
  Boolean print_barcode = retail.convert_null(retail.setting.get("Aktifkan Printer Barcode")).toLowerCase().equals("ya");
  Boolean print_label_rak = retail.convert_null(retail.setting.get("Aktifkan Printer Label Rak")).toLowerCase().equals("ya");
  Boolean use_skip = retail.convert_null(retail.setting.get("Aktifkan Skip Label di Printer Barcode")).toLowerCase().equals("ya");
  int skip_count = retail.convert_number(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode")), 3);
  int ppn_percent = retail.convert_number(retail.convert_null(retail.setting.get("Prosentase PPN")), 10);
  /** "Harga Poin Member": -100 gives 100 points per unit, another negative value is deposit mode, a positive one a point per that amount. */
  int pointDivisor = retail.convert_number(retail.convert_null(retail.setting.get("Harga Poin Member")), 0), customerIndex = pointDivisor;
  Boolean pointsEnabled;
  /**
   * discount_listener_enabled and percent_listener_enabled are lowered while one of the discount
   * and percent fields writes into the other, so the pair does not keep rewriting each other.
   */
  boolean isPenjualan, editable = true, viewButtonEnabled, discount_listener_enabled = true, percent_listener_enabled = true, item_locked;
  /**
   * refresh_agn sets comboIndex to 0 while it refills the partner combos and back to -13 when
   * done; previousRow is reset to -1 whenever the table is emptied.
   */
  int comboIndex = -13, previousRow = -1;
  /**
   * Amounts and quantities are whole numbers; itemCount, item_count and totalQty all hold the sum
   * of the row quantities, not the number of rows.
   */
  int itemCount, item_count, totalQty, subtotal, totalAmount, grandTotal, discountAmount, extraAmount, addedPoints, depositBalance, savedPoints;
  int nonTunai, payment_mode, payFocusMode, focus_mode, current_value, last_value, current_discount, last_discount;
  int[] paymentCopies;
  Object last_item;
  JPanel panel, sidePanel, totalPanel;
  JComponent paymentPanel;
  JLabel paymentLabel, nomorLabel, validasiLabel, extraLabel, pointLabel, Ltotal_blink, totalLabel;
  JTextField Lsub_total, subtotalLabel, subtotalField, Lpotongan, discountLabel, discountField, Lppn, taxLabel;
  JTextField nomorField, validasiField, extraField, nonCashField, percent_field;
  List<Integer> prices;
  List<String> itemDetails, item_data;
  List<int[]> unitIds, satuan_keys;
  List<Map<String, Integer>> unitList;
  Map<String, Map<String, Integer>> unitMap;
  Map<Integer, String> unitLabels, diskon_data;

  /** jual_faktur.id (or beli_faktur.id) of the invoice on screen; 0 for a new one. */
  private int invoiceId;
  /** True while the form itself fills rows and fields, which are then not user changes. */
  private boolean loading;
  /**
   * Adds the tax to the total when selected; recalculate() uses its null value to recognise that
   * construction has not reached the footer yet.
   */
  private JCheckBox ppnCheck;
  /**
   * Drives the blink of the total label every 500 ms; started at the end of the constructor and
   * stopped in close().
   */
  private Timer blinkTimer;

  /**
   * The hooks initDatabase, create_model, initTableColumns and setup_columns are called from here,
   * so in a subclass they run before that subclass's own field initializers and constructor body.
   */
  Ftransaksi(Window parent, String type, String subtitle, Dialog.ModalityType modality) {
    super(parent, retail.translate_title(type) + (subtitle.isEmpty() ? "" : " - " + subtitle), modality);
    transactionName = jenis_transaksi = type;
    isPenjualan = type.equals("Penjualan");
    // Points need all three: a sale, a non-zero "Harga Poin Member", and "Aktifkan Poin Member"
    // set to ya.
    pointsEnabled = isPenjualan && pointDivisor != 0 && retail.convert_null(retail.setting.get("Aktifkan Poin Member")).toLowerCase().equals("ya");
    viewButtonEnabled = !retail.convert_null(retail.setting.get("Aktifkan Print Ulang Transaksi")).toLowerCase().equals("tidak");
    setIconImage(retail.app_icon);
    // Closing does nothing by itself; the window listener below routes it through close(), which
    // can offer to save or refuse to close.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setResizable(false);

    // item and unit editors, filled by reload_items
    codeCombo = Ckode = keyLookup = new JCdb("");
    codeCombo.setEditable(true);
    itemCombo = nameCombo = Citem = new JCdb("");
    Csatuan = unitNames = new JCdb("");
    unitEditor = Csatuan;
    // false, because Ccode_agent is not created yet and the partner refresh would read it.
    reload_items(false);

    initDatabase();
    create_model();
    // Takes whichever of tableDb and model the subclass hooks set, preferring tableDb, and points
    // all five names at it.
    tableDb = model = itemModel = itemTable = tableModel = tableDb != null ? tableDb : model;

    panel = new JPanel(null);
    getContentPane().add(panel);
    pack();
    // The dialog fills the usable screen area; the table then leaves 230 px for the button column
    // and 355 px for header and footer, e.g. a 1366×728 area gives a 1136×373 table, with 300×100
    // as the smallest size.
    setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
    int width = getWidth(), height = getHeight();
    int tableWidth = Math.max(300, width - 230), tableHeight = Math.max(100, height - 355);

    table = new JTable_db(model);
    JBkeluar Bkeluar = new JBkeluar(this);
    panel.add(Bkeluar);
    Bref = Brefresh = button("F1 - refresh", new ImageIcon("img/view-refresh.png"), 'R', Bkeluar, 60);
    Bsimpan = button("F10 - simpan", retail.save_icon, 'S', Bkeluar, 340);
    // F1, F10 and F5 are placed relative to the exit button: the refresh at y 60, save at y 340,
    // and new 45 px above the exit button.
    Bbaru = button("F5 - baru", new ImageIcon("img/document-new.png"), 'B', Bkeluar, Bkeluar.getY() - 45);

    initTableColumns();
    setup_columns();
    // a negative item column width is what the other columns leave of the table's width
    if (model.col_width[1] < 0) model.col_width[1] = Math.max(100, tableWidth + model.col_width[1]);
    model.column_model = table.getColumnModel();
    // init_columns needs column_model set on the line before.
    model.init_columns();

    // header: date, invoice number, partner
    JLabel label = new JLabel(retail.translate_title("Tanggal"), JLabel.RIGHT);
    label.setBounds(20, 20, 60, 30);
    panel.add(label);
    // dateChooser, Dtanggal and tglFaktur are one picker.
    dateChooser = Dtanggal = tglFaktur = datePicker(new Date());
    dateChooser.setBounds(85, 20, 140, 30);
    panel.add(dateChooser);
    label = new JLabel(retail.translate_title("No. Faktur"), JLabel.RIGHT);
    label.setBounds(230, 20, 80, 30);
    panel.add(label);
    invoiceField = Tfaktur = new JTextField();
    invoiceField.setBounds(315, 20, 210, 30);
    panel.add(invoiceField);
    Blihat = new JButton(retail.icon_search);
    Blihat.setToolTipText(retail.translate_plain("Lihat Faktur"));
    // Leaves a 44 px gap after the invoice number field before the view button.
    Blihat.setBounds(invoiceField.getX() + invoiceField.getWidth() + 2 + 40 + 2, 20, 40, 35);
    Blihat.setVisible(viewButtonEnabled);
    panel.add(Blihat);
    label = new JLabel(retail.translate_title(isPenjualan ? "Pelanggan" : "Supplier"), JLabel.RIGHT);
    label.setBounds(Blihat.getX() + 45, 20, 85, 30);
    panel.add(label);
    Ccode_agent = new JCdb("");
    Ccode_agent.setEditable(true);
    Ccode_agent.setBounds(label.getX() + 90, 20, 110, 30);
    panel.add(Ccode_agent);
    comboNama = customerNameCombo = customerCombo = Csupplier = new JCdb("");
    comboNama.setBounds(Ccode_agent.getX() + 112, 20, 200, 30);
    panel.add(comboNama);
    comboKode = pointCombo = depositCombo = new JComboBox();
    Btambah_agn = new JButton(retail.icon_add);
    Btambah_agn.setToolTipText("Shift F4 - " + retail.translate_plain("Tambah " + (isPenjualan ? "Pelanggan" : "Supplier")));
    Btambah_agn.setBounds(comboNama.getX() + 202, 20, 40, 35);
    Btambah_agn.setVisible(retail.hak_akses.indexOf("'Tambah " + (isPenjualan ? "Pelanggan" : "Supplier") + " di Fitur Transaksi'") >= 0);
    panel.add(Btambah_agn);
    pointLabel = new JLabel("", JLabel.LEFT);
    pointLabel.setBounds(Btambah_agn.getX() + 45, 20, 150, 30);
    // The label beside the partner shows the balance only when points are on.
    pointLabel.setVisible(pointsEnabled);
    panel.add(pointLabel);

    // item table
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setBounds(20, 65, tableWidth, tableHeight);
    panel.add(scrollPane);
    // Row height and font come from the local configuration; 30 px and size 14 are passed as
    // fallbacks.
    int rowHeight = retail.convert_number(retail.convert_null(db_connection.cfg.get("tinggi_baris_di_tabel_transaksi")), 30);
    table.setRowHeight(rowHeight);
    // Bold and italic are added together, so both settings give a bold italic font.
    table.setFont(new Font(db_connection.cfg.get("font_di_tabel_transaksi"),
        (retail.convert_null(db_connection.cfg.get("font_bold_di_tabel_transaksi")).equals("ya") ? Font.BOLD : Font.PLAIN) + (retail.convert_null(db_connection.cfg.get("font_italic_di_tabel_transaksi")).equals("ya") ? Font.ITALIC : Font.PLAIN),
        retail.convert_number(retail.convert_null(db_connection.cfg.get("font_size_di_tabel_transaksi")), 14)));
    table.setTableHeader(new FixedHeightTableHeader(this, table.getColumnModel(), 32));
    // An edit still open in a cell is committed when focus leaves the table, so clicking a button
    // does not lose the typed value.
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

    // footer: image, subtotal, discount and percent, tax, due date, total
    sidePanel = new JPanel(null);
    // The footer sits 5 px under the table and is 225 px high.
    sidePanel.setBounds(20, 65 + tableHeight + 5, tableWidth, 225);
    sidePanel.setOpaque(false);
    panel.add(sidePanel);
    Lgambar = new JLabel("", JLabel.CENTER);
    Lgambar.setFocusable(true);
    Lgambar.setBounds(0, 5, 150, 150);
    sidePanel.add(Lgambar);
    Lsub_total = subtotalLabel = subtotalField = amountField(sidePanel, "Sub Total", 5);
    Lsub_total.setEditable(false);
    Lpotongan = discountLabel = discountField = amountField(sidePanel, "Potongan", 45);
    discountField.setEditable(!retail.convert_null(retail.setting.get("Aktifkan Edit Rupiah Potongan")).toLowerCase().equals("tidak"));
    ((AbstractDocument) discountField.getDocument()).setDocumentFilter(new InvoiceDiscountFilter(this, "^-?\\d{0,9}" + (decimalInput ? "[" + retail.decimal_separator + "]?[0-9]{0,2}$" : "")));
    discountField.setText(format_amount("0"));
    percent_field = new JTextField("0");
    percent_field.setHorizontalAlignment(JTextField.RIGHT);
    percent_field.setEditable(discountField.isEditable());
    percent_field.setBounds(discountField.getX() + discountField.getWidth() + 5, 45, 45, 30);
    ((AbstractDocument) percent_field.getDocument()).setDocumentFilter(new PatternFilter("\\d{0,2}"));
    percent_field.setText("0");
    sidePanel.add(percent_field);
    label = new JLabel("%");
    label.setBounds(percent_field.getX() + 48, 45, 20, 30);
    sidePanel.add(label);
    Lppn = taxLabel = amountField(sidePanel, null, 85);
    Lppn.setEditable(false);
    // The caption shows the configured rate, e.g. "PPN 10%"; whether it starts ticked comes from
    // the configuration, and new_invoice resets it the same way.
    ppnCheck = new JCheckBox(retail.translate_plain("PPN") + " " + ppn_percent + "%", retail.convert_null(db_connection.cfg.get("ppn_aktif_secara_default")).equals("ya"));
    ppnCheck.setBounds(160, 85, 95, 30);
    ppnCheck.setOpaque(false);
    ppnCheck.setVisible(!retail.convert_null(db_connection.cfg.get("ppn_ditampilkan")).equals("tidak"));
    // The tax amount is hidden together with its switch.
    Lppn.setVisible(ppnCheck.isVisible());
    sidePanel.add(ppnCheck);
    label = new JLabel(retail.translate_title("Jatuh Tempo"), JLabel.RIGHT);
    label.setBounds(160, 125, 95, 30);
    sidePanel.add(label);
    dueDateChooser = datePicker(new Date());
    dueDateChooser.setBounds(260, 125, 150, 30);
    sidePanel.add(dueDateChooser);
    totalPanel = new JPanel(null);
    // The total box is at the right of the footer but never left of x 480, so on a narrow table it
    // may overlap the other footer fields.
    totalPanel.setBounds(Math.max(480, tableWidth - 320), 225 - 80, 320, 78);
    totalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), retail.translate_lower_title("Total")));
    totalPanel.setOpaque(false);
    Ltotal_blink = totalLabel = new JLabel("0", JLabel.RIGHT);
    Ltotal_blink.setFont(new Font("Trebuchet MS", Font.BOLD, 40));
    Ltotal_blink.setBounds(5, 18, 305, 55);
    totalPanel.add(Ltotal_blink);
    sidePanel.add(totalPanel);
    // The timer is only created here; it starts at the end of the constructor.
    blinkTimer = new Timer(500, new blink(Ltotal_blink));

    // non-cash payment: the option pane of NonCashDialogOpener
    paymentLabel = new JLabel(retail.translate_title("Cara Bayar"));
    // A sale leaves out method id 1 and a purchase method id -1; the rest are sorted by absolute
    // id.
    paymentCombo = new JCdb("SELECT id, name FROM def_cara_bayar WHERE id <> " + (isPenjualan ? "1" : "-1") + " ORDER BY ABS(id)");
    paymentCopies = new int[paymentCombo.getItemCount()];
    // One entry per payment method present at construction: 1 for the first method and 2 for the
    // others.
    for (int i = 0; i < paymentCopies.length; i++) paymentCopies[i] = i == 0 ? 1 : 2;
    paymentPanel = new JPanel();
    nomorLabel = new JLabel(translate("Nomor"));
    nomorField = new JTextField();
    validasiLabel = new JLabel(translate("Nomor Validasi"));
    validasiField = new JTextField();
    extraLabel = new JLabel(translate("Nominal"));
    extraField = nonCashField = new JTextField();
    ((AbstractDocument) nonCashField.getDocument()).setDocumentFilter(new PatternFilter("\\d{0,9}" + (decimalInput ? "[" + retail.decimal_separator + "]?[0-9]{0,2}$" : "")));
    Bnon_tunai = new JButton(new ImageIcon("img/credit-card.png"));
    Bnon_tunai.setToolTipText("Ctrl 8 - " + retail.translate_lower_title("Non Tunai"));

    // button column
    Btambah_brg = button("F8 - tambah barang", retail.icon_add, 'T', Bkeluar, 100);
    // The add-item button is shown only with the "Tambah Barang di Fitur Transaksi" right.
    Btambah_brg.setVisible(retail.hak_akses.indexOf("'Tambah Barang di Fitur Transaksi'") >= 0);
    Bedit_brg = button("F4 - cari barang", retail.icon_search, 'C', Bkeluar, 140);
    Bhapus = button("F12 - hapus baris", retail.icon_delete, 'H', Bkeluar, 180);
    // Row and invoice deletion start disabled; the row selection listener and load_invoice/save
    // enable them.
    Bhapus.setEnabled(false);
    Bhapus_faktur = button("F9 - hapus faktur", retail.erase_icon, 'F', Bkeluar, 220);
    Bhapus_faktur.setEnabled(false);
    Bexport_xls = new JBexport_xls(this);
    Bexport_xls.setBounds(Bref.getX(), 260, Bref.getWidth(), 35);
    panel.add(Bexport_xls);
    Bprint = new JBprint(this);
    Bprint.setBounds(Bref.getX(), 300, Bref.getWidth(), 35);
    panel.add(Bprint);

    JPopupMenu popup = new JPopupMenu();
    menu_tambah = new JMenuItem(retail.translate_lower_title("F11 - Tambah ") + retail.translate_plain("Baris Baru"), retail.icon_add);
    popup.add(menu_tambah);
    JMenuItem menu_hapus = new JMenuItem(retail.translate_lower_title("F12 - Hapus Baris"), retail.icon_delete);
    // Enabled later by TransactionRowSelectionListener, which gets this menu item.
    menu_hapus.setEnabled(false);
    popup.add(menu_hapus);

    // The outer empty border leaves a 50 px margin at the bottom inside the etched titled border.
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 10, 50, 10),
        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), retail.translate_title("F2 - " + getTitle()))));
    // background picture, behind everything else
    JLabel background = new JLabel();
    background.setBounds(0, 0, width, height);
    // Added after everything else, so in this null-layout panel it is last in the z-order and
    // painted behind the other components.
    panel.add(background);
    if (retail.background_file_names != null && retail.background_file_names.length > 0)
      SwingUtilities.invokeLater(new BackgroundImageLoader(this, background, new java.util.Random().nextInt(retail.background_file_names.length)));

    // listeners
    ActionListener closeListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    };
    // The exit button, the window close and retail.hook_dialog_close all share this listener, so
    // every way out goes through close().
    Bkeluar.addActionListener(closeListener);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    retail.hook_dialog_close(this, closeListener);
    // One listener instance serves the balance, code and name combos, which keep the same index.
    PartnerComboSyncListener partnerSync = new PartnerComboSyncListener(this);
    comboKode.addItemListener(partnerSync);
    Ccode_agent.addItemListener(partnerSync);
    comboNama.addItemListener(partnerSync);
    for (final JComboBox box : new JComboBox[]{Ccode_agent, comboNama})
      box.addPopupMenuListener(new PopupMenuListener() {
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          // Deferred with invokeLater so the runner sees the selection after the popup has
          // finished closing.
          SwingUtilities.invokeLater(new PartnerPopupCloseRunner(Ftransaksi.this, box));
        }

        public void popupMenuCanceled(PopupMenuEvent e) {
        }
      });
    Btambah_agn.addActionListener(new PartnerAddOpener(this));
    ppnCheck.addItemListener(new TaxCheckListener(this));
    percent_field.getDocument().addDocumentListener(new DiscountPercentListener(this));
    percent_field.getDocument().addDocumentListener(new DocumentListener() {
      // a percent typed here becomes the invoice discount, without DiscountAmountListener writing the percent back
      public void changedUpdate(DocumentEvent e) {
        // Skipped while the discount field is writing the percent, and while the form itself fills
        // fields.
        if (!percent_listener_enabled || loading) return;
        Object percent = e.getDocument().getProperty("plain_num");
        // The product is taken in long, so subtotal times up to 99 cannot overflow int before
        // retail.round gets it.
        int discount = retail.round((long) subtotal * (percent == null ? 0 : (Integer) percent), 100);
        discount_listener_enabled = false;
        // A discount is written as negative text, e.g. "-" plus the amount; recalculate() takes
        // the absolute value back.
        discountField.setText(discount == 0 ? format_amount("0") : "-" + formatAmount(discount));
        discount_listener_enabled = true;
        recalculate();
      }

      public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
      }

      public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
      }
    });
    discountField.getDocument().addDocumentListener(new DiscountAmountListener(this));
    discountField.addFocusListener(new DiscountFocusListener(this));
    dateChooser.addPropertyChangeListener("date", new InvoiceDateListener(this));
    dateChooser.getEditor().addFocusListener(new DateEditorFocusListener(this));
    invoiceField.getDocument().addDocumentListener(new InvoiceNumberListener(this));
    invoiceField.addActionListener(new InvoiceNumberEnterListener(this));
    paymentCombo.addItemListener(new PaymentTypeListener(this));
    // Only SELECTED events recalculate, so the deselect fired by setSelectedIndex(-1) in
    // new_invoice does not.
    paymentCombo.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) recalculate();
      }
    });
    nonCashField.addFocusListener(new NonCashAmountFocusListener(this));
    // Every keystroke in the non-cash amount changes the totals at once.
    nonCashField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        recalculate();
      }

      public void insertUpdate(DocumentEvent e) {
        recalculate();
      }

      public void removeUpdate(DocumentEvent e) {
        recalculate();
      }
    });
    Bnon_tunai.addActionListener(new NonCashDialogOpener(this));
    menu_tambah.addActionListener(new TransactionRowAddListener(this));
    TransactionRowDeleteListener removeRow = new TransactionRowDeleteListener(this);
    Bhapus.addActionListener(removeRow);
    menu_hapus.addActionListener(removeRow);
    Bref.addActionListener(new TransactionRefreshListener(this));
    Btambah_brg.addActionListener(new TransactionItemAddOpener(this));
    Bedit_brg.addActionListener(new ItemSearchOpener(this));
    // The selection listener gets the popup's delete item so it can enable and disable it with
    // Bhapus.
    table.getSelectionModel().addListSelectionListener(new TransactionRowSelectionListener(this, menu_hapus));
    table.addMouseListener(new TransactionRowPopupListener(this, popup));
    model.addTableModelListener(new TableModelListener() {
      // the code and the name of a row follow each other, and the row shows the item's image
      public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow(), column = e.getColumn();
        // Reacts only to a single-row update of column 0 or 1 while retail.appState and
        // retail.last_key are both -13; the writes below set them to 0 first, so they do not
        // re-enter this branch.
        if (e.getType() == TableModelEvent.UPDATE && row == e.getLastRow() && row >= 0 && row < model.getRowCount() && (column == 0 || column == 1) && retail.appState == -13 && retail.last_key == -13) {
          JCdb combo = column == 0 ? codeCombo : nameCombo;
          String value = model.getStringAt(row, column);
          // While the cell is still being edited the editor combo's selection is taken; otherwise
          // the typed text is looked up in the combo, -1 when not found.
          int index = table.isEditing() && !value.isEmpty() ? combo.getSelectedIndex() : combo.my_index_of(value);
          retail.appState = retail.last_key = 0;
          try {
            // Fills the other column from the other combo at the same index: a new code writes the
            // name into column 1, a new name writes the code into column 0; an unknown value
            // clears it.
            model.setValueAt(index < 0 ? "" : (column == 0 ? nameCombo : codeCombo).getItemAt(index).toString(), row, 1 - column);
            // Column 6 gets the text after the last comma of the item's detail string, which is
            // the image file name.
            model.setValueAt(index < 0 ? "" : itemDetails.get(index).substring(itemDetails.get(index).lastIndexOf(',') + 1), row, 6);
          } finally {
            // In finally, so an exception in the writes cannot leave the flags at 0 and switch
            // this sync off.
            retail.appState = retail.last_key = -13;
          }
        }
        // Every model change, including rows added or removed, refreshes the totals.
        recalculate();
      }
    });
    Blihat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_invoice(invoiceField.getText().trim());
      }
    });
    Bbaru.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new_invoice();
      }
    });
    Bhapus_faktur.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        delete_invoice();
      }
    });

    // Registered in retail.active_items while open; close() removes it.
    retail.active_items.add(this);
    blinkTimer.start();
    // The first new_invoice runs after the constructor and any subclass constructor have finished.
    SwingUtilities.invokeLater(new NewInvoiceRunner(this));
  }

  static String translate(String s) {
    return retail.translate_plain(s);
  }

  static String translateTitle(String s) {
    return retail.translate_title(s);
  }

  static String translateValue(String s) {
    return retail.translate_lower_title(s);
  }

  static String format_amount(String s) {
    return retail.format_amount_default(s);
  }

  static String formatAmount(int n) {
    return retail.format_qty_default(n);
  }

  static String formatCurrency(int n) {
    return retail.format_qty_default(n);
  }

  static String formatQuantity(int n, int places) {
    return retail.format_int_places(n, places);
  }

  String message(String s) {
    return retail.translate_plain(s);
  }

  /**
   * Buttons of the right column share the exit button's right edge and are 180×35 px; each is
   * added to panel here.
   */
  private JButton button(String text, javax.swing.Icon icon, char mnemonic, JButton Bkeluar, int y) {
    JButton b = new JButton(retail.translate_plain(text), icon);
    b.setAlignmentX(Bkeluar.getAlignmentX());
    b.setIconTextGap(Bkeluar.getIconTextGap());
    b.setHorizontalAlignment(JButton.LEFT);
    b.setMnemonic(mnemonic);
    b.setBounds(Bkeluar.getX() + Bkeluar.getWidth() - 180, y, 180, 35);
    b.addFocusListener(retail.button_focus_listener);
    panel.add(b);
    return b;
  }

  /**
   * Dates are shown as dd-MM-yyyy, with a link to today under the calendar.
   */
  private static JXDatePicker datePicker(Date date) {
    JXDatePicker picker = new JXDatePicker(date);
    picker.setFormats(new DateFormat[]{new SimpleDateFormat("dd-MM-yyyy")});
    picker.setLinkDay(new Date(), retail.translate_plain("Hari ini") + ": {0, date, EEEE, dd-MM-yyyy}");
    return picker;
  }

  /** A read-out or amount field of the footer with its caption (none for the tax, whose switch is its caption). */
  private JTextField amountField(JPanel p, String caption, int y) {
    // With a null caption only the field is added, at the same x as the other fields.
    if (caption != null) {
      JLabel label = new JLabel(retail.translate_title(caption), JLabel.RIGHT);
      label.setBounds(160, y, 95, 30);
      p.add(label);
    }
    JTextField field = new JTextField("0");
    field.setHorizontalAlignment(JTextField.RIGHT);
    field.setFont(new Font("Trebuchet MS", Font.PLAIN, 16));
    field.setBounds(260, y, 150, 30);
    p.add(field);
    return field;
  }

  // ==== hooks of the subclasses =================================================================

  void initDatabase() {
  }

  void create_model() {
  }

  void initTableColumns() {
  }

  void setup_columns() {
  }

  void row_selected(int row) {
  }

  void item_selected(String code) {
  }

  public abstract Object[][] title_header();

  public abstract Object[][] table_summary();

  // ==== items and units =========================================================================

  /**
   * Loads the items into the code, name and unit editors (refilled in place, since the table's
   * editors hold them) and the lists that stand beside them at the same index; with partners,
   * the partner lists too.
   */
  void reload_items(boolean partners) {
    // unitLabels and diskon_data are one new map each call; a failed unit query leaves it empty
    // without a message.
    unitLabels = diskon_data = new HashMap<Integer, String>();
    db_connection db = retail.db;
    db.exec("SELECT id, name FROM barang_satuan ORDER BY id");
    try {
      while (db.rs.next()) unitLabels.put(db.rs.getInt(1), db.rs.getString(2));
      db.rs.close();
    } catch (Exception e) {
    }
    db.exec("SELECT id, code, name, supplier_id, satuan_id, satuan2_id, isi_satuan2, satuan3_id, isi_satuan3, harga_beli, harga_jual, harga_jual2, harga_jual3, harga_jual4,"
        + " disc_qty1, disc_amount1, disc_qty2, disc_amount2, disc_qty3, disc_amount3, disc_qty4, disc_amount4, gambar FROM barang ORDER BY name");
    // On a failed item query the old lists and combo items are kept unchanged.
    if (!db.err_msg.equals("")) {
      JOptionPane.showMessageDialog(this, db.err_msg, retail.translate_title("Pembacaan Data Barang Gagal"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // New lists are built and the combos emptied in place, so a row is appended to each list and
    // combo in one pass and their indexes stay aligned.
    prices = new ArrayList<Integer>();
    itemDetails = item_data = new ArrayList<String>();
    unitIds = satuan_keys = new ArrayList<int[]>();
    unitList = new ArrayList<Map<String, Integer>>();
    unitMap = new HashMap<String, Map<String, Integer>>();
    codeCombo.removeAllItems();
    itemCombo.removeAllItems();
    try {
      while (db.rs.next()) {
        jcdb_item code = new jcdb_item(db.rs.getInt(1), db.rs.getString(2));
        codeCombo.addItem(code);
        itemCombo.addItem(new jcdb_item(db.rs.getInt(1), db.rs.getString(3)));
        // Column 11 is harga_jual and 10 harga_beli, so a sale keeps the sale price and a purchase
        // the purchase price.
        prices.add(db.rs.getInt(isPenjualan ? 11 : 10));
        // id, supplier_id, the units (3-7), harga_beli, harga_jual, harga_jual2-4, the quantity
        // discount tiers (13-20) and last the image file
        StringBuilder detail = new StringBuilder(db.rs.getString(1));
        // Commas inside values become spaces, so splitting on commas always gives the id plus 20
        // fields, with the image file (gambar) as the last.
        for (int i = 4; i <= 23; i++) detail.append(',').append(retail.convert_null(db.rs.getString(i)).replace(",", " "));
        itemDetails.add(detail.toString());
        int[] units = {db.rs.getInt(5)};
        Map<String, Integer> factors = new LinkedHashMap<String, Integer>();
        factors.put(retail.convert_null(unitLabels.get(units[0])), 1);
        // Checks satuan2 (columns 6, 7) and satuan3 (columns 8, 9); a unit is kept only when both
        // its id and its factor are positive.
        for (int i = 6; i <= 8; i += 2)
          if (db.rs.getInt(i) > 0 && db.rs.getInt(i + 1) > 0) {
            units = java.util.Arrays.copyOf(units, units.length + 2);
            units[units.length - 2] = db.rs.getInt(i);
            units[units.length - 1] = db.rs.getInt(i + 1);
            // Example: base unit 1, satuan2 3 with isi_satuan2 12 and no satuan3 give units {1, 3,
            // 12} and factors {label of 1: 1, label of 3: 12}; a repeated label overwrites the
            // earlier factor.
            factors.put(retail.convert_null(unitLabels.get(db.rs.getInt(i))), db.rs.getInt(i + 1));
          }
        unitIds.add(units);
        unitList.add(factors);
        // Keyed by the item's code text, so with duplicate codes the later item wins.
        unitMap.put(code.toString(), factors);
      }
      db.rs.close();
    } catch (Exception e) {
      // The rows read before the failure stay in the lists and combos.
      db.err_msg += "\n" + e;
      JOptionPane.showMessageDialog(this, db.err_msg, retail.translate_title("Pembacaan Data Barang Gagal"), JOptionPane.ERROR_MESSAGE);
    }
    // The unit editor goes back to the full unit list.
    refreshUnit(-1, -1);
    // Keeps the partner that was selected, found again by its code.
    if (partners) refresh_agn(Ccode_agent.getSelectedIndex() < 0 ? "" : Ccode_agent.getSelectedItem().toString());
  }

  /** Fills the unit editor with the units of item index (every unit for -1) and selects unitId. */
  void refreshUnit(int index, int unitId) {
    Csatuan.removeAllItems();
    // An index outside the list, such as -1, lists every known unit.
    if (index < 0 || index >= unitIds.size()) {
      for (Map.Entry<Integer, String> unit : unitLabels.entrySet()) Csatuan.addItem(new jcdb_item(unit.getKey(), unit.getValue()));
    } else {
      int[] units = unitIds.get(index);
      // Steps 0, 1, 3, 5 to visit only unit ids and skip factors: units {1, 3, 12, 4, 24} give
      // units 1, 3 and 4.
      for (int i = 0; i < units.length; i += i == 0 ? 1 : 2) Csatuan.addItem(new jcdb_item(units[i], retail.convert_null(unitLabels.get(units[i]))));
    }
    if (unitId >= 0) Csatuan.setSelectedIndex(Csatuan.my_index_of_key(unitId));
  }

  void load_satuan(int index, int unitId) {
    refreshUnit(index, unitId);
  }

  /** Price of item index in the given unit: the base price (sale or purchase) times the unit's factor. */
  int getPrice(int index, String detail, String unit) {
    // Example: base price 2500 in a unit with factor 12 gives 30000; a negative index gives 0.
    if (index < 0) return 0;
    return prices.get(index) * retail.find_unit_factor_at(unit, index, unitList);
  }

  int get_harga(int index, String unit) {
    return index < 0 ? 0 : getPrice(index, itemDetails.get(index), unit);
  }

  /** The item image of a row, from the image folder of the configuration. */
  void show_gambar(String file) {
    // Blank clears the picture; otherwise the name is appended to the configured image folder.
    if (file.trim().isEmpty()) Lgambar.setIcon(null);
    else retail.load_image(Lgambar, retail.convert_null(db_connection.cfg.get("direktori_gambar")) + file);
  }

  void updateItemField(String file) {
    show_gambar(file);
  }

  void loadRowCode(String file) {
    show_gambar(file);
  }

  void loadItem(String code) {
    item_selected(code);
  }

  void onRowSelected(int row) {
    row_selected(row);
    // The view row is converted to the model row before reading the code, since the table view can
    // be sorted.
    if (unitEnabled) refreshUnit(codeCombo.my_index_of(model.getStringAt(table.convertRowIndexToModel(row), 0)), -1);
  }

  void onRowChanged(int from, int to) {
  }

  void beforeRowRemove() {
  }

  void afterRowRemove() {
    // A removed row counts as a user change of the invoice.
    markChanged(true);
  }

  void onRefresh() {
    reload_items(true);
  }

  /** A code typed into the partner's code field that is no partner is added as an item row. */
  void addItemByCode(final String code) {
    // Can be called off the event thread; it then reruns itself on the event thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          addItemByCode(code);
        }
      });
      return;
    }
    int index = codeCombo.my_index_of(code);
    if (index < 0) {
      JOptionPane.showMessageDialog(this, retail.translate_plain("\nMaaf, Item atau " + (isPenjualan ? "Pelanggan" : "Supplier") + " dengan Kode '" + code + "' tidak ditemukan!\n\n\n"),
          retail.translate_plain("Item tidak ditemukan"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    int last = model.getRowCount() - 1;
    // The last row is reused when its code is empty; otherwise a new row is added first.
    if (last < 0 || !model.getStringAt(last, 0).isEmpty()) {
      retail.add_row(table);
      last = model.getRowCount() - 1;
    }
    // Setting the code fires the table model listener, which can fill the name and image of the
    // row.
    model.setValueAt(codeCombo.getItemAt(index).toString(), last, 0);
  }

  public void tambah_brg(String code) {
    Ftambah_barang dialog = new Ftambah_barang(this, code);
    SwingUtilities.invokeLater(new ItemAddedRunner(this, dialog));
  }

  // ==== partners ================================================================================

  public void tambah_agn(String code) {
    if (isPenjualan) new Ftambah_pelanggan(this, code);
    else new Ftambah_supplier(this, code);
    // The refresh runs after the add dialog, with the code it was opened with.
    SwingUtilities.invokeLater(new PartnerRefreshRunner(this, code));
  }

  public void refresh_agn() {
    refresh_agn(Ccode_agent.getSelectedIndex() < 0 ? "" : Ccode_agent.getSelectedItem().toString());
  }

  /**
   * Reloads the partner code and name combos and the balances (points or deposit) beside them at
   * the same index, "Umum" (id 1) first, then selects the partner with the given code, or Umum.
   */
  public void refresh_agn(String code) {
    db_connection db = retail.db;
    // id <> 1 is false for id 1, so it sorts first; a purchase reads zero balances and levels.
    db.exec("SELECT id, code, name, " + (isPenjualan ? "poin, level_harga FROM pelanggan" : "0, 0 FROM supplier") + " ORDER BY id <> 1, name");
    if (!db.err_msg.equals("")) {
      JOptionPane.showMessageDialog(this, db.err_msg, retail.translate_title("Pembacaan Data " + (isPenjualan ? "Pelanggan" : "Supplier") + " Gagal"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // All three combos are refilled in the same loop and keep the same index.
    comboIndex = 0;
    Ccode_agent.removeAllItems();
    comboNama.removeAllItems();
    comboKode.removeAllItems();
    List<Integer> levels = new ArrayList<Integer>();
    try {
      while (db.rs.next()) {
        Ccode_agent.addItem(new jcdb_item(db.rs.getInt(1), db.rs.getString(2)));
        comboNama.addItem(new jcdb_item(db.rs.getInt(1), db.rs.getString(3)));
        // In deposit mode the stored value is shown divided by the rate: -1000 and 25500 show 25;
        // floorDiv makes -500 show -1.
        comboKode.addItem(pointDivisor < 0 && pointDivisor != -100 ? Math.floorDiv(db.rs.getInt(4), -pointDivisor) : db.rs.getInt(4));
        levels.add(db.rs.getInt(5));
      }
      db.rs.close();
    } catch (Exception e) {
    }
    if (isPenjualan) {
      // The sale form gets each partner's price level at the partner's index.
      int[] codes = new int[levels.size()];
      for (int i = 0; i < codes.length; i++) codes[i] = levels.get(i);
      ((Fpenjualan) this).priceTypeCodes = codes;
    }
    // An unknown or empty code selects index 0, which is the partner with id 1.
    int index = Math.max(0, Ccode_agent.my_index_of(code));
    if (Ccode_agent.getItemCount() > 0) {
      Ccode_agent.setSelectedIndex(index);
      comboNama.setSelectedIndex(index);
      comboKode.setSelectedIndex(index);
    }
    comboIndex = -13;
    // Price level, points and totals follow the chosen partner.
    if (Ccode_agent.getItemCount() > 0) syncCombo(Ccode_agent);
  }

  /** The partner changed: its price level, points and totals follow. */
  void syncCombo(JComboBox box) {
    onPriceTypeChanged(box);
  }

  void onComboClosed(JComboBox box) {
    onPriceTypeChanged(box);
  }

  void onPriceTypeChanged(JComboBox box) {
    recalculate();
  }

  // ==== totals ==================================================================================

  /** Subtotal, invoice discount, tax, total, points and the non-cash part, from the rows and the footer. */
  void recalculate() {
    // It can run during construction; it waits until both the model and the tax switch exist.
    if (ppnCheck == null || model == null) return;
    int sum = 0, quantity = 0;
    for (int r = 0; r < model.getRowCount(); r++)
      if (!model.getStringAt(r, 0).isEmpty()) {
        sum += model.getIntAt(r, 5);
        quantity += model.getIntAt(r, 3);
      }
    subtotal = sum;
    itemCount = item_count = totalQty = quantity;
    Object discount = discountField.getDocument().getProperty("plain_num");
    // The filter-set plain number is negative for a shown discount, so the absolute value is
    // taken; no number counts as 0.
    discountAmount = discount == null ? 0 : Math.abs((Integer) discount);
    // Tax is taken after the discount: subtotal 100000, discount 10000 and rate 10 pass 900000 and
    // 100 to retail.round.
    int tax = ppnCheck.isSelected() ? retail.round((long) (subtotal - discountAmount) * ppn_percent, 100) : 0;
    grandTotal = totalAmount = subtotal - discountAmount + tax;
    Lsub_total.setText(formatAmount(subtotal));
    Lppn.setText(formatAmount(tax));
    Ltotal_blink.setText(formatAmount(grandTotal));
    // Index 0 (the partner with id 1) gets nothing; -100 gives 100 per unit of quantity, another
    // negative rate takes the total from the deposit, and a positive rate gives total/rate points,
    // e.g. 57000/10000 = 5.
    addedPoints = depositBalance = !pointsEnabled || Ccode_agent.getSelectedIndex() <= 0 ? 0
        : pointDivisor == -100 ? 100 * totalQty : pointDivisor < 0 ? -grandTotal : grandTotal / pointDivisor;
    // Payment id 0 counts as no non-cash part, so the typed non-cash amount is then ignored.
    int payment = paymentCombo.getSelectedIndex() < 0 ? 0 : ((jcdb_item) paymentCombo.getSelectedItem()).get_id();
    nonTunai = payment_mode = payment;
    Object nonCash = nonCashField.getDocument().getProperty("plain_num");
    extraAmount = payment == 0 || nonCash == null ? 0 : (Integer) nonCash;
    extraCaption = payment == 0 ? "" : paymentCombo.getSelectedItem().toString();
    // Only after the sale form has created its paid field; the change and point label follow the
    // new total.
    if (isPenjualan && ((Fpenjualan) this).Tdibayar != null) {
      Document paid = ((Fpenjualan) this).Tdibayar.getDocument();
      if (paid.getProperty("plain_num") != null) ((Fpenjualan) this).updateChange(paid);
      if (pointCombo.getSelectedItem() != null) ((Fpenjualan) this).updatePointLabel();
    }
  }

  void update_total(boolean changed) {
    recalculate();
    // During loading the buttons and display are left alone; the button state follows whether any
    // quantity is left.
    if (changed && !loading) setButtonsEnabled(itemCount > 0);
    // the sale's total on the customer display, while the configuration names its port
    if (changed && !loading && isPenjualan && db_connection.cfg.get("customer_display_port") != null) new Thread(new CustomerDisplayWriter(retail.translate_lower_title("Total") + "~space~" + formatAmount(grandTotal))).start();
  }

  void markChanged(boolean changed) {
    update_total(changed);
  }

  void clearTotals() {
    recalculate();
  }

  /** Save (with a number) and print follow b; print stays on for an invoice already saved. */
  void setButtonsEnabled(Boolean b) {
    // Saving also needs a non-blank invoice number.
    Bsimpan.setEnabled(b && !invoiceField.getText().trim().isEmpty());
    // A stored invoice can always be printed and exported, even with no unsaved change.
    Bprint.setEnabled(b || !isNewTransaction);
    Bexport_xls.setEnabled(Bprint.isEnabled());
  }

  /** A header change counts as a change of an invoice that has items. */
  void updateSaveState() {
    if (!loading) setButtonsEnabled(itemCount > 0);
  }

  /** After items were picked in the item list, the list is read again, as it may have been edited there. */
  void setAutoSave(Boolean b) {
    // Called with false the item list is read again; true does nothing.
    if (!b) reload_items(false);
  }

  void finishEditing() {
    // Commits an open cell edit so the model has the typed value.
    if (table.isEditing()) table.getCellEditor().stopCellEditing();
  }

  // ==== invoice: new, reload, delete, save ======================================================

  /** Empties the form for a new invoice with a generated number. */
  void new_invoice() {
    // Raised so the listeners treat the following field writes as the form's own.
    loading = true;
    // Cancelled rather than committed, so an unfinished edit is not written into the rows being
    // cleared.
    if (table.isEditing()) table.getCellEditor().cancelCellEditing();
    model.setRowCount(0);
    previousRow = -1;
    dateChooser.setDate(new Date());
    invoiceField.setText(String.format(invoiceFormat, dateChooser.getDate(), new Date()));
    // Marks the number in the field's document as generated rather than typed.
    invoiceField.getDocument().putProperty("auto_filled", true);
    int payment = paymentCombo.my_index_of_key(retail.convert_number(retail.convert_null(retail.setting.get(isPenjualan ? "Default Cara Bayar Penjualan" : "Default Cara Bayar Pembelian")), 0));
    paymentCombo.setSelectedIndex(-1);  // the selection below always fires, so PaymentTypeListener sets the fields
    // Without non-cash rights or a matching default, index 0 is chosen, or -1 when there are no
    // payment methods.
    paymentCombo.setSelectedIndex(nonCashEnabled && payment >= 0 ? payment : Math.min(0, paymentCombo.getItemCount() - 1));
    nomorField.setText("");
    validasiField.setText("");
    nonCashField.setText("");
    Calendar due = Calendar.getInstance();
    // The due date is today plus the default term in days.
    due.add(Calendar.DATE, retail.convert_number(retail.convert_null(retail.setting.get("Default Lama Jatuh Tempo")), 0));
    dueDateChooser.setDate(due.getTime());
    discountField.setText(format_amount("0"));
    percent_field.setText("0");
    ppnCheck.setSelected(retail.convert_null(db_connection.cfg.get("ppn_aktif_secara_default")).equals("ya"));
    if (isPenjualan) ((Fpenjualan) this).Tdibayar.setText("0");
    isNewTransaction = manual_faktur = true;
    savedInvoice = faktur_id = "";
    // invoiceId 0 marks the invoice as new, so the next save inserts.
    invoiceId = savedPoints = 0;
    // The time of day is kept apart from the date and used by save for a new invoice.
    transactionTime = jam = new SimpleDateFormat("HH:mm:ss").format(new Date());
    retail.add_row(table);
    refresh_agn("");  // after the empty row, so the default partner's price level applies
    // Lowered before recalculate and the button update, which then show an empty unsaved form.
    loading = false;
    recalculate();
    setButtonsEnabled(false);
    Bhapus_faktur.setEnabled(false);
    show_gambar("");
    table.requestFocus();
  }

  /** Shows the saved invoice with this number (Blihat, or Enter in the number field). */
  void load_invoice(String number) {
    // Does nothing for a blank number or when viewing saved invoices is switched off.
    if (number.isEmpty() || !viewButtonEnabled) return;
    String t = isPenjualan ? "jual" : "beli";
    // With several invoices under one number the newest id is used.
    tableModel.exec("SELECT id, tgl_faktur, " + (isPenjualan ? "pelanggan_id" : "supplier_id") + ", cara_bayar_id, jatuh_tempo, total_non_tunai, nomor_kartu, diskon, ppn FROM " + t
        + "_faktur WHERE no_faktur = ? ORDER BY id DESC LIMIT 1", new String[]{number}, true);
    if (!tableModel.err_msg.equals("")) {
      showError(retail.translate_title("Pembacaan Data " + transactionName + " Gagal"));
      return;
    }
    // Defaults used when the row is absent; id 0 then reports the number as not found.
    int id = 0, partner = 1, payment = 0, nonCash = 0, discount = 0, tax = 0;
    Date date = null, due = null;
    String card = "";
    try {
      if (tableModel.rs.next()) {
        id = tableModel.rs.getInt(1);
        date = tableModel.rs.getTimestamp(2);
        partner = tableModel.rs.getInt(3);
        payment = tableModel.rs.getInt(4);
        due = tableModel.rs.getDate(5);
        nonCash = tableModel.rs.getInt(6);
        card = retail.convert_null(tableModel.rs.getString(7));
        discount = tableModel.rs.getInt(8);
        tax = tableModel.rs.getInt(9);
      }
      tableModel.rs.close();
    } catch (Exception e) {
    }
    if (id == 0) {
      JOptionPane.showMessageDialog(this, retail.translate_plain("\nMaaf, No. Faktur \"" + number + "\" tidak ditemukan!\n\n\n"), retail.translate_title("Faktur Tidak Ditemukan"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The lines are read into a list before the form is cleared, so an unknown number leaves the
    // current invoice on screen.
    List<Object[]> rows = new ArrayList<Object[]>();
    tableModel.exec("SELECT i.barang_id, i.banyak, i.diskon, i.total" + (isPenjualan ? "" : ", i.total_sebelum_ppn") + " FROM " + t + " i WHERE i.faktur_id = ? ORDER BY i.no",
        new String[]{String.valueOf(id)}, true);
    try {
      while (tableModel.rs.next()) {
        int index = codeCombo.my_index_of_key(tableModel.rs.getInt(1));
        // Lines of items no longer in the item list are skipped.
        if (index < 0) continue;
        int quantity = tableModel.rs.getInt(2), rowDiscount = tableModel.rs.getInt(3), total = tableModel.rs.getInt(4);
        // A reloaded line is always shown in the item's base unit.
        String detail = itemDetails.get(index), unit = retail.convert_null(unitLabels.get(unitIds.get(index)[0]));
        Object[] row = new Object[model.getColumnCount()];
        row[0] = codeCombo.getItemAt(index).toString();
        row[1] = itemCombo.getItemAt(index).toString();
        // The unit price is rebuilt from the stored line: total 27000, discount 3000 and quantity
        // 3 give 10000; quantity 0 gives 0.
        row[2] = quantity == 0 ? 0 : (total + rowDiscount) / quantity;
        row[3] = quantity;
        row[4] = rowDiscount;
        row[5] = total;
        row[6] = detail.substring(detail.lastIndexOf(',') + 1);
        // A purchase has the pre-tax total in column 7, which moves its unit to column 8.
        if (isPenjualan) row[7] = unit;
        else {
          row[7] = tableModel.rs.getInt(5);
          row[8] = unit;
        }
        rows.add(row);
      }
      tableModel.rs.close();
    } catch (Exception e) {
    }
    loading = true;
    if (table.isEditing()) table.getCellEditor().cancelCellEditing();
    model.setRowCount(0);
    previousRow = -1;
    // Selects the invoice's partner by id; an unknown id falls back to index 0.
    refresh_agn(Ccode_agent.getItemAt(Math.max(0, Ccode_agent.my_index_of_key(partner))).toString());
    dateChooser.setDate(date);
    invoiceField.setText(number);
    for (Object[] row : rows) model.addRow(row);
    paymentCombo.setSelectedIndex(Math.max(0, paymentCombo.my_index_of_key(payment)));
    nomorField.setText(card);
    validasiField.setText("");
    nonCashField.setText(nonCash == 0 ? "" : formatAmount(nonCash));
    if (due != null) dueDateChooser.setDate(due);
    ppnCheck.setSelected(tax > 0);
    // The subtotal is recalculated before the discount text is set, so the discount listeners see
    // the invoice's subtotal.
    recalculate();
    discountField.setText(discount == 0 ? format_amount("0") : "-" + formatAmount(discount));
    if (isPenjualan) ((Fpenjualan) this).Tdibayar.setText("0");
    isNewTransaction = manual_faktur = false;
    savedInvoice = faktur_id = number;
    invoiceId = id;
    // The stored time is kept, so saving the invoice again does not change its time.
    transactionTime = jam = new SimpleDateFormat("HH:mm:ss").format(date);
    loading = false;
    recalculate();
    // The points this invoice gave, as recalculated from its lines.
    savedPoints = addedPoints;
    setButtonsEnabled(false);
    Bhapus_faktur.setEnabled(true);
    if (table.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
  }

  /** Deletes the invoice on screen (F9): its stock and points are given back first. */
  void delete_invoice() {
    // Only an invoice that was loaded or saved can be deleted.
    if (invoiceId == 0) return;
    if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(this, "\n" + translate("Faktur") + " \"" + savedInvoice + "\" " + translate("ingin dihapus") + "?\n\n\n\n", translateTitle("Konfirmasi"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, retail.yes_no_options, null)) return;
    // @id is set first, so the subclass's cancelQuery (or sql_delete) can undo stock for it before
    // the header row is deleted.
    tableModel.exec("SET @id = ? ;\n" + (cancelQuery != null ? cancelQuery : sql_delete) + " DELETE FROM " + (isPenjualan ? "jual" : "beli") + "_faktur WHERE id = @id ;\n",
        new String[]{String.valueOf(invoiceId)}, true);
    if (!tableModel.err_msg.equals("")) {
      showError(retail.translate_title("Penghapusan Data " + transactionName + " Gagal"));
      return;
    }
    // After a successful delete the form starts a new invoice.
    new_invoice();
  }

  /** Checks before a save: a number and at least one item. */
  Boolean is_valid_input() {
    // Commits the open edit first, so the count includes the value still being typed.
    finishEditing();
    // itemCount is the sum of quantities, so rows whose quantities are all 0 also fail.
    if (itemCount <= 0) {
      JOptionPane.showMessageDialog(this, retail.translate_plain("\nMaaf, tidak ada Data !\n\n\n"), retail.translate_title("Penyimpanan Data " + transactionName + " Gagal"), JOptionPane.ERROR_MESSAGE);
      table.requestFocus();
      return false;
    }
    return true;
  }

  Boolean isValidSale() {
    return is_valid_input();
  }

  /**
   * Writes the invoice and its lines and moves stock (and points): a saved invoice is first undone
   * with cancelQuery / sql_delete for @id and then updated, so saving it again never counts its
   * stock twice. The save button stays disabled on success.
   */
  void save() {
    finishEditing();
    String t = isPenjualan ? "jual" : "beli";
    // invoiceId above 0 means a stored invoice, which is undone and updated instead of inserted.
    boolean update = invoiceId > 0;
    // A new invoice takes the current time; an update keeps the loaded time.
    if (!update) transactionTime = jam = new SimpleDateFormat("HH:mm:ss").format(new Date());
    String date = new SimpleDateFormat("yyyy-MM-dd").format(dateChooser.getDate()) + " " + transactionTime;
    int payment = paymentCombo.getSelectedIndex() < 0 ? 0 : ((jcdb_item) paymentCombo.getSelectedItem()).get_id();
    // Payment id 0 gives 3, ids 1 and -1 give 1, and any other id gives 2.
    int lunas = payment == 0 ? 3 : Math.abs(payment) == 1 ? 1 : 2;
    Object nonCash = nonCashField.getDocument().getProperty("plain_num");
    List<String> params = new ArrayList<String>();
    // The first parameter is @id: 0 for a new invoice until LAST_INSERT_ID replaces it.
    params.add(String.valueOf(invoiceId));
    StringBuilder sql = new StringBuilder("SET @id = ? ;\n");
    if (update) sql.append(cancelQuery != null ? cancelQuery : sql_delete);
    String[] columns = {"no_faktur", "tgl_faktur", isPenjualan ? "pelanggan_id" : "supplier_id", "user_id", "sub_total", "diskon", "ppn", "total", "cara_bayar_id", "lunas_id",
        "jatuh_tempo", "tgl_lunas", "total_non_tunai", "nomor_kartu"};
    // values is parallel to columns, 14 each; ppn is grandTotal + discount - subtotal, e.g. 99000
    // + 10000 - 100000 = 9000.
    String[] values = {invoiceField.getText().trim(), date, String.valueOf(((jcdb_item) Ccode_agent.getSelectedItem()).get_id()), String.valueOf(retail.user_id),
        String.valueOf(subtotal), String.valueOf(discountAmount), String.valueOf(grandTotal + discountAmount - subtotal), String.valueOf(grandTotal), String.valueOf(payment),
        String.valueOf(lunas), payment == 0 ? "0000-00-00" : new SimpleDateFormat("yyyy-MM-dd").format(dueDateChooser.getDate()), lunas > 1 ? date : "0000-00-00 00:00:00",
        String.valueOf(payment == 0 || nonCash == null ? 0 : (Integer) nonCash),
        nomorField.getText().trim() + (validasiField.getText().trim().isEmpty() ? "" : " - " + validasiField.getText().trim())};
    if (update) {
      // Joining gives "no_faktur = ?, tgl_faktur = ?, …, nomor_kartu = ?", one placeholder per
      // column.
      sql.append(" UPDATE ").append(t).append("_faktur SET ").append(String.join(" = ?, ", columns)).append(" = ? WHERE id = @id ;\n");
    } else {
      // One "?" plus 13 × ", ?" makes 14 placeholders for the 14 columns.
      sql.append(" INSERT INTO ").append(t).append("_faktur (").append(String.join(", ", columns)).append(") VALUES (?").append(", ?".repeat(columns.length - 1)).append(") ;\n");
      sql.append(" SET @id = LAST_INSERT_ID() ;\n");
    }
    // Parameter order is @id, the header values, then each line, matching the placeholders in the
    // text.
    params.addAll(java.util.Arrays.asList(values));
    String lines = "";
    int unitColumn = isPenjualan ? 7 : 8;
    // Line numbers count only written rows, so skipped empty or unknown rows leave no gaps.
    for (int r = 0, no = 1; r < model.getRowCount(); r++) {
      String code = model.getStringAt(r, 0);
      int index = codeCombo.my_index_of(code);
      if (code.isEmpty() || index < 0) continue;
      lines += (lines.isEmpty() ? "" : ", ") + "(@id, ?, ?, ?, ?, ?" + (isPenjualan ? "" : ", ?") + ")";
      params.add(String.valueOf(no++));
      params.add(String.valueOf(((jcdb_item) codeCombo.getItemAt(index)).get_id()));
      // The quantity is converted with the row's unit through unitMap before it is stored.
      params.add(String.valueOf(retail.row_unit_total(r, unitColumn, unitMap, model)));
      params.add(model.getStringAt(r, 4));
      params.add(model.getStringAt(r, 5));
      // A purchase line also stores column 7, its pre-tax total.
      if (!isPenjualan) params.add(model.getStringAt(r, 7));
    }
    sql.append(" INSERT INTO ").append(t).append(" (faktur_id, no, barang_id, banyak, diskon, total").append(isPenjualan ? "" : ", total_sebelum_ppn").append(") VALUES ").append(lines).append(" ;\n");
    // with packages a sale takes the stock of the package and of its ingredients, as cancelQuery gives it back
    if (isPenjualan && ((Fpenjualan) this).packageEnabled)
      sql.append(cancelQuery.substring(0, cancelQuery.indexOf(";\n") + 2).replace("stok = stok + IF( stok<0,0,qty),     omset = omset - qty", "stok = stok - qty, omset = omset + qty"));
    else sql.append(isPenjualan ? " UPDATE barang, jual SET stok = stok - banyak, omset = omset + banyak WHERE barang_id = barang.id AND faktur_id = @id ;\n"
        : " UPDATE barang, beli SET stok = stok + banyak WHERE barang_id = barang.id AND faktur_id = @id ;\n");
    if (pointsEnabled && addedPoints != 0) {
      // The partner named umum, in any case, never receives points.
      sql.append(" UPDATE pelanggan SET poin = poin + ? WHERE id = ? AND LOWER(name) <> 'umum' ;\n");
      params.add(String.valueOf(addedPoints));
      params.add(String.valueOf(((jcdb_item) Ccode_agent.getSelectedItem()).get_id()));
    }
    // The final SELECT returns @id, which is read below as the invoice id.
    sql.append(" SELECT @id ;");
    tableModel.exec(sql.toString(), params.toArray(new String[0]), true);
    if (!tableModel.err_msg.equals("")) {
      showError(retail.translate_plain("Penyimpanan Data " + transactionName + " Gagal"));
      // After a failed save the button is enabled again so the user can retry.
      Bsimpan.setEnabled(true);
      return;
    }
    try {
      if (tableModel.rs.next()) invoiceId = tableModel.rs.getInt(1);
      tableModel.rs.close();
    } catch (Exception e) {
    }
    isNewTransaction = manual_faktur = false;
    savedInvoice = faktur_id = invoiceField.getText().trim();
    // Keeps the points this save gave.
    savedPoints = addedPoints;
    Bsimpan.setEnabled(false);
    Bhapus_faktur.setEnabled(true);
    Bprint.setEnabled(true);
    Bexport_xls.setEnabled(true);
    // a save started by the print button leaves the drawer to the printing
    if (isPenjualan && !retail.drawer_skip_flag && !((Fpenjualan) this).openDrawerBeforeSave) retail.open_cash_drawer();
    // The skip flag holds for one save only.
    retail.drawer_skip_flag = false;
  }

  void resetForm() {
    save();
  }

  /** Shows the model's last database error under the given title; the form stays open. */
  void showError(String title) {
    // tableDb is the same connection as tableModel, so this shows the error of the last statement
    // run.
    JOptionPane.showMessageDialog(this, tableDb.err_msg, title, JOptionPane.ERROR_MESSAGE);
  }

  void showErrorDialog(String title) {
    showError(title);
  }

  /** Closes the form; unsaved changes are offered for saving first. */
  void close() {
    finishEditing();
    // An enabled save button means unsaved changes.
    if (Bsimpan.isEnabled()) {
      int answer = JOptionPane.showOptionDialog(this, retail.translate_plain("\nData " + transactionName + " belum disimpan. Simpan dulu?\n\n\n\n"), retail.translate_title("Konfirmasi"),
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, retail.yes_no_cancel_options, null);
      if (answer == JOptionPane.YES_OPTION) {
        Bsimpan.doClick();
        // If the save left the button enabled it did not finish, and the form stays open.
        if (Bsimpan.isEnabled()) return;
      } else if (answer != JOptionPane.NO_OPTION) return;
    }
    blinkTimer.stop();
    // Leaves the active list before dispose, as registered in the constructor.
    retail.active_items.remove(this);
    dispose();
  }
}
