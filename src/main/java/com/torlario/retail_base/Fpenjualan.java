/*
 * Runs a point-of-sale sales dialog on top of the shared transaction form. The constructor lays
 * out the paid and change panels, builds the SQL that cancels an invoice, and attaches the save
 * handler. Typing in the paid field drives updateChange, which keeps changeAmount equal to the
 * paid amount minus grandTotal. showPaymentDialog, the printing methods and canPayWithAmount all
 * read that value. getPrice picks a row price from the customer's last sale, a price-type field or
 * the base price, and onPriceTypeChanged reuses it to reprice every row. The constructor reads
 * changeLabel and Tdibayar, which are only created in initTableColumns, so that method must run
 * first.
 */
package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class Fpenjualan extends Ftransaksi {

  /**
   * Number of receipt copies; title_header replaces it with the entry of paymentCopies for the
   * selected payment method whenever non-cash payment is enabled.
   */
  public int print_copies = 1;
  /**
   * The comparison ignores case, and an absent setting counts as off. When on, cancelQuery also
   * returns stock to the items listed in a package's description.
   */
  Boolean packageEnabled = retail.convert_null(retail.setting.get("Aktifkan Paket")).toLowerCase().equals("ya");
  /**
   * Maps a price-type combo index to the priceTypeIndex used by getPrice; onPriceTypeChanged
   * indexes it with the combo's selected index.
   */
  int[] priceTypeCodes;
  /**
   * 0 selects the base price list; a value k reads field k+8 of an item's comma-separated detail
   * string.
   */
  int priceTypeIndex = 0;
  Boolean openDrawerBeforeSave = retail.convert_null(retail.setting.get("Open Drawer Sebelum Simpan")).toLowerCase().equals("ya");
  /**
   * When the setting is "ya" every user shares one sound file; otherwise the user id is appended,
   * so user 7 gets sound/terimakasih7.wav.
   */
  String thankYouSoundPath = "sound/terimakasih" + (retail.convert_null(retail.setting.get("Seragamkan Suara Terimakasih")).toLowerCase().equals("ya") ? "" : retail.user_id) + ".wav";
  /**
   * Paid amount minus grandTotal, negative while underpaid; only updateChange assigns it here.
   */
  int changeAmount = 0;
  JPanel changePanel, paymentPanel;
  public JTextField Tdibayar;
  private JLabel changeLabel;
  private JLabel changeValueLabel = new JLabel();
  private JLabel paidLabel = new JLabel();
  /**
   * Message parts for the change dialog; showPaymentDialog fills the two labels before each
   * display.
   */
  private Object[] paymentDialogParts = new Object[]{
          "\n" + retail.translate_lower_title("Dibayar") + ":\n",
          paidLabel,
          "\n\n" + retail.translate_lower_title("Kembali") + ":\n",
          changeValueLabel,
          "\n\n\n\n\n"
  };
  Timer refreshTimer;
  String searchText = "", filterText = "";
  /**
   * When true, getPrice first tries the last price the selected customer paid for the item.
   */
  private Boolean preferLastPriceByCustomer = retail.convert_null(retail.setting.get("Prefer Harga Terakhir by")).toLowerCase().equals("pelanggan");
  /**
   * Compact printing is forced by "Print Small", or by a configured page width whose integer tenth
   * is below 100 (999 gives 99 and qualifies, 1000 gives 100 and does not) together with a company
   * name or a "1.6.int" version.
   */
  private Boolean compactPrint = retail.convert_null(retail.setting.get("Print Small")).toLowerCase().equals("ya") ||
          (retail.is_number(db_connection.cfg.get("print_normal_page_width")) && Integer.valueOf(db_connection.cfg.get("print_normal_page_width")) / 10 < 100 &&
                  (retail.convert_null(retail.setting.get("Nama Perusahaan")).length() > 0 ||
                          retail.convert_null(retail.setting.get("Versi")).startsWith("1.6.int")));
  /**
   * Must stay in descending order, because canPayWithAmount breaks amounts down greedily from the
   * front and uses the first entry as its upper limit.
   */
  private int[] denominations = new int[]{
          100000, 75000, 50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100
  };

  /**
   * Binds the sale-specific table model to this dialog.
   */
  @Override
  final void initDatabase() {
    tableDb = new SaleTableModel(this);
  }

  /**
   * Sets up the item grid. The arrays are parallel and indexed by column: code, item, price, qty,
   * discount, total, image and unit.
   */
  @Override
  final void initTableColumns() {
    // Falls back to 145 when the configured code width is not numeric.
    int col0width = retail.is_number(db_connection.cfg.get("lebar_kode_di_tabel_transaksi")) ? Integer.valueOf(db_connection.cfg.get("lebar_kode_di_tabel_transaksi")) : 145;
    // The price width flips sign with the price-edit access right, and the unit width with
    // unitColumnEditable (0 when the unit column is hidden). The item value subtracts the other
    // widths: with code width 145 and the unit column shown it is -20-145-90-75+8-70-100-56 =
    // -548.
    tableDb.col_width = new int[]{
            col0width,
            -20 - col0width - 90 - 75 + 8 - 70 - 100 - (unitColumnVisible ? 56 : 0),
            (retail.hak_akses.indexOf("'Edit Harga di Fitur Penjualan'") >= 0 ? 1 : -1) * 90,
            67,
            -70,
            -100,
            0,// image
            unitColumnVisible ? (unitColumnEditable ? 1 : -1) * 56 : 0
    };
    // Only the code and item columns always get combo editors; the unit column gets unitEditor
    // only when it is editable.
    tableDb.col_editor = new JComponent[]{codeCombo, itemCombo, null, null, null, null, null, unitColumnEditable ? unitEditor : null};
    tableDb.col_label = new String[]{"kode", "item", "harga", "banyak", "diskon", "total", "gambar", "satuan"};
    tableDb.col_type = new int[]{5, 5, 4, 5, 4, 4, 12, 12};
    tableDb.col_precision = new int[]{3, 3, 9, 5, 9, 9, 255, 3};
    changeLabel = new JLabel("0", JLabel.RIGHT);
    Tdibayar = new JTextField("0");
    // The cast relies on a JTextField's default document being an AbstractDocument subclass.
    AbstractDocument doc = (AbstractDocument) Tdibayar.getDocument();
    // only digits, with an optional decimal part when decimal input is enabled; up to 9 integer
    // digits keep the amount within int range
    doc.setDocumentFilter(new PaidAmountFilter(this, "\\d{0,9}" + (decimalInput ? "[" + retail.decimal_separator + "]?[0-9]{0,2}$" : "")));
  }

  /**
   * Defaults to an empty subtitle and application-modal behaviour.
   */
  public Fpenjualan(Window parent) {

    this(parent, "", Dialog.ModalityType.APPLICATION_MODAL);
  }

  public Fpenjualan(Window parent, String subtitle) {
    this(parent, subtitle, Dialog.ModalityType.APPLICATION_MODAL);
  }

  /**
   * The ModalityType argument is passed to the base dialog unchanged.
   */
  public Fpenjualan(Window parent, String subtitle, Dialog.ModalityType modal) {
    super(parent, "Penjualan", subtitle, modal);

    // A resizable window skips building the fixed-position paid and change panels, so those fields
    // stay unattached in that mode; the cancel query, the save handler and setVisible below still run.
    if (!isResizable()) {
    changePanel = new JPanel(null);
    // The change panel is 67 pixels high and sits just above totalPanel: its top is 74 pixels
    // above totalPanel's top.
    changePanel.setBounds(totalPanel.getX(), (totalPanel.getY() - 67 - 9) + 2, totalPanel.getWidth(), 67);
    changePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), retail.translate_lower_title("Kembali")));
    changeLabel.setBounds(1, 27, changePanel.getWidth() - 11 - 3, changePanel.getHeight() - 27 - 10);
    changeLabel.setFont(new Font("Trebuchet MS", Font.PLAIN, 36));
    changeLabel.setForeground(Color.RED);
    changePanel.add(changeLabel);
    changePanel.setOpaque(false);
    sidePanel.add(changePanel);
    paymentPanel = new JPanel(null);
    // The payment panel is stacked above the change panel, starting 67 pixels higher and 64 pixels
    // tall, with the same x and width.
    paymentPanel.setBounds(changePanel.getX(), (changePanel.getY() - 63 - 3) - 1, changePanel.getWidth(), 64);
    paymentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), retail.translate_lower_title("F3 - Dibayar")));
    int Tdibayar_width_deduction = 0;
    // When non-cash payment is enabled, a 38-pixel button sits at the panel's right edge and the
    // paid field shrinks by the same 38 pixels.
    if (nonCashEnabled) {
      Tdibayar_width_deduction = 38;
      Bnon_tunai.setIconTextGap(0);
      Bnon_tunai.setBounds(2 + paymentPanel.getWidth() - 6 - 38, 20, 38, (paymentPanel.getHeight() - 19 - 3) - 1);
      Bnon_tunai.setToolTipText("Ctrl 8 - " + retail.translate_lower_title("Non Tunai"));
      paymentPanel.add(Bnon_tunai);
    }
    Tdibayar.setName("Tdibayar");
    Tdibayar.setBounds(3, 20, paymentPanel.getWidth() - 6 - Tdibayar_width_deduction + 1, (paymentPanel.getHeight() - 19 - 3) - 1);
    Tdibayar.setHorizontalAlignment(JTextField.RIGHT);
    Tdibayar.setMargin(new Insets(0, 0, 0, 3));
    paymentPanel.add(Tdibayar);
    Tdibayar.setFont(new Font("Trebuchet MS", Font.PLAIN, 24));
    paymentPanel.setOpaque(false);
    sidePanel.add(paymentPanel);

    // These labels are only shown inside the change dialog, with the change in very large red
    // text.
    changeValueLabel.setFont(new Font("Trebuchet MS", Font.PLAIN, 96));
    changeValueLabel.setFont(changeValueLabel.getFont().deriveFont(96f));
    changeValueLabel.setForeground(Color.RED);
    paidLabel.setFont(new Font("Trebuchet MS", Font.PLAIN, 24));
    }

    // restores stock (and points) and removes the items of invoice @id
    cancelQuery = " UPDATE barang             \n"
            + (packageEnabled ?
            " , (     SELECT paket.id, SUM( banyak *  CASE paket.code WHEN b.code THEN 1 WHEN bahan1 THEN bahan_qty1 WHEN bahan2 THEN bahan_qty2 WHEN bahan3 THEN bahan_qty3 WHEN bahan4 THEN bahan_qty4 WHEN bahan5 THEN bahan_qty5 ELSE 0 END  ) AS qty      FROM (       SELECT          id, code, banyak       , @len:=LENGTH(deskripsi) - LENGTH( REPLACE(deskripsi, ',', '')) AS len       , IF(@len>0,SUBSTRING_INDEX(deskripsi,',',1),NULL) AS bahan1,     IF(@len>0,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',2),',',-1),NULL) AS bahan_qty1       , IF(@len>1,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',3),',',-1),NULL) AS bahan2, IF(@len>2,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',4 ),',',-1),NULL) AS bahan_qty2       , IF(@len>3,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',5),',',-1),NULL) AS bahan3, IF(@len>4,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',6 ),',',-1),NULL) AS bahan_qty3       , IF(@len>5,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',7),',',-1),NULL) AS bahan4, IF(@len>6,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',8 ),',',-1),NULL) AS bahan_qty4       , IF(@len>7,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',9),',',-1),NULL) AS bahan5, IF(@len>8,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',10),',',-1),NULL) AS bahan_qty5       FROM barang, jual        WHERE barang_id = barang.id   \n"
                    + "          AND faktur_id = @id    \n"
                    + "     ) AS b     INNER JOIN barang paket ON paket.code IN (b.code,bahan1,bahan2,bahan3,bahan4,bahan5) AND LENGTH(TRIM(paket.code))>0      GROUP BY paket.code    ) der   SET stok = stok + IF( "
                    + "stok<0,0,qty),     omset = omset - qty  WHERE barang.id=der.id    ;\n"
            :
            ", jual      SET stok = stok + IF(stok<0,0,banyak), omset = omset - banyak    \n     WHERE barang_id = barang.id \n       AND faktur_id = @id    ;\n")
            + (pointsEnabled ? " UPDATE pelanggan, jual_faktur   \n     SET poin = poin - " + (pointDivisor == -100 ? "100*(SELECT SUM(banyak) FROM jual WHERE faktur_id = @id)" : pointDivisor < 0 ? "-total" : "FLOOR(total / " + pointDivisor + ")") + " \n     WHERE pelanggan_id = pelanggan.id   \n"
            + "       AND LOWER(pelanggan.name)<>'umum' \n       AND jual_faktur.id = @id   ;\n" : "")
            + " DELETE FROM jual WHERE faktur_id = @id ;\n"
    ;
    // A GROUP_CONCAT ordering and separator clause for the save handler. Rows are ordered by
    // expiry date when the expiry reminder setting is numeric, and by id otherwise.
    String group_concat_seperator = "ORDER BY " + (retail.is_number(retail.convert_null(retail.setting.get("Kedaluwarsa Reminder Days Before"))) ? "b.tgl_kedaluwarsa" : "b.id") + " SEPARATOR '!SEPR~'";

    // Every check runs before the save; the button is disabled before the stock pass so a double
    // click cannot save twice, and showSaveError turns it back on when a step fails.
    Bsimpan.addActionListener(new SaleSaveListener(this, group_concat_seperator));
    // For a modal dialog this call blocks until the dialog closes, so all setup has to happen
    // before it.
    setVisible(true);
  }

  /**
   * Price for the item at combo index i in the given unit, always scaled by the unit factor.
   */
  @Override
  final int getPrice(int i, String detail, String unit) {
    // An index below zero means the code was not found, and gives price 0.
    if (i < 0) return 0;
    int unitFactor = retail.find_unit_factor_at(unit, i, unitList);
    // last price paid by the selected customer for this item, per unit
    if (preferLastPriceByCustomer && Ccode_agent.getSelectedIndex() > 0) {
      // Reads the customer's most recent invoice line for this item. The price per base unit is
      // (total + discount) / qty. With total 18000, discount 2000, qty 4 and unit factor 12,
      // lastPrice = 12*20000/4 = 60000; the multiplication comes first, so integer division
      // truncates only once.
      tableDb.exec("SELECT jual.total+jual.diskon, jual.banyak FROM jual_faktur INNER JOIN jual ON jual_faktur.id=faktur_id WHERE pelanggan_id = " + ((jcdb_item) Ccode_agent.getSelectedItem()).get_id() + " AND barang_id= " + ((jcdb_item) codeCombo.getItemAt(i)).get_id() + " ORDER BY faktur_id DESC LIMIT 1 ", null, true);
      // The error is reported, but the method goes on to the fallback prices.
      if (tableDb.err_msg.length() > 0) {
        showError(retail.translate_title("Pembacaan Harga Jual Pelanggan Gagal!"));
      }
      int lastPrice = 0;
      try {
        // Both the amount and the quantity must be positive; otherwise lastPrice stays 0.
        if (tableDb.rs.next() && tableDb.rs.getInt(1) > 0 && tableDb.rs.getInt(2) > 0) {
          lastPrice = unitFactor * tableDb.rs.getInt(1) / tableDb.rs.getInt(2);
        }
        tableDb.rs.close();
      } catch (Exception err) {
      }
      // Zero or a read failure falls through to the price-type and base prices.
      if (lastPrice > 0) return lastPrice;
    }
    String[] details = detail.split(",");
    // Price type k needs at least k+9 fields: with k = 2, the detail must hold 11 fields and
    // details[10] is used. Shorter details fall back to the base price.
    if (priceTypeIndex != 0 && details.length >= priceTypeIndex + 9) {
      return Integer.valueOf(details[priceTypeIndex + 8]).intValue() * unitFactor;
    }
    // The base price comes from prices, at the same index as the code combo.
    return prices.get(i).intValue() * unitFactor;
  }

  /**
   * Shows the failure under a title built from transactionName.
   */
  final void showSaveError(String errorMsg){
    JOptionPane.showMessageDialog(this, errorMsg, retail.translate_plain("Penyimpanan Data " + transactionName + " Gagal"), JOptionPane.ERROR_MESSAGE);
    Bsimpan.setEnabled(true);
  }

  /**
   * A negative pointDivisor other than -100 shows only the total. Otherwise, with addedPoints 5
   * and combo value 120, the label reads "+ 5 = 125".
   */
  final void updatePointLabel(){
    if(pointsEnabled) pointLabel.setText( (pointDivisor < 0 && pointDivisor != -100 ? "" : "+ " + addedPoints + " = ") + (addedPoints + Integer.valueOf(pointCombo.getSelectedItem().toString()).intValue()) );
  }

  /**
   * plain_num must hold an Integer, the unformatted paid amount. With an empty table the method
   * returns early and changeAmount keeps its previous value. Paid 50000 against total 43500 gives
   * 6500, and any shortfall shows "-".
   */
  final void updateChange(Document doc) {
    if (table.getRowCount() == 0) return;
    changeAmount = ((Integer) doc.getProperty("plain_num")).intValue() - grandTotal;
    changeLabel.setText(changeAmount < 0 ? "-" : (changeAmount == 0 ? "0" : retail.format_qty_default(changeAmount)));
  }

  /**
   * Shows the change dialog, or picks a button automatically, and hands the chosen button to
   * ChangeDialogActionRunner.
   */
  final void showPaymentDialog(String paymentAmount) {
    // When cash covers the total, a non-cash method selected in the combo is reset to its first
    // entry.
    if (nonCashEnabled && changeAmount >= 0 && paymentCombo.getSelectedIndex() > 0) {
      paymentCombo.setSelectedIndex(0);// kembali ke tunai
      Tdibayar.setToolTipText(null);
    }
    Toolkit key_checker = null;
    Boolean scroll_lock_on = false;
    // A threshold that is not numeric becomes 0, and 0 disables that threshold in
    // default_select_index.
    int save_qty_threshold = retail.is_number(retail.convert_null(retail.setting.get("Default Simpan jika banyak kurang dari"))) ? Integer.valueOf(retail.convert_null(retail.setting.get("Default Simpan jika banyak kurang dari"))).intValue() : 0;
    int save_total_threshold = retail.is_number(retail.convert_null(retail.setting.get("Default Simpan jika total kurang dari"))) ? Integer.valueOf(retail.convert_null(retail.setting.get("Default Simpan jika total kurang dari"))).intValue() : 0;
    // Button 0 becomes the default when the quantity or total reaches a non-zero threshold, or a
    // customer is chosen. With a quantity threshold of 10 and 12 items, the default is 0.
    // Otherwise button 1 is the default only for users holding the matching access right.
    int default_select_index = ((totalQty >= save_qty_threshold && save_qty_threshold != 0) || (grandTotal >= save_total_threshold && save_total_threshold != 0) || Ccode_agent.getSelectedIndex() > 0 ? 0 : (retail.hak_akses.indexOf("'Default Tombol Simpan di Dialog Kembali'") >= 0 ? 1 : 0));
    // In automatic mode the dialog is not shown at all, so its labels are left untouched.
    Boolean is_auto_trigger = retail.hak_akses.indexOf("'Otomatis Print/Simpan di Dialog Kembali'") >= 0;
    if (is_auto_trigger) {
      key_checker = Toolkit.getDefaultToolkit();
      scroll_lock_on = key_checker.getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
    }
    else if (changeAmount >= 0) {
      changeValueLabel.setText(" " + (changeAmount == 0 ? "0" : retail.format_qty_default(changeAmount)) + "    ");
      paidLabel.setText("     " + retail.format_amount_default(paymentAmount));
    }
    else {
      changeValueLabel.setText(" -            ");
      paidLabel.setText("     -        ");
    }
    // with automatic mode an active Scroll Lock switches to the other default button
    int input = !is_auto_trigger ? JOptionPane.showOptionDialog(this, paymentDialogParts, retail.translate_lower_title("Kembali"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.change_icon, retail.change_options, retail.change_options[default_select_index]) : (scroll_lock_on ? (default_select_index + 1) % 2 : default_select_index);
    retail.dialog_answered = true;
    // Scroll Lock is switched off after use, so the next sale again takes the normal default. In
    // automatic mode, (d+1)%2 turns 0 into 1 and 1 into 0.
    if (scroll_lock_on) key_checker.setLockingKeyState(KeyEvent.VK_SCROLL_LOCK, false);

    // The chosen action runs later on the event queue, after this handler returns.
    SwingUtilities.invokeLater(new ChangeDialogActionRunner(this, input, is_auto_trigger));
  }

  /**
   * Returns the customer's point total including this sale, and updates pointCombo when the
   * database holds a different value.
   */
  private int refreshPoints() {
    if (!pointsEnabled) return 0;
    // The starting value is non-zero only when saving is still pending and printing happens before
    // saving. It is then addedPoints, minus savedPoints if an invoice number is already stored.
    int newPoint = (Bsimpan.isEnabled() && retail.convert_null(retail.setting.get("Print Sebelum Simpan")).toLowerCase().equals("ya") ? (savedInvoice.isEmpty() ? 0 : -savedPoints) + addedPoints : 0);
    int customer_index = Ccode_agent.getSelectedIndex();
    // With no customer (index 0 or -1) the database is not queried.
    if (customer_index <= 0) return newPoint;
    int oldPoint = Integer.valueOf(pointCombo.getSelectedItem().toString());
    // For a negative divisor other than -100, stored points are divided by its absolute value:
    // divisor -1000 and 25300 stored points read as 25.
    tableDb.exec("SELECT " + (pointDivisor < 0 && pointDivisor != -100 ? "FLOOR(poin/" + Math.abs(pointDivisor) + ")" : "poin") + " FROM pelanggan WHERE id = " + ((jcdb_item) Ccode_agent.getSelectedItem()).get_id(), null, true);
    // On a read failure the value falls back to the combo's points plus the points for this sale.
    if (!tableDb.err_msg.equals("")) {
      showError(retail.translate_title("Pembacaan Data Pelanggan Untuk Refresh Poin"));
      return oldPoint + addedPoints;
    }
    try {
      while (tableDb.rs.next()) newPoint += tableDb.rs.getInt(1);
      tableDb.rs.close();
    } catch (Exception err) {
    }
    // The combo entry is swapped while comboIndex is 0 so its listeners ignore the change; the
    // state is then set back to -13.
    if ((oldPoint + addedPoints) != newPoint) {
      // pointCombo is addressed with Ccode_agent's index, so both combos must list customers in
      // the same order.
      comboIndex=0;
      pointCombo.removeItemAt(customer_index);
      pointCombo.insertItemAt(newPoint - addedPoints, customer_index);
      pointCombo.setSelectedIndex(customer_index);
      updatePointLabel();
      comboIndex=-13;
    }
    return newPoint;
  }

  /**
   * Builds the receipt header rows, in a compact list layout or a fixed six-row grid.
   */
  public Object[][] title_header() {
    // A saved sale uses the stored invoice number with any "//" removed; an unsaved reprint prints
    // an empty number.
    final String no_faktur = isNewTransaction.booleanValue() ? invoiceField.getText().trim() : (savedInvoice.isEmpty() ? "" : savedInvoice.replace("//", ""));
    // Only a new transaction takes a fresh time, so reprints keep the first print's time.
    if (isNewTransaction) transactionTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
    final Boolean costumer_selected = Ccode_agent.getSelectedIndex() > 0;
    final Boolean due_date_selected = nonCashEnabled && paymentCombo.getSelectedIndex() > 0;
    if (nonCashEnabled) print_copies = paymentCopies[paymentCombo.getSelectedIndex()];
    // Each row is added only if its setting exists. Company and address are skipped only when
    // empty, while the other rows are skipped when set to "hide".
    if (compactPrint)
    {
      java.util.ArrayList<Object[]> list = new java.util.ArrayList<>();
      String tmp;
      if ((tmp = retail.setting.get("Nama Perusahaan")) != null && !tmp.equals("")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Alamat")) != null && !tmp.equals("")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Tag")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      // A spacer row is added only when some company line was added above it.
      if(list.size() > 0) list.add(new Object[]{"    "});
      list.add(new Object[]{new SimpleDateFormat("EEEE, d MMMM yyyy").format(dateChooser.getDate()) + " - " + transactionTime});
      if ((tmp = retail.setting.get("Print No. Faktur")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, ":  " + no_faktur});
      if ((tmp = retail.setting.get("Print Kasir")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, ":  " + retail.nama});
      if ((tmp = retail.setting.get("Print Kepada Yth.")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, ":  " + (costumer_selected ? customerNameCombo.getSelectedItem().toString() : "-")});
      if ((tmp = retail.setting.get("Print Kode Pelanggan")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, ":  " + (costumer_selected ? Ccode_agent.getSelectedItem().toString() : "-")});
      // toArray fills temp with the list's own row arrays, so rows keep their length of 1 or 2.
      Object[][] temp = new Object[list.size()][2];
      list.toArray(temp);
      return temp;
    }
    String tmp;
    // Each caption falls back to a default text when its setting is missing or "hide".
    String tag = (tmp = retail.setting.get("Tag")) != null && !tmp.equals("hide") ? tmp : "    ", customer_caption = (tmp = retail.setting.get("Print Kepada Yth.")) != null && !tmp.equals("hide") ? tmp : "Kepada Yth.", customer_code_caption = (tmp = retail.setting.get("Print Kode Pelanggan")) != null && !tmp.equals("hide") ? tmp : "Kode Pelanggan", invoice_caption = (tmp = retail.setting.get("Print No. Faktur")) != null && !tmp.equals("hide") ? tmp : "No. Faktur", cashier_caption = (tmp = retail.setting.get("Print Kasir")) != null && !tmp.equals("hide") ? tmp : "    ";
    // Six rows: left cells hold company, tag, invoice and cashier; cells 4 and 5 hold right-side
    // captions and values. The other cells are spacing.
    Object[][] temp = {
        {retail.convert_null(retail.setting.get("Nama Perusahaan"))},
        {retail.convert_null(retail.setting.get("Alamat")), "    ", "    ", "    ", new SimpleDateFormat("EEEE, d MMMM yyyy").format(dateChooser.getDate()) + " - " + transactionTime},// tanggal
        {tag, "    ", "    ", "    ", customer_caption, ":  " + (costumer_selected ? customerNameCombo.getSelectedItem().toString() : "-")},
        {"    ", "    ", "    ", "    ", customer_code_caption, ":  " + (costumer_selected ? Ccode_agent.getSelectedItem().toString() : "-")},
        {invoice_caption, ":  " + no_faktur, "    ", "    ", due_date_selected ? "Tgl. Jatuh Tempo" : "", due_date_selected ? ":  " + new SimpleDateFormat("d MMMM yyyy").format(dueDateChooser.getDate()) : ""},
        {cashier_caption, ":  " + retail.nama},
    };

    // A delivery-note print swaps the cashier row for a blank pair and puts the customer address
    // in the due-date cells of row temp.length - 2. This needs a selected customer item in
    // Ccode_agent.
    if (this.Bprint.getText().toLowerCase().contains(retail.translate_plain("Surat Jalan").toLowerCase())) {
      // Replaces the cashier row.
      temp[temp.length - 1] = new Object[]{"", ""};
      tableDb.exec("SELECT alamat FROM pelanggan WHERE id = " + ((jcdb_item) Ccode_agent.getSelectedItem()).get_id(), null, true);
      if (!tableDb.err_msg.equals("")) {
        showError(retail.translate_plain("Pembacaan Data Pelanggan Untuk ") + retail.translate_plain("Surat Jalan"));
        // On a read error the header is returned without the address.
        return temp;
      }
      try {
        if (tableDb.rs.next()) {
          temp[temp.length - 2][4] = retail.translate_title("Alamat");
          temp[temp.length - 2][5] = ":  " + tableDb.rs.getString(1);
        }
        tableDb.rs.close();
      } catch (Exception err) {
      }
    }
    return temp;
  }

  /**
   * Builds the rows printed after the item table: totals and points, a delivery-note signature
   * block, or the default footer.
   */
  public Object[][] table_summary() {
    if (compactPrint) {
      // Called first because it can rewrite pointCombo before the point rows are formatted.
      final int newPoint = refreshPoints();
      final Boolean costumer_selected = Ccode_agent.getSelectedIndex() > 0;
      java.util.ArrayList<Object[]> list = new java.util.ArrayList<>();
      String tmp;
      // Tax counts as shown when its label is neither blank nor the formatted zero.
      final Boolean tax_shown = this.taxLabel.getText().trim().length() > 0 && !this.taxLabel.getText().trim().equals(retail.format_qty_default(0));
      // The subtotal row appears only when a discount or a tax makes it differ from the total.
      if ((tmp = retail.setting.get("Print Sub Total")) != null && !tmp.equals("hide") && (this.discountAmount > 0 || tax_shown)) list.add(new Object[]{tmp, retail.translate_plain(" : Rp. "), this.subtotalLabel.getText()});
      if ((tmp = retail.setting.get("Print Potongan")) != null && !tmp.equals("hide") && this.discountAmount > 0) list.add(new Object[]{tmp, retail.translate_plain(" : Rp. "), this.discountLabel.getText()});
      if ((tmp = retail.setting.get("Print PPN")) != null && !tmp.equals("hide") && tax_shown) list.add(new Object[]{tmp, retail.translate_plain(" : Rp. "), this.taxLabel.getText()});
      if ((tmp = retail.setting.get("Print Total")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, retail.translate_plain(" : Rp. "), retail.format_qty_default(grandTotal)});
      String change_caption = retail.convert_null(retail.setting.get("Print Kembali")),
          paid_caption = retail.convert_null(retail.setting.get("Print Dibayar"));
      Object paymentVal = this.Tdibayar.getDocument().getProperty("plain_num");
      // Shows "-" when underpaid. With decimal input the formatted plain_num is used; otherwise
      // the field text is printed as typed.
      String paymentAmount = this.changeAmount < 0 ? "-" : (decimalInput && paymentVal != null ? retail.format_qty_default(((Integer) paymentVal).intValue()) : Tdibayar.getText());
      // "variable" shows the non-cash payment instead when it covers the whole total
      if (paid_caption.toLowerCase().equals("variable")) {
        paid_caption = "Dibayar";
        int payment_id = nonCashEnabled ? ((jcdb_item) paymentCombo.getSelectedItem()).get_id() : 0;
        // Requires no change due, a non-cash method with a non-zero id, and a non-cash amount
        // exactly equal to grandTotal. The method's name then replaces "Dibayar", and the change
        // row is dropped through its empty caption.
        if (changeAmount <= 0 && payment_id != 0 && (nonCashEnabled && nonCashField.getDocument().getProperty("plain_num") != null ? ((Integer) nonCashField.getDocument().getProperty("plain_num")).intValue() : 0) == grandTotal) {
          paid_caption = paymentCombo.getSelectedItem().toString();
          paymentAmount = nonCashField.getText();
          change_caption = "";
        }
      }
      // Captions of 0 or 1 characters suppress their row.
      if(paid_caption.length() > 1) list.add(new Object[]{paid_caption, retail.translate_plain(" : Rp. "), paymentAmount});
      if(change_caption.length() > 1) list.add(new Object[]{change_caption, retail.translate_plain(" : Rp. "), changeAmount < 0 ? "-" : retail.format_qty_default(changeAmount)});
      if (this.extraAmount > 0) list.add(new Object[]{extraCaption, retail.translate_plain(" : Rp. "), retail.format_qty_default(extraAmount)});
      if ((tmp = retail.setting.get("Print Jumlah Item")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, " : " + retail.format_int_places(totalQty, qtyDecimalInput ? -retail.qty_decimals : 0)});
      // The previous balance is derived as the new total minus the points for this sale.
      if ((tmp = retail.setting.get("Print Poin Sebelumnya")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, " : " + (costumer_selected ? (Object) (newPoint - addedPoints) : "-")});
      if ((tmp = retail.setting.get("Print Poin Tambahan")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, " : " + (costumer_selected ? (Object) Math.abs(addedPoints) : "-")});
      if ((tmp = retail.setting.get("Print Total Poin")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp, " : " + (costumer_selected ? (Object) newPoint : "-")});
      if ((tmp = retail.setting.get("Print Last Three")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Print Last Two")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Print Last One")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Print Last One1")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Print Last One2")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      if ((tmp = retail.setting.get("Print Last One3")) != null && !tmp.equals("hide")) list.add(new Object[]{tmp});
      // As in the header, each row keeps its own length after toArray.
      Object[][] temp = new Object[list.size()][3];
      list.toArray(temp);
      return temp;
    }
    // A delivery note prints four signature columns: label, underline and date rows, with padding
    // cells between them.
    if(this.Bprint.getText().toLowerCase().contains(retail.translate_plain("Surat Jalan").toLowerCase())){
      Object[][] temp = new Object[6][];
        temp[0] = new Object[] {"","",""};
        Object[] signer = new Object[11];signer[0] = retail.repeat_char(' ', 60);signer[1] = retail.translate_plain("Diproses oleh:   ");signer[2] = retail.repeat_char(' ', 95);signer[3] = retail.translate_plain("Disetujui oleh:  ");signer[4] = retail.repeat_char(' ', 95);signer[5] = retail.translate_plain("Diantar oleh:    ");signer[6] = retail.repeat_char(' ', 95);signer[7] = retail.translate_plain("Diterima oleh:   "); signer[8] = signer[9] = signer[10] = "";
        temp[1] = signer;
        temp[2] = new Object[] {"","",""};
        temp[3] = new Object[] {"","",""};
        temp[4] = new Object[] {retail.repeat_char(' ', 60),"-----------------",retail.repeat_char(' ', 95),"-----------------",retail.repeat_char(' ', 95),"-----------------",retail.repeat_char(' ', 95),"-----------------", "","",""};
        temp[5] = new Object[] {retail.repeat_char(' ', 60),"Tgl:             ",retail.repeat_char(' ', 95),"Tgl:             ",retail.repeat_char(' ', 95),"Tgl:             ",retail.repeat_char(' ', 95),"Tgl:             ", "","",""};

      return temp;
    }
    String tmp;
    // Without a "Print Last One" setting, a fixed no-return note is printed.
    String footer_note = (tmp = retail.setting.get("Print Last One")) != null && !tmp.equals("hide") ? tmp : "NB. Barang yang sudah dibeli tidak dapat ditukar/dikembalikan.";
    String item_count_caption = (tmp = retail.setting.get("Print Jumlah Item")) != null && !tmp.equals("hide") ? tmp : "";
    String discount_caption = (tmp = retail.setting.get("Print Potongan")) != null && !tmp.equals("hide") ? tmp : "";
    String tax_caption = (tmp = retail.setting.get("Print PPN")) != null && !tmp.equals("hide") ? tmp : "";
    // Five rows: footer and item count, signature captions with the subtotal, discount, tax, then
    // signature lines with the total taken from Ltotal_blink.
    Object[][] temp = {
        {footer_note, "    ", item_count_caption, item_count_caption.equals("") ? "" : ": ", item_count_caption.equals("") ? "" : retail.format_int_places(totalQty, qtyDecimalInput ? -retail.qty_decimals : 0)},
        {retail.repeat_char(' ', 40), retail.translate_lower_title("Pelanggan,"), retail.repeat_char(' ', 165), retail.translate_plain("Hormat Kami,"), retail.translate_plain("Sub Total"), retail.translate_plain(":  Rp. "), this.subtotalLabel.getText() },
        {discount_caption, discount_caption.equals("") ? "" : retail.translate_plain(":  Rp. "), discount_caption.equals("") ? "" : this.discountLabel.getText() },
        {tax_caption, tax_caption.equals("") ? "" : retail.translate_plain(":  Rp. "), tax_caption.equals("") ? "" : this.taxLabel.getText() },
        {retail.repeat_char(' ', 40), "-----------", retail.repeat_char(' ', 165), "---------", retail.translate_lower_title("Total"), retail.translate_plain(":  Rp. "), this.Ltotal_blink.getText() }
    };
    return temp;
  }

  /**
   * Method ceck bayar untuk mengetahui apakah pembayaran bisa dilayani berdasarkan
   * total nilai dan pecahan uang yang di set dalam denomination
   */
  final Boolean canPayWithAmount(int amount) {
    // Without cents, any positive change is accepted only when the typed text ends in a period and
    // two digits.
    if(!retail.cents_enabled && changeAmount > 0) return Tdibayar.getText().trim().matches("^.+(\\.\\d{2})$");//floating point
    if (changeAmount == 0) return true;
    // Only change below the largest note, with a total that is not a multiple of it, is checked
    // further; every other case returns false.
    if (changeAmount < denominations[0] && grandTotal % denominations[0] != 0) {
      // notes that make up the change
      int amount_copy = changeAmount;
      // The greedy split of the change: 6500 becomes 5000, 1000 and 500.
      ArrayList change_notes = new ArrayList();
      for (int denom : denominations) {
        while (amount_copy >= denom) {
          amount_copy -= denom;
          change_notes.add(denom);
        }
        if (amount_copy == 0) break;
      }
      // Next, the payment is split greedily, skipping any note whose running count would match a
      // change note, so the customer is not handing over a note they would get back. Each
      // remainder in notes marks a point where a pass stops; it is seeded with the change.
      amount_copy = amount;
      Boolean restarted = false;
      ArrayList notes = new ArrayList();
      notes.add(amount - grandTotal);
      for (int x = 0; x < denominations.length; x++) {
        int denom = denominations[x];
        int duplicate_checker = 0;
        // Paying a multiple of the note that equals the total is rejected: a 50000 total paid with
        // 100000 returns false.
        if (amount > grandTotal && grandTotal == denom && amount % denom == 0) return false;
        while (amount_copy >= denom) {
          duplicate_checker += denom;
          if (amount_copy > denom && notes.contains(amount_copy - denom)) break;
          if (!change_notes.contains(duplicate_checker)) {
            amount_copy -= denom;
            // Returns true once the payment is used up. For total 43500 paid with 50000, one 50000
            // note is taken and nothing is left.
            if (amount_copy == 0) return true;
            continue;
          }
          // When notes were already taken before this denomination, the current remainder is
          // recorded and the scan restarts from the largest note, stopping at that remainder next
          // time.
          if (amount_copy + duplicate_checker - denom < amount) {
            notes.add(amount_copy);
            x = -1;
            restarted = true;
          }
          amount_copy = amount;
          break;
        }
        if (restarted) restarted = false;
      }
      return false;
    }
    return false;
  }

  /**
   * After the base handling, switches all rows to the newly chosen price type according to
   * priceChangeMode: "ignore" keeps the current prices and type, "confirm" asks per row, and any
   * other mode applies silently.
   */
  @Override
  final void onPriceTypeChanged(JComboBox box){
    super.onPriceTypeChanged(box);
    updatePointLabel();
    if(!priceTypeEnabled || table.getRowCount()==0) return;

    int target_price_idx = priceTypeCodes[box.getSelectedIndex()];
    if(priceTypeIndex == target_price_idx) return;
    if(!priceChangeMode.equals("ignore")) priceTypeIndex = target_price_idx; else return;

    // walk every row once, starting from the selected one
    int i = -99, i_confirm = table.getSelectedRow() == -1 ? table.getRowCount() : table.getSelectedRow(), i_col = table.getSelectedColumn() == -1 ? 0 : table.getSelectedColumn();
    // Records whether confirmation moved the selection, so it can be put back at the end.
    Boolean selection_moved = false;
    // Starts at the sentinel -99, wraps past the last row to row 0, and stops on returning to the
    // start row.
    while (i != i_confirm) {
      if(i == -99) i = i_confirm;
      // The row currently being edited is skipped.
      if (table.isEditing() && table.getEditingRow() == (i)) {
        if (++i >= table.getRowCount()) i = 0;
        continue;
      }
      String lookup;
      // Empty code rows are skipped. If the start row itself is empty and above row 0, the start
      // moves up one row and the walk restarts through the sentinel.
      if ((lookup = tableDb.getValueAt(i, 0).toString()).isEmpty()) {
        if (i == i_confirm && i > 0) {
          i = -99;
          i_confirm--;
        } else if (++i >= table.getRowCount()) i = 0;
        continue;
      }
      // Recomputes the price with the new priceTypeIndex and the row's unit from column 7.
      int idx = codeCombo.my_index_of(lookup), possible_price = getPrice(idx, itemDetails.get(idx), tableDb.getStringAt(i, 7));
      if(possible_price != tableDb.getIntAt(i, 2)){
        Boolean choice = true;
        // Each differing row is selected and scrolled into view before the question is asked; only
        // the first button (index 0) applies the new price.
        if (priceChangeMode.equals("confirm")) {
          if (i != i_confirm) {
            selection_moved = true;
            table.setRowSelectionInterval(i, i);
            table.scrollRectToVisible(table.getCellRect(i, i_col, true));
          }
          if(box.isPopupVisible()) box.hidePopup();

          choice = 0 == JOptionPane.showOptionDialog(this, retail.translate_plain("\nApakah harga \"") + tableDb.getStringAt(i, 1) + retail.translate_plain("\" untuk Pelanggan \"") + customerNameCombo.getSelectedItem().toString() + retail.translate_plain("\" ingin diubah dari ") + retail.format_qty_default(tableDb.getIntAt(i, 2)) + retail.translate_plain(" menjadi ") + retail.format_qty_default(possible_price) + " ?\n\n\n\n", retail.translate_lower_title("Konfirmasi"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.confirm_icon, retail.confirm_options, null);
        }
        if (choice) tableDb.setValueAt(possible_price, i, 2);
      }
      if (++i >= table.getRowCount()) i = 0;
    }
    // Restores the selection to the start row after confirmations moved it.
    if (selection_moved) {
      table.setRowSelectionInterval(i_confirm, i_confirm);
      table.scrollRectToVisible(table.getCellRect(i_confirm, i_col, true));
    }
  }

}
