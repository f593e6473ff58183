package com.torlario.retail_base;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

// SKELETON: replaced by the full class (issue 4)
public abstract class Ftransaksi extends JDialog {
  public JTable_db table; public JButton Bsimpan, Bbaru, Bhapus, Bhapus_faktur, Brefresh, Bref, Blihat,
      Bnon_tunai, Btambah_agn, Btambah_brg, Bedit_brg; public JBprint Bprint; public JBexport_xls Bexport_xls;
  public JMenuItem menu_tambah; public JCdb Ccode_agent; public JLabel Lgambar; public String saved_code;
  db_connection tableDb, model, itemModel, itemTable, tableModel;
  JCdb codeCombo, itemCombo, nameCombo, Ckode, Citem, Csatuan, unitNames, keyLookup, paymentCombo; JComponent unitEditor;
  JComboBox comboKode, comboNama, customerNameCombo, customerCombo, Csupplier, pointCombo, depositCombo;
  JXDatePicker dateChooser, dueDateChooser, Dtanggal, tglFaktur; JTextField invoiceField, Tfaktur;
  String invoiceFormat, savedInvoice, faktur_id, transactionTime, jam, transactionName, jenis_transaksi,
      cancelQuery, sql_delete, extraCaption, priceChangeMode;
  Boolean isNewTransaction, manual_faktur, nonCashEnabled, show_non_tunai, pointsEnabled, priceTypeEnabled,
      decimalInput, qtyDecimalInput, decimal_qty, amountRounding, hasDecimals, unitColumnVisible,
      unitColumnEditable, unitEnabled, useMultiUnit, multi_satuan, satuan_editable, rupiahMode,
      autoRemoveEmpty, usePaketStock, print_barcode, print_label_rak, use_skip;
  boolean isPenjualan, editable, viewButtonEnabled, discount_listener_enabled, percent_listener_enabled, item_locked;
  int comboIndex, listenerState, previousRow, itemCount, item_count, totalQty, subtotal, totalAmount, grandTotal,
      discountAmount, extraAmount, addedPoints, savedPoints, pointDivisor, customerIndex, depositBalance,
      nonTunai, payment_mode, payFocusMode, focus_mode, ppn_percent, skip_count,
      current_value, last_value, current_discount, last_discount;
  int[] paymentCopies; Object last_item;
  JPanel panel, sidePanel, totalPanel; JComponent paymentPanel;
  JLabel paymentLabel, nomorLabel, validasiLabel, extraLabel, pointLabel, Ltotal_blink, Lsub_total, Lpotongan,
      Lppn, subtotalLabel, discountLabel, taxLabel, totalLabel;
  JTextField nomorField, validasiField, extraField, nonCashField, percent_field, subtotalField, discountField;
  ArrayList prices, itemDetails, unitList, unitIds, unitLabels, unitMap, diskon_data;
  ArrayList<int[]> satuan_keys; ArrayList<String> item_data;

  Ftransaksi(Window w, String type, String subtitle, Dialog.ModalityType m) { super(w, type, m); }
  static String translate(String s) { return retail.translate_plain(s); }
  static String translateTitle(String s) { return retail.translate_title(s); }
  static String translateValue(String s) { return retail.translate_lower_title(s); }
  static String format_amount(String s) { return retail.format_amount_default(s); }
  static String formatAmount(int n) { return retail.format_qty_default(n); }
  static String formatCurrency(int n) { return retail.format_qty_default(n); }
  static String formatQuantity(int n, int p) { return retail.format_int_places(n, p); }
  void initDatabase() {} void initTableColumns() {} void create_model() {} void setup_columns() {} void onPriceTypeChanged(JComboBox b) {}
  void row_selected(int r) {} void item_selected(String s) {} void showError(String s) {} void showErrorDialog(String s) {} void resetForm() {} void save() {}
  void markChanged(boolean b) {} void update_total(boolean b) {} void recalculate() {} void clearTotals() {} void setButtonsEnabled(Boolean b) {}
  void setAutoSave(Boolean b) {} void updateSaveState() {} void refreshUnit(int a, int b) {} void load_satuan(int a, int b) {}
  void updateItemField(String s) {} void show_gambar(String s) {} void loadRowCode(String s) {} void loadItem(String s) {} void finishEditing() {}
  void addItemByCode(String s) {} void syncCombo(JComboBox b) {} void onComboClosed(JComboBox b) {} void onRefresh() {} void beforeRowRemove() {}
  void afterRowRemove() {} void onRowSelected(int r) {} void onRowChanged(int a, int b) {} void reload_items(boolean b) {}
  int getPrice(int i, String a, String b) { return 0; } int get_harga(int i, String s) { return 0; } Boolean isValidSale() { return true; } Boolean is_valid_input() { return true; } String message(String s) { return s; }
  public void tambah_brg(String s) {} public void tambah_agn(String s) {} public void refresh_agn() {} public void refresh_agn(String s) {}
  public abstract Object[][] title_header(); public abstract Object[][] table_summary();
}
