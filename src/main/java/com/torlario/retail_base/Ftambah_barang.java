/*
 * Builds and runs a modal-style form for adding a product row to the barang table, where settings
 * and access rights decide which optional field groups (units, wholesale prices, minimum stock,
 * expiry date, quantity discounts, supplier, printing) exist at all. The constructor adds every
 * component to the panel in a fixed order, then one pass over the panel attaches input patterns
 * and listeners, restores earlier values by panel position and stacks label/field pairs in rows 40
 * px apart, after which groups are moved into place by hand. Saving runs in a listener that
 * replaces the inherited one on Bsimpan: it builds an INSERT ... SELECT whose optional column
 * groups and parameter array must grow in the same order, then writes the chosen image and
 * re-enables the print controls. The image buttons share gambarImage and imageExtension with the
 * save step, and the saved_* fields filled after a save are what title_header hands out for
 * printing.
 */
package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;

@SuppressWarnings("serial")
public class Ftambah_barang extends Ftambah {	
	
	/**
	 * Database-backed combos; satuan2Combo and satuan3Combo are only created when multi-unit mode
	 * is on, and supplierCombo and satuanCombo stay null when their feature is off, so every later
	 * use checks for null or sits behind the same flag.
	 */
	JCdb 
	supplierCombo 	= null,
	satuanCombo 	= null,
	satuan2Combo, satuan3Combo
	;
	
	private JLabel 
	supplierLabel, satuanLabel, satuan2Label, satuan3Label, isi2Label, isi3Label, 
	hargaGrosir1Label, hargaGrosir2Label, hargaGrosir3Label, stokMinLabel, kedaluwarsaLabel
	;
	/**
	 * Labels for the copy count and skip count beside the barcode print button; they exist only
	 * when barcode printing is enabled.
	 */
	JLabel	rangkapLabel, skipLabel;
	/**
	 * Small grey labels showing the margin beside the sale price and the three wholesale prices;
	 * created only with the 'Tampilkan Margin Harga Jual' access right, and the last three only
	 * with wholesale prices on.
	 */
	JLabel	marginLabel, marginLabel2, marginLabel3, marginLabel4;
	JTextField 
	barcodeField, stokField, ukuranField,
	beratField, omsetField, hargaBeliField, diskonBeliField,
	hargaJualField, diskonJualField,
	qty1Field, qty1PriceField,
	qty2Field, qty2PriceField,
	qty3Field, qty3PriceField,
	qty4Field, qty4PriceField, 
	isi2Field, isi3Field,
	hargaGrosir1Field, hargaGrosir2Field, hargaGrosir3Field,
	stokMinField, deskripsiField
	; 
	
	/**
	 * Created only when the expiry reminder setting is a number; otherwise it stays null and the
	 * save step leaves the expiry column out.
	 */
	JXDatePicker expiryPicker;
	
	public JBprint Bprint_barcode, Bprint_label_rak;
	
	public JButton Bambil_gambar;
	
	/**
	 * Image most recently loaded by the file or camera button; the save step writes it to the
	 * image directory and then sets it back to null.
	 */
	BufferedImage gambarImage = null;
	
	/**
	 * File extension of the loaded image including its leading dot, such as ".jpg"; the save step
	 * drops the dot before choosing the image writer.
	 */
	String imageExtension = "";
	
	final JButton hapusGambarButton;
	
	/**
	 * Minimum barcode length that makes the form remember and restore its values between openings
	 * and that each code in a comma list must reach; 1000 when the config value is not a number.
	 */
	int panjang_barcode_masuk;
	
	String def_tgl;
	
	/**
	 * Barcode and stock text present right after construction; clearFields restores these two
	 * instead of blanking them.
	 */
	private String init_barcode_, init_stok_;
	
	JComboBox rangkapCombo;
	
	public JComboBox Cskip;
	Object last_item; String item_code = ""; Boolean items_changed = false; // the code of the item saved last
	
	/**
	 * Each flag is true only when its setting reads "ya" in any letter case; the constructor turns
	 * all three off when the form opens with an initial barcode.
	 */
	Boolean 
	cetak_barcode_enabled = retail.convert_null(retail.setting.get("Aktifkan Printer Barcode")).toLowerCase().equals("ya"),
	cetak_label_rak_enabled = retail.convert_null(retail.setting.get("Aktifkan Printer Label Rak")).toLowerCase().equals("ya"),
	skip_enabled = retail.convert_null(retail.setting.get("Aktifkan Skip Label di Printer Barcode")).toLowerCase().equals("ya")
	;	
	
	/**
	 * Falls back to 3 copies when the setting is not a number; it also sets how many entries the
	 * skip combo gets.
	 */
	int default_rangkap_barcode = retail.is_number(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode"))) ?
			Integer.valueOf(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode"))): 3;	
	
	/**
	 * Values of the last successful save, read by title_header when a label is printed; they are
	 * only updated when a print option is enabled, except saved_barcode which is set on every
	 * successful save.
	 */
	String saved_barcode = "", saved_nama = "", saved_harga_jual = "", saved_deskripsi = "";
	
	/**
	 * These flags are static, so the settings are read once when the class loads; changing a
	 * setting later has no effect on them until the class is loaded again.
	 */
	static	Boolean 
	duplikasi_nama_enabled	= retail.convert_null(retail.setting.get("Duplikasi Nama Barang")).toLowerCase().equals("ya"),
	qty_format_enabled = retail.qty_decimal_enabled,
	diskon_percent_enabled = retail.amount_decimal_enabled
	;
	
	public Ftambah_barang(Window parent) {
		this(parent, "", null);
	}
	
	public Ftambah_barang(Window parent, String init_barcode) {
		this(parent, init_barcode, null);
	}
	
	String[] saved_form_values;
	
	/**
	 * Width is 970 px, or 1020 px when quantity discounts add their extra row of fields; height
	 * follows the main frame.
	 */
	public Ftambah_barang(Window parent, String init_barcode, String[] form_values) {
		super(parent, "Tambah Barang", new Dimension(
				970 + (retail.convert_null(retail.setting.get("Aktifkan Diskon Quantity"))
						.toLowerCase().equals("ya") ? 50 : 0), retail.main_frame.getHeight()));
		
		// Read from the connection config rather than the settings table; a value such as "8"
		// means only barcodes of 8 or more characters trigger value restoring.
		panjang_barcode_masuk = retail.is_number(db_connection.cfg.get("panjang_barcode_masuk_history_tambah_barang")) ?
				Integer.valueOf(db_connection.cfg.get("panjang_barcode_masuk_history_tambah_barang")) : 1000;
		
		def_tgl = "2011-11-11"; // hardcode expiry date default
		
		title = "Tambah Data Barang";
		
		// Values captured by an earlier form, indexed by panel position; they are applied in the
		// component pass below only when the initial barcode is long enough.
		if (form_values != null)
			saved_form_values = form_values;
		
		// A form opened with a given barcode never shows the print controls, because these
		// instance flags are cleared before any print button is built.
		if (init_barcode.length() > 0) {
			cetak_barcode_enabled = false;
			cetak_label_rak_enabled = false;
			skip_enabled = false;
		}
		
		Boolean diskon_qty_enabled = retail.convert_null( retail.setting.get(
			"Aktifkan Diskon Quantity")).toLowerCase().equals("ya");
		
		JLabel
		nameLabel, barcodeLabel, stokLabel
		;
		
		nameLabel = new JLabel(translateCaption("Nama Barang"), JLabel.RIGHT);
		// The x position shifts 20 px left when the wider quantity-discount layout is active.
		nameLabel.setBounds(diskon_qty_enabled ? 30: 50, 80, 150, 35);
		panel.add(nameLabel);
		
		nameField = new JTextField(50);
		// Placed 15 px to the right of panel component 3 and 3 px below its top, so nameField
		// depends on the order in which components were added before this point.
		nameField.setBounds(panel.getComponent(3).getX() + 
				panel.getComponent(3).getWidth() + 15, 
				panel.getComponent(3).getY() + 3, 200, 29);
		panel.add(nameField);	
		
		barcodeLabel = new JLabel(translateCaption("Kode Barang")
				+ translateLabel(" (barcode)"), JLabel.RIGHT);
		panel.add(barcodeLabel);
		
		// The column count also becomes the maximum length in the input pattern built below, so
		// 1500 columns leave room for a comma-separated list of barcodes when duplicate names are
		// allowed.
		barcodeField = new JTextField( duplikasi_nama_enabled ? 1500 : 30);
		panel.add(barcodeField);
		barcodeField.setToolTipText(translateLabel("scan barcode"));
		barcodeField.setName("barcode target");
		barcodeField.setText(init_barcode);
		// Kept so clearFields can put the initial barcode back after each save instead of emptying
		// the field.
		init_barcode_ = barcodeField.getText();	
		
		stokLabel = new JLabel(translateHeader("Stok"), JLabel.RIGHT);
		panel.add(stokLabel);
		
		stokField = new JTextField(4);
		panel.add(stokField);		
		
		// A product created from a parent window whose class name contains "Fpenjualan" starts
		// with stock 1, unless earlier values are being restored.
		if (init_barcode.length() > 0 && saved_form_values == null && parent.getClass().getName().indexOf("Fpenjualan") >= 0)
			stokField.setText("1");
		init_stok_ = stokField.getText();
		
		Boolean satuan_enabled 	= retail.convert_null(retail.setting.get(
				"Tampilkan Satuan")).toLowerCase().startsWith("ya");
		
		if (satuan_enabled) {
			satuanLabel = new JLabel(translateHeader("Satuan"), JLabel.RIGHT);
			panel.add(satuanLabel);
			
			// In multi-unit mode its first entry is removed further down, after the second and
			// third unit combos have been built from it.
			satuanCombo = new JCdb("barang_satuan");
			panel.add(satuanCombo);
		}
		
		JLabel ukuranLabel = new JLabel(translateHeader("Ukuran / Size"), JLabel.RIGHT);
		panel.add(ukuranLabel);
		
		ukuranField = new JTextField(30);
		panel.add(ukuranField);
		
		JLabel beratLabel = new JLabel(translateHeader("Berat (gram)"), JLabel.RIGHT);
		panel.add(beratLabel);
		
		beratField = new JTextField(6);
		panel.add(beratField);
		
		JLabel omsetLabel = new JLabel(translateHeader("Omset / bln"), JLabel.RIGHT);
		panel.add(omsetLabel);
		
		omsetField = new JTextField(4);
		panel.add(omsetField);
		
		JLabel deskripsiLabel = new JLabel(translateCaption("Deskripsi Barang"), JLabel.RIGHT);
		panel.add(deskripsiLabel);
		
		// 255 columns means the input pattern allows at most 255 characters of description.
		deskripsiField = new JTextField(255);
		panel.add(deskripsiField);
		
		JLabel hargaBeliLabel = new JLabel(translateCaption("Harga Beli") 
			+ " (" + translateLabel("Rp.") + ")", JLabel.RIGHT);
		panel.add(hargaBeliLabel);
		
		hargaBeliField = new JTextField(9);
		panel.add(hargaBeliField);
		
		
		JLabel diskonBeliLabel = new JLabel(translateCaption("Diskon Beli"), JLabel.RIGHT);
		panel.add(diskonBeliLabel);
		
		diskonBeliField = new JTextField(2);
		panel.add(diskonBeliField);
		
		// Access rights are a string of quoted names, so the check looks for the quoted right name
		// anywhere in it.
		Boolean supplier_enabled 	= retail.hak_akses.indexOf("'Supplier di Fitur Barang'") >= 0;
			
		if (supplier_enabled) {
			supplierLabel = new JLabel(translateLabel("Supplier"), JLabel.RIGHT);
			panel.add(supplierLabel);
			
			// The ORDER BY puts supplier id 1 first by giving it the sort key -111, and sorts the
			// rest by name.
			String supplier_query = "SELECT id, name, code, kontak, diskon FROM supplier ORDER BY IF(id=1,-111,name)";
			
			supplierCombo = new JCdb(supplier_query);
			
			if (supplierCombo.getItemCount() == 0) { // buat supplier umum jika belum ada supplier
				// The general supplier is created with id 1, the same id used as the supplier
				// value when the supplier feature is off; the combo is only rebuilt when the
				// insert reported no error.
				dbConnection.exec("INSERT INTO supplier (id,code,name,kontak,no_hp,no_telp,kota,alamat,diskon) VALUES (1,'U','Umum','','','','','',0)", null, true);
				if (dbConnection.err_msg.equals(""))
					supplierCombo = new JCdb(supplier_query);
			}
			panel.add(supplierCombo);
		}

		JLabel hargaJualLabel = new JLabel(translateCaption("Harga Jual") 
			+ " (" + translateLabel("Rp.") + ")", JLabel.RIGHT);
		panel.add(hargaJualLabel);
		
		hargaJualField = new JTextField(9);
		panel.add(hargaJualField);
		
		JLabel diskonJualLabel = new JLabel(translateCaption("Diskon Jual"), JLabel.RIGHT);
		panel.add(diskonJualLabel);
		
		diskonJualField = new JTextField(2);
		panel.add(diskonJualField);
		
		// diskon quantity
		String harga_atau_diskon = translateHeader(
				retail.convert_null(retail.setting.get(
						"Harga Qty Progressive")).toLowerCase().equals("ya") ? 
						"Harga" : "Diskon");;
		
		// The quantity-discount fields are always created and stay in the panel and in the INSERT;
		// when the feature is off they are only hidden.
		JLabel qty1Label 		= new JLabel("Qty1", JLabel.RIGHT);
		panel.add(qty1Label);
		
		qty1Field 		= new JTextField(4);
		qty1Field.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty1Field);
		
		JLabel qty1PriceLabel 		= new JLabel(harga_atau_diskon, JLabel.RIGHT);
		panel.add(qty1PriceLabel);
		
		qty1PriceField 		= new JTextField(9);
		qty1PriceField.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty1PriceField);
		
		JLabel qty2Label 		= new JLabel("Qty2", JLabel.RIGHT);
		panel.add(qty2Label);
		
		qty2Field 		= new JTextField(4);
		qty2Field.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty2Field);
		
		JLabel qty2PriceLabel 	= new JLabel(harga_atau_diskon, JLabel.RIGHT);
		panel.add(qty2PriceLabel);
		
		qty2PriceField 		= new JTextField(9);
		qty2PriceField.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty2PriceField);
		
		JLabel qty3Label 		= new JLabel("Qty3", JLabel.RIGHT);
		panel.add(qty3Label);
		
		qty3Field 		= new JTextField(4);
		qty3Field.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty3Field);
		
		JLabel qty3PriceLabel 	= new JLabel(harga_atau_diskon, JLabel.RIGHT);
		panel.add(qty3PriceLabel);
		
		qty3PriceField 		= new JTextField(9);
		qty3PriceField.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty3PriceField);
		
		JLabel qty4Label 		= new JLabel("Qty4", JLabel.RIGHT);
		panel.add(qty4Label);
		
		qty4Field 		= new JTextField(4);
		qty4Field.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty4Field);
		
		JLabel qty4PriceLabel 		= new JLabel(harga_atau_diskon, JLabel.RIGHT);
		panel.add(qty4PriceLabel);
		
		qty4PriceField 		= new JTextField(9);
		qty4PriceField.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(qty4PriceField);
		
		// Multi-unit mode needs the unit display setting as well, because the extra combos are
		// built from satuanCombo.
		Boolean multi_satuan 	= satuan_enabled && 
				retail.convert_null(retail.setting.get("Multi Satuan"))
				.toLowerCase().equals("ya");
		
		if (multi_satuan) {
			
			satuan2Label = new JLabel(translateHeader("Satuan2"), JLabel.RIGHT);
			panel.add(satuan2Label);
			
			// satuan2Combo is built from satuanCombo while it still has its first entry, which is
			// why later index lookups into satuan2Combo and satuan3Combo add 1.
			satuan2Combo = new JCdb(satuanCombo);
			panel.add(satuan2Combo);
			
			isi2Label = new JLabel(translateHeader("Isi"), JLabel.RIGHT);
			panel.add(isi2Label);
			
			isi2Field = new JTextField(4);
			panel.add(isi2Field);
			
			satuan3Label = new JLabel(translateHeader("Satuan3"), JLabel.RIGHT);
			panel.add(satuan3Label);
			
			satuan3Combo = new JCdb(satuan2Combo);
			panel.add(satuan3Combo);
			
			isi3Label = new JLabel(translateHeader("Isi"), JLabel.RIGHT);
			panel.add(isi3Label);
			
			isi3Field = new JTextField(4);
			panel.add(isi3Field);
			
			// The removal happens only in multi-unit mode, so in single-unit mode satuanCombo
			// keeps its empty first entry.
			satuanCombo.removeItemAt(0); // hapus field kosong
			
		}
		
		Boolean harga_grosir_enabled = retail.convert_null(retail.setting.get(
				"Multi Harga Jual")).toLowerCase().startsWith("ya");	
		
		if (harga_grosir_enabled) {
			
			hargaGrosir1Label = new JLabel(translateCaption("Harga Grosir") + " 1", JLabel.RIGHT);
			panel.add(hargaGrosir1Label);
			
			hargaGrosir1Field = new JTextField(9);
			panel.add(hargaGrosir1Field);
			
			hargaGrosir2Label = new JLabel(translateCaption("Harga Grosir") + " 2", JLabel.RIGHT);
			panel.add(hargaGrosir2Label);
			
			hargaGrosir2Field = new JTextField(9);
			panel.add(hargaGrosir2Field);
			
			hargaGrosir3Label = new JLabel(translateCaption("Harga Grosir") + " 3", JLabel.RIGHT);
			panel.add(hargaGrosir3Label);
			
			hargaGrosir3Field = new JTextField(9);
			panel.add(hargaGrosir3Field);
			
		}
		
		// Minimum stock is only offered when the reminder limit setting is exactly "stok_min",
		// ignoring case.
		Boolean stok_min_enabled 	= retail.convert_null(retail.setting.get(
			"Stok Reminder Limit")).toLowerCase().equals("stok_min");
		
		if (stok_min_enabled) {
			stokMinLabel = new JLabel(translateCaption("Stok Minimal"), JLabel.RIGHT);
			panel.add(stokMinLabel);
			
			stokMinField = new JTextField(2);
			panel.add(stokMinField);
		}
		
		Boolean expiry_enabled = retail.is_number(retail.convert_null(retail.setting.get(
				"Kedaluwarsa Reminder Days Before")));
		
		if (expiry_enabled) {
			kedaluwarsaLabel = new JLabel(translateCaption("Tgl. Kedaluwarsa"), JLabel.RIGHT);
			panel.add(kedaluwarsaLabel);
			
			expiryPicker = new JXDatePicker();
			// Dates are shown and parsed as yyyy-MM-dd, the same format used when restoring saved
			// values and when the save step formats the date.
			expiryPicker.setFormats(new DateFormat[] {new SimpleDateFormat("yyyy-MM-dd")});
			expiryPicker.setToolTipText("yyyy-mm-dd");
			expiryPicker.setLinkDay(new Date(), translateLabel("Hari ini") + ": {0, date, EEEE, yyyy-MM-dd}");
						
			expiryPicker.addPropertyChangeListener(new PropertyChangeListener() {
				
				@Override
				public void propertyChange(PropertyChangeEvent pce) {
					
					// Only a change of the selected date enables the buttons; other property
					// changes of the picker are ignored.
					if (!pce.getPropertyName().equals("date")) return;
					
					Bsimpan.setEnabled(true); // trigger isi form untuk enable button simpan dan refresh
					
					Bkosongkan.setEnabled(true);
					
				}
			});
			
			panel.add(expiryPicker);
		}
		
		final JLabel gambarLabel 		 	= new JLabel("[ " + 
			translateLabel("Gambar") + " ]", JLabel.CENTER);
		gambarLabel.setForeground(Color.GRAY);
		
		// pasang filter input, listener dan posisi tiap komponen
		for(int i = 0, j = 0 ; i < panel.getComponentCount() ; i++) {
			
			// One pass over everything added so far; components added after this loop (image
			// buttons, print controls, margin labels) get no pattern, no restored value and no row
			// placement.
			Component com = panel.getComponent(i);
			
			if (com instanceof JTextField) {
				
				final JTextComponent textComp = (JTextComponent) com;
				
				AbstractDocument doc = (AbstractDocument) textComp.getDocument();									
				
				// Every text field gets its own listener and document filter in this branch, so
				// each one keeps its own max_len and pattern.
				final JTextField mainField = (JTextField) com;
				
				final 
				JButton[] tombol2 = {
					Bsimpan, Bkosongkan
				};	
				
				// After a save re-enables printing, any edit that leaves a field non-empty
				// disables the print controls again, so a label is only printed for values that
				// were saved.
				if (cetak_barcode_enabled || cetak_label_rak_enabled)
					doc.addDocumentListener(new DocumentListener() {
						
						@Override
						public void removeUpdate(DocumentEvent e) {
							changedUpdate(e);
						}				
						
						@Override
						public void insertUpdate(DocumentEvent e) {
							changedUpdate(e);
						}
						
						@Override
						public void changedUpdate(DocumentEvent e) {
							
							// The print buttons are created after this loop, and restoring saved
							// values fires this listener earlier, so the null check keeps those
							// early edits from touching components that do not exist yet.
							if (mainField.getText().isEmpty()
									|| (cetak_barcode_enabled ? Bprint_barcode : Bprint_label_rak) == null)
								return;
							
							if (cetak_barcode_enabled) {
								Bprint_barcode.setEnabled(false);
								rangkapCombo.setEnabled(false);
								rangkapLabel.setEnabled(false);
								
								if (skip_enabled) {
									Cskip.setEnabled(false);
									skipLabel.setEnabled(false);									
								}
							}
							
							if (cetak_label_rak_enabled)
								Bprint_label_rak.setEnabled(false);							
						}
					});
				
				// The save and clear buttons travel with each field's document under the key
				// tombol_to_enable.
				doc.putProperty("tombol_to_enable", tombol2);
				
				String regex;
				String regex_akhir = "";
				// Starts as the field's column count and is reduced below when decimal digits take
				// part of the width.
				int max_len 	= mainField.getColumns();
				
				// These fields accept digits only; the remaining fields accept any characters up
				// to max_len.
				if (com == stokField || com == stokMinField
						|| com == beratField || com == omsetField
						|| com == hargaBeliField || com == hargaJualField
						|| com == diskonBeliField || com == diskonJualField
						|| com == qty1PriceField
						|| com == qty2PriceField
						|| com == qty3PriceField
						|| com == qty4PriceField
						|| com == isi2Field || com == isi3Field                                                                                    
						|| com == hargaGrosir1Field || com == hargaGrosir2Field || com == hargaGrosir3Field
						) {
					
					regex = "\\d{0,";
					
					// When sale prices may be entered as a margin, these four fields also accept a
					// leading "+" and a trailing "%".
					if ( (com == hargaJualField || 
							com == hargaGrosir1Field || 
							com == hargaGrosir2Field || 
							com == hargaGrosir3Field) 
							&& retail.convert_null(retail.setting.get("Input Harga Jual by % Margin of")).length() > 0
							) {
						
						regex = "^\\+?".concat(regex);
						regex_akhir = "([%]){0,1}"; // bisa ada atau gak bisa ada
					}
					
					if (diskon_percent_enabled) {	
						
						// angka desimal 2 digit untuk harga
						if (com == hargaBeliField || com == hargaJualField 
								|| com == hargaGrosir1Field || com == hargaGrosir2Field || com == hargaGrosir3Field
								|| com == qty1PriceField 
								|| com == qty2PriceField 
								|| com == qty3PriceField 
								|| com == qty4PriceField) {
							
							// Two columns are reserved for the decimal digits, so a 9-column price
							// field allows 7 digits before the separator.
							max_len 	-= 2; 
							
							regex_akhir = "[" + retail.decimal_separator + "]?[0-9]{0,2}" + regex_akhir;
						}
					}
					
					if (qty_format_enabled) {
						
						// angka desimal hanya untuk stok
						if (com == stokField) {	
							
							// The stock field gives up as many columns as the configured quantity
							// decimals, which then follow an optional separator.
							max_len 	-= retail.qty_decimal_digits; 
							
							// This replaces any earlier ending, which is possible because the
							// stock field is never one of the price fields.
							regex_akhir = "[" + retail.decimal_separator + "]?\\d{0," + retail.qty_decimal_digits + "}";
						}
					}

					if (regex_akhir.length() > 0)
						regex_akhir += "$";					
					
				} else
					regex = (retail.hak_akses.indexOf("'Otomatis update barcode EAN13 di Tambah Barang'") >= 0
							&& com == barcodeField ? "ean13" : "") + ".{0,";
				
				// For hargaJualField with 9 columns, margin input and decimal amounts on, the
				// pattern becomes "^\+?\d{0,7}", then the separator class with "?", "[0-9]{0,2}",
				// "([%]){0,1}" and "$"; a non-numeric field with 30 columns gets ".{0,30}".
				doc.setDocumentFilter( new PatternFilter( regex + max_len + "}" + regex_akhir ) );
				
				// Quantity-discount fields keep their default margin because they are only 30 to
				// 55 px wide.
				if (com != qty1Field 
						&& com != qty2Field 
						&& com != qty3Field 
						&& com != qty4Field 
						&& com != qty1PriceField 
						&& com != qty2PriceField 
						&& com != qty3PriceField 
						&& com != qty4PriceField 
						)
					textComp.setMargin(new Insets(0, 7, 0, 0));
				
				doc.addDocumentListener(retail.enable_on_change);
				
				// j counts every panel component, not only text fields, so saved_form_values must
				// come from the capture loop in the save step, which counts the same way.
				if (saved_form_values != null 
						&& init_barcode.length() >= panjang_barcode_masuk && com != barcodeField) { // earlier insertion ada
					// The barcode field is skipped so the new initial barcode is kept instead of
					// the previous one.
					textComp.setText(saved_form_values[j]);
				}
				
				textComp.addMouseListener(retail.contextMenuMouseListener);
			}
			
			if (com instanceof JComboBox) {
				
				((JComboBox) com).addItemListener(itemListener);
				
				if (saved_form_values != null 
						&& init_barcode.length() >= panjang_barcode_masuk) { // earlier insertion ada
					((JComboBox) com).setSelectedIndex(Integer.valueOf(saved_form_values[j]));
				}
				
			}
			
			if (com instanceof JXDatePicker) {
				// Only a 10-character value in yyyy-MM-dd form is restored; an empty saved date
				// leaves the picker unset, and a parse failure is ignored.
				if (saved_form_values != null 
						&& init_barcode.length() >= panjang_barcode_masuk
						&& saved_form_values[j].length() == 10) { // earlier insertion ada
					
					try {
						((JXDatePicker) com).setDate(
								new SimpleDateFormat("yyyy-MM-dd")
								.parse(saved_form_values[j]));
							} 
					catch (ParseException e) {	}
				}
			}
			
			// Incremented for every component, including labels, so the restore index stays equal
			// to the panel position.
			j++;
			
			if (com instanceof JLabel || com instanceof JTextField
					|| com instanceof JComboBox) {
				
				// BEGIN fitting bottoms and following with next row
				int idx_ = panel.getComponentZOrder(com);
				
				// Components at index 5 to 99 copy the x, width and height of the component two
				// places earlier and sit 40 px lower; with label/field pairs added alternately,
				// index 7 lands directly under index 5.
				if (idx_ >= 5 && idx_ < 100) {
					
					com.setBounds(panel.getComponent(idx_ - 2).getX(), panel.getComponent(idx_ - 2).getY() + 40,
							panel.getComponent(idx_ - 2).getWidth(), panel.getComponent(idx_ - 2).getHeight());
					
				}
				
				if (com instanceof JLabel) {
					
					JLabel saya = (JLabel) com;
					
					// Relies on each label being added immediately before its input, so the next
					// panel component is the one it labels.
					saya.setLabelFor(panel.getComponent(idx_ + 1));
					
					// Fixed mnemonics for the main fields; the labels listed at the end get none,
					// and any other label uses the first letter of its text.
					if (saya == nameLabel)
						saya.setDisplayedMnemonic('A');
					else if (saya == barcodeLabel)
						saya.setDisplayedMnemonic('D');
					else if (saya == stokLabel)
						saya.setDisplayedMnemonic('T');
					else if (saya == beratLabel)
						saya.setDisplayedMnemonic('(');
					else if (saya == omsetLabel)
						saya.setDisplayedMnemonic('M');
					else if (saya == hargaBeliLabel)
						saya.setDisplayedMnemonic('E');
					else if (saya == hargaJualLabel)
						saya.setDisplayedMnemonic('J');
					else if (saya == deskripsiLabel)
						saya.setDisplayedMnemonic('R');
					else if (saya == supplierLabel)
						saya.setDisplayedMnemonic('P');
					else if (saya == satuanLabel)
						saya.setDisplayedMnemonic('N');
					else if (saya == diskonBeliLabel)
						saya.setDisplayedMnemonic('I');
					else if (saya == diskonJualLabel)
						saya.setDisplayedMnemonic('L');
					else if (saya == kedaluwarsaLabel)
						saya.setDisplayedMnemonic('W');
					else if (saya != gambarLabel
							&& saya != qty1PriceLabel
							&& saya != qty2Label
							&& saya != qty3Label
							&& saya != qty4Label
							&& saya != qty1PriceLabel
							&& saya != qty2PriceLabel
							&& saya != qty3PriceLabel
							&& saya != qty4PriceLabel
							&& saya != satuan2Label
							&& saya != satuan3Label
							&& saya != isi2Label
							&& saya != isi3Label
							&& saya != hargaGrosir1Label
							&& saya != hargaGrosir2Label
							&& saya != hargaGrosir3Label
							&& saya != stokMinLabel 
							)
						saya.setDisplayedMnemonic(saya.getText().charAt(0));				
					
				}
				
				// END fitting bottoms and following with next row
				
			}
		}  
		
		// The popup on the preview offers the same removal as hapusGambarButton and is enabled and
		// disabled together with it.
		final JPopupMenu gambarMenu 	= new JPopupMenu();
		final JMenuItem gambarMenuItem	= new JMenuItem(translateWord("Hapus Gambar ..."), retail.erase_icon);
		gambarMenuItem.setMnemonic('H');
		gambarMenuItem.setEnabled(false);
		gambarMenu.add(gambarMenuItem);
		gambarLabel.setComponentPopupMenu(gambarMenu);
		
		JButton Bbrowse_gambar = new JButton(translateWord("File Gambar"), retail.insert_image_icon);
		Bbrowse_gambar.setAlignmentX(Bkosongkan.getAlignmentX());
		Bbrowse_gambar.setIconTextGap(Bkosongkan.getIconTextGap());
		// The file button is placed relative to the dialog width and nameField, at the height of
		// nameField.
		Bbrowse_gambar.setBounds(
				getWidth() - nameField.getX() - nameField.getWidth() + 100, 
				nameField.getY(), 155, 35);
		Bbrowse_gambar.setMnemonic('G');
		
		Bbrowse_gambar.addFocusListener(retail.button_focus_listener);	
		
		panel.add(Bbrowse_gambar);
		
		Bambil_gambar = new JButton("", retail.camera_icon);
		Bambil_gambar.setAlignmentX(Bkosongkan.getAlignmentX());
		Bambil_gambar.setIconTextGap(Bkosongkan.getIconTextGap());
		Bambil_gambar.setBounds(Bbrowse_gambar.getX() + Bbrowse_gambar.getWidth() + 1, 
				Bbrowse_gambar.getY(), 50, Bbrowse_gambar.getHeight());
		Bambil_gambar.setMnemonic('X');
		Bambil_gambar.addFocusListener(retail.button_focus_listener);		
		
		Bambil_gambar.setToolTipText(translateWord("F4 - Ambil Foto"));
		
		panel.add(Bambil_gambar);
		
		hapusGambarButton = new JButton(translateWord("Hapus Gambar"), retail.erase_icon);
		hapusGambarButton.setAlignmentX(Bkosongkan.getAlignmentX());
		hapusGambarButton.setIconTextGap(Bkosongkan.getIconTextGap());
		hapusGambarButton.setMnemonic('H');
		
		hapusGambarButton.addFocusListener(retail.button_focus_listener);	
		
		hapusGambarButton.setEnabled(false);
		
		panel.add(hapusGambarButton);	
		
		// Shared by the button and the popup item; it puts the placeholder caption back, and a
		// non-empty caption is what the save step reads as no image shown.
		ActionListener hapusGambarListener = new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent e) {				
				gambarLabel.setIcon(null);
				gambarLabel.setText("[ " + translateLabel("Gambar") + " ]");
				hapusGambarButton.setEnabled(false);				
				gambarMenuItem.setEnabled(false);
			}
		};		
		
		hapusGambarButton.addActionListener(hapusGambarListener);	
		
		gambarMenuItem.addActionListener(hapusGambarListener);
		
		Bbrowse_gambar.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// a cancelled choice keeps the image that the preview still shows
				BufferedImage gambar = retail.load_image(gambarLabel, ""); 
				
				if (gambar == null) return; 
				
				gambarImage = gambar;
				
				// The extension comes from the file the chooser selected, so it matches the image
				// just loaded.
				imageExtension = retail.get_file_extension(retail.thumbnail_chooser.getSelectedFile().getName());
				
			}
		});
		
		Bambil_gambar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The scan result is stored before the null check; the extension changes only when
				// an image came back.
				gambarImage = retail.load_scan(gambarLabel); 
				
				if (gambarImage == null) return; 
				
				imageExtension = ".jpg";
				
			}
		});
		
		// Width and height use the same expression, so the preview is square; with the 155 px file
		// button and a 50 px camera button 1 px to its right, both are 156 + 50 - 6 = 200 px.
		gambarLabel.setBounds(Bbrowse_gambar.getX() + 3, 
				Bbrowse_gambar.getY() + Bbrowse_gambar.getHeight() + 5, 
				Bambil_gambar.getX() - Bbrowse_gambar.getX() + Bambil_gambar.getWidth() - 6,
				Bambil_gambar.getX() - Bbrowse_gambar.getX() + Bambil_gambar.getWidth() - 6
				);
		gambarLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		panel.add(gambarLabel);
		
		gambarLabel.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent me) {
				
				// A double click opens the same file chooser as the file button.
				if (me.getClickCount() >= 2)
					Bbrowse_gambar.doClick();
				
			}
		});
		
		hapusGambarButton.setBounds(Bbrowse_gambar.getX(), 
				gambarLabel.getY() + gambarLabel.getHeight() + 5, 
				gambarLabel.getWidth() + 6, 
				Bbrowse_gambar.getHeight());
		
		if (cetak_label_rak_enabled) {
			// The shelf-label button starts disabled and is only enabled after a successful save.
			Bprint_label_rak = new JBprint(this, (byte) 4);
			Bprint_label_rak.setBounds(hapusGambarButton.getX(), 
					hapusGambarButton.getY() + 50,
					hapusGambarButton.getWidth(), hapusGambarButton.getHeight());
			
			panel.add(Bprint_label_rak);
			
			if (cetak_label_rak_enabled)
				Bprint_label_rak.setEnabled(false);
		}
		
		
		if (cetak_barcode_enabled) {
			
			if (skip_enabled) {
				// The skip combo offers 0 up to default_rangkap_barcode - 1; with the default of 3
				// it lists "0", "1" and "2".
				String[] rangkap_values = new String[default_rangkap_barcode];
				
				for(int i = 0; i < rangkap_values.length; i++)
					rangkap_values[i] = i + "";
				
				Cskip = new JComboBox<String>(rangkap_values);
			}
			
			Bprint_barcode = new JBprint(this, (byte) 3);
			Bprint_barcode.setBounds(hapusGambarButton.getX(), 
					hapusGambarButton.getY() + 50 + 5  + 35,
					hapusGambarButton.getWidth(), hapusGambarButton.getHeight());
			
			panel.add(Bprint_barcode);
			
			if (cetak_barcode_enabled)
				Bprint_barcode.setEnabled(false);
			
			// Copy counts run from "1" to "999", so index n selects n + 1 copies.
			String[] rangkap_values = new String[999];
			
			for(int i = 0; i < rangkap_values.length; i++)
				rangkap_values[i] = (i + 1) + "";
			
			rangkapCombo = new JComboBox<String>(rangkap_values);
			
			// Without the skip combo the copy combo is wider, and its renderer gets extra left
			// padding.
			if (!skip_enabled) {
				JComponent comp = (JComponent) rangkapCombo.getRenderer();
				comp.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 4));
				rangkapCombo.setRenderer((ListCellRenderer<? super String>) comp);				
			}
			
			rangkapCombo.addItemListener(new ItemListener() {				
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED)
						updateRangkapText();					
				}
			});
			
			// Selecting index default - 1 shows the default count, for example index 2 for 3
			// copies, and fires the item listener that writes the count onto the print button.
			if (rangkapCombo.getItemCount() >= default_rangkap_barcode)
				rangkapCombo.setSelectedIndex(default_rangkap_barcode - 1);
			
			rangkapCombo.setBounds(
					Bprint_barcode.getX() + Bprint_barcode.getWidth() - (skip_enabled ? 54: 60), 
					Bprint_barcode.getY() + Bprint_barcode.getHeight() + 1, 
					skip_enabled ? 54: 60, Bprint_barcode.getHeight());
					
			panel.add(rangkapCombo);
			
			if (cetak_barcode_enabled)
				rangkapCombo.setEnabled(false);
			
			rangkapLabel = new JLabel(translateLabel("Rangkap"), JLabel.RIGHT);
			rangkapLabel.setLabelFor(rangkapCombo);
			rangkapLabel.setDisplayedMnemonic('N');
			rangkapLabel.setBounds(rangkapCombo.getX() - (skip_enabled ? 48: 80) - 5, 
					rangkapCombo.getY(), skip_enabled ? 50: 80, rangkapCombo.getHeight());
					
			panel.add(rangkapLabel);
			
			if (cetak_barcode_enabled)
				rangkapLabel.setEnabled(false);
			
			if (skip_enabled) {
				Cskip.setSelectedIndex(0);
				// The skip combo sits 29 px right of the print button's left edge, after the 26 px
				// skip label and a 3 px gap.
				Cskip.setBounds(Bprint_barcode.getX() + 26 + 3,
						rangkapCombo.getY(), skip_enabled ? 54: 60, rangkapCombo.getHeight());
				panel.add(Cskip);
				
				if (cetak_barcode_enabled)
					Cskip.setEnabled(false);
				
				skipLabel = new JLabel(translateLabel("Skip"), JLabel.RIGHT);
				skipLabel.setLabelFor(Cskip);
				skipLabel.setDisplayedMnemonic('I');
				skipLabel.setBounds(Bprint_barcode.getX(), 
						rangkapCombo.getY(), 26, rangkapCombo.getHeight());
				panel.add(skipLabel);
				
				if (cetak_barcode_enabled)
					skipLabel.setEnabled(false);
			}
		}
		
		// Widths are fixed after the row pass, which had copied widths from the components two
		// places earlier.
		stokField.setSize(new Dimension(70, nameField.getHeight()));
		nameField.setSize(new Dimension(300, nameField.getHeight()));
		barcodeField.setSize(new Dimension(duplikasi_nama_enabled ? 411: 130, nameField.getHeight()));
		beratField.setSize(new Dimension(100, nameField.getHeight()));
		omsetField.setSize(new Dimension(70, nameField.getHeight()));
		deskripsiField.setSize(new Dimension(411, nameField.getHeight()));
		diskonBeliField.setSize(new Dimension(40, nameField.getHeight()));
		diskonJualField.setSize(new Dimension(40, nameField.getHeight()));
		
		if (retail.hak_akses.indexOf("'Edit Barang di Fitur Tambah Barang'") >= 0) {
			
			JButton dataBarangButton = new JButton(translateCaption("Data Barang")); 
			dataBarangButton.setBounds(nameField.getX() + nameField.getWidth() + 7, nameField.getY(), 104, nameField.getHeight());
			dataBarangButton.setMnemonic('B');
			
			dataBarangButton.addFocusListener(retail.button_focus_listener);
			
			dataBarangButton.setToolTipText(translateCaption("Lihat/Edit ") + translateCaption("Data Barang"));
			panel.add(dataBarangButton);			
			
			dataBarangButton.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {			
									
					// The data product form returns the chosen product through its selected*
					// fields; an empty selection leaves this form unchanged.
					Fedit_barang fBarang = new Fedit_barang(retail.main_frame, "", true);
					
					if (fBarang.selectedCodes.isEmpty()) return;
						
					// Name, details, prices and image are copied, but not barcode or stock, so the
					// copy becomes a new product with its own code.
					nameField.setText(fBarang.selectedName);
					
					if (stokMinField != null)
						stokMinField.setText(fBarang.selectedStokMin);
					
					if (expiryPicker != null && !fBarang.selectedTglKedaluwarsa.equals("0000-00-00"))
						try {
							expiryPicker.setDate( // set selected tanggal / null
									new SimpleDateFormat("yyyy-MM-dd")
									.parse(fBarang.selectedTglKedaluwarsa));
						} 
					catch (ParseException e1) {	}
					
					if (satuanCombo != null)
						satuanCombo.setSelectedIndex(satuanCombo.my_index_of(fBarang.selectedSatuanId)); // id satuan jadi index dropdown
					
					if (satuan2Combo != null)
						satuan2Combo.setSelectedIndex(1 + satuanCombo.my_index_of(fBarang.selectedSatuan2Id)); // id satuan2 jadi index dropdown, 0 jd satuan2 dan satuan3 kosong
					
					if (isi2Field != null)
						isi2Field.setText(
							fBarang.selectedIsiSatuan2.equals("0") ?
							"": fBarang.selectedIsiSatuan2); 					
					
					if (satuan3Combo != null)
						satuan3Combo.setSelectedIndex(1 + satuanCombo.my_index_of(fBarang.selectedSatuan3Id)); // id satuan3 jadi index dropdown, 0 jd satuan2 dan satuan3 kosong
					
					if (isi3Field != null)
						isi3Field.setText(
							fBarang.selectedIsiSatuan3.equals("0") ?
							"": fBarang.selectedIsiSatuan3);
					
					ukuranField.setText(fBarang.selectedSize);
					
					// Stored zeros are shown as empty fields so the form looks as if nothing was
					// entered.
					beratField.setText(fBarang.selectedBerat.equals("0") ? "": fBarang.selectedBerat);
					deskripsiField.setText(fBarang.selectedDeskripsi);
					
					hargaBeliField.setText(fBarang.selectedHargaBeli.equals("0") ? "": fBarang.selectedHargaBeli);
					
					diskonBeliField.setText(fBarang.selectedDiskonBeli.equals("0") ? "": fBarang.selectedDiskonBeli);
					
					if (supplierCombo != null)
						supplierCombo.setSelectedIndex(supplierCombo.my_index_of(fBarang.selectedSupplierId)); // id supplier jadi index dropdown
					
					hargaJualField.setText(fBarang.selectedHargaJual.equals("0") ? "" : fBarang.selectedHargaJual);
					
					if (hargaGrosir1Field != null) {
						
						hargaGrosir1Field.setText(fBarang.selectedHargaJual2.equals("0") ? "" : fBarang.selectedHargaJual2);
						hargaGrosir2Field.setText(fBarang.selectedHargaJual3.equals("0") ? "" : fBarang.selectedHargaJual3);
						hargaGrosir3Field.setText(fBarang.selectedHargaJual4.equals("0") ? "" : fBarang.selectedHargaJual4);					
						
					}
					
					diskonJualField.setText(fBarang.selectedDiskonJual.equals("0") ? "" : fBarang.selectedDiskonJual);
					
					if (qty1Field != null) {
					
						qty1Field.setText(fBarang.selectedDiscQty1.equals("0") ? "": fBarang.selectedDiscQty1); 
						qty1PriceField.setText(fBarang.selectedDiscAmount1.equals("0") ? "": fBarang.selectedDiscAmount1);
						
						qty2Field.setText(fBarang.selectedDiscQty2.equals("0") ? "": fBarang.selectedDiscQty2); 
						qty2PriceField.setText(fBarang.selectedDiscAmount2.equals("0") ? "": fBarang.selectedDiscAmount2);
						
						qty3Field.setText(fBarang.selectedDiscQty3.equals("0") ? "": fBarang.selectedDiscQty3); 
						qty3PriceField.setText(fBarang.selectedDiscAmount3.equals("0") ? "": fBarang.selectedDiscAmount3);
						
						qty4Field.setText(fBarang.selectedDiscQty4.equals("0") ? "": fBarang.selectedDiscQty4); 
						qty4PriceField.setText(fBarang.selectedDiscAmount4.equals("0") ? "": fBarang.selectedDiscAmount4);
						
					}
					
					if (!fBarang.selectedGambar.equals("")) {
					
						// The image is loaded into the preview, and the extension is taken only
						// when loading returned an image.
						gambarImage = retail.load_image_full(gambarLabel, fBarang.selectedGambar,false,true);
						
						if (gambarImage != null) imageExtension = retail.get_file_extension(fBarang.selectedGambar);
						
						// When loading left neither icon nor caption, the placeholder caption is
						// restored and the removal controls are disabled.
						if (gambarLabel.getIcon() == null && gambarLabel.getText() == "") {
							
							gambarLabel.setIcon(null);
							gambarLabel.setText("[ " + translateLabel("Gambar") + " ]");
							hapusGambarButton.setEnabled(false);				
							gambarMenuItem.setEnabled(false);
							
							return;
						}											
					
					} else if (gambarLabel.getText() == "")	{					
						gambarLabel.setIcon(null);
						gambarLabel.setText("[ " + translateLabel("Gambar") + " ]");
						hapusGambarButton.setEnabled(false);				
						gambarMenuItem.setEnabled(false);
					}
				}
			});
		}
		
		// Percent signs placed right after the two discount fields.
		JLabel hargaBeliLabel_ = new JLabel("%");
		hargaBeliLabel_.setBounds(diskonBeliField.getX() + diskonBeliField.getWidth(), 
				diskonBeliField.getY(), 25, 
				diskonBeliField.getHeight());
		panel.add(hargaBeliLabel_);
		
		JLabel hargaJualLabel_ = new JLabel("%");
		hargaJualLabel_.setBounds(diskonJualField.getX() + diskonJualField.getWidth(), 
				diskonJualField.getY(), 25, 
				diskonJualField.getHeight());
		panel.add(hargaJualLabel_);
		
		// reset diskon qty
		if (diskon_qty_enabled) { // atur ulang 
			
			// The four quantity/amount pairs are laid in one row to the right of the sale-discount
			// percent sign, each pair using the widths of the first.
			qty1Label.setBounds(hargaJualLabel_.getX() + hargaJualLabel_.getWidth(), hargaJualLabel_.getY(), 42, hargaJualLabel_.getHeight());
			qty1Field.setBounds(qty1Label.getX() + qty1Label.getWidth(), qty1Label.getY(), 30, qty1Label.getHeight());
			qty1Field.setToolTipText(translateLabel("qty untuk mendapat diskon"));
			qty1PriceLabel.setBounds(qty1Field.getX() + qty1Field.getWidth(), qty1Label.getY(), 45, qty1Label.getHeight());
			qty1PriceField.setToolTipText("Total " + harga_atau_diskon + translateLabel(" untuk qty"));
			qty1PriceField.setBounds(qty1PriceLabel.getX() + qty1PriceLabel.getWidth(), qty1PriceLabel.getY(), 55, qty1PriceLabel.getHeight());
			
			qty2Label.setBounds(qty1PriceField.getX() + qty1PriceField.getWidth(), qty1Label.getY(), qty1Label.getWidth(), qty1Label.getHeight());
			qty2Field.setBounds(qty2Label.getX() + qty2Label.getWidth(), qty2Label.getY(), qty1Field.getWidth(), qty2Label.getHeight());
			qty2PriceLabel.setBounds(qty2Field.getX() + qty2Field.getWidth(), qty1Label.getY(), qty1PriceLabel.getWidth(), qty1Label.getHeight());
			qty2PriceField.setBounds(qty2PriceLabel.getX() + qty2PriceLabel.getWidth(), qty2PriceLabel.getY(), qty1PriceField.getWidth(), qty2PriceLabel.getHeight());
			
			qty3Label.setBounds(qty2PriceField.getX() + qty2PriceField.getWidth(), qty1Label.getY(), qty1Label.getWidth(), qty1Label.getHeight());
			qty3Field.setBounds(qty3Label.getX() + qty3Label.getWidth(), qty3Label.getY(), qty1Field.getWidth(), qty3Label.getHeight());
			qty3PriceLabel.setBounds(qty3Field.getX() + qty3Field.getWidth(), qty1Label.getY(), qty1PriceLabel.getWidth(), qty1Label.getHeight());
			qty3PriceField.setBounds(qty3PriceLabel.getX() + qty3PriceLabel.getWidth(), qty3PriceLabel.getY(), qty1PriceField.getWidth(), qty3PriceLabel.getHeight());
			
			qty4Label.setBounds(qty3PriceField.getX() + qty3PriceField.getWidth(), qty1Label.getY(), qty1Label.getWidth(), qty1Label.getHeight());
			qty4Field.setBounds(qty4Label.getX() + qty4Label.getWidth(), qty4Label.getY(), qty1Field.getWidth(), qty4Label.getHeight());
			qty4PriceLabel.setBounds(qty4Field.getX() + qty4Field.getWidth(), qty1Label.getY(), qty1PriceLabel.getWidth(), qty1Label.getHeight());
			qty4PriceField.setBounds(qty4PriceLabel.getX() + qty4PriceLabel.getWidth(), qty4PriceLabel.getY(), qty1PriceField.getWidth(), qty4PriceLabel.getHeight());
			
		} else {
			
			// Hidden fields stay in the panel, so their text still fills the disc_qty and
			// disc_amount placeholders of the INSERT.
			qty1Label.setVisible(false);
			qty1Field.setVisible(false);
			qty1PriceLabel.setVisible(false);
			qty1PriceField.setVisible(false);
			
			qty2Label.setVisible(false);
			qty2Field.setVisible(false);
			qty2PriceLabel.setVisible(false);
			qty2PriceField.setVisible(false);
			
			qty3Label.setVisible(false);
			qty3Field.setVisible(false);
			qty3PriceLabel.setVisible(false);
			qty3PriceField.setVisible(false);
			
			qty4Label.setVisible(false);
			qty4Field.setVisible(false);
			qty4PriceLabel.setVisible(false);
			qty4PriceField.setVisible(false);
			
		}
		
		if (multi_satuan) { // reset posisi satuan jika multi satuan
		
			// In multi-unit mode satuanCombo shrinks to 70 px and the second and third unit fields
			// follow on the same row.
			satuanCombo.setSize(new Dimension(70, nameField.getHeight()));
			
			satuan2Label.setBounds(satuanCombo.getX() + satuanCombo.getWidth(), satuanLabel.getY(), 60, satuanLabel.getHeight());
			satuan2Combo.setBounds(satuan2Label.getX() + satuan2Label.getWidth() + 2, satuanCombo.getY(), satuanCombo.getWidth(), satuanCombo.getHeight());
		
			isi2Label.setBounds(satuan2Combo.getX() + satuan2Combo.getWidth(), satuanLabel.getY(), 17 
					+ (retail.rupiah_format ? 0: 24), satuanLabel.getHeight());
			isi2Field.setBounds(isi2Label.getX() + isi2Label.getWidth() + 2, satuanCombo.getY(), 40, satuanCombo.getHeight());
			
			satuan3Label.setBounds(isi2Field.getX() + isi2Field.getWidth(), satuanLabel.getY(), satuan2Label.getWidth(), satuanLabel.getHeight());
			satuan3Combo.setBounds(satuan3Label.getX() + satuan3Label.getWidth() + 2, satuanCombo.getY(), satuanCombo.getWidth(), satuanCombo.getHeight());
		
			isi3Label.setBounds(satuan3Combo.getX() + satuan3Combo.getWidth(), satuanLabel.getY(), isi2Label.getWidth(), satuanLabel.getHeight());
			isi3Field.setBounds(isi3Label.getX() + isi3Label.getWidth() + 2, satuanCombo.getY(), isi2Field.getWidth(), satuanCombo.getHeight());
		}
		
		if (harga_grosir_enabled) { // reset posisi grosir1,2,3 jika harga grosir
		
			// The sale price field becomes 100 px wide and the three wholesale prices follow it on
			// the same row with equal widths.
			hargaJualField.setSize(new Dimension(100, nameField.getHeight()));
			
			hargaGrosir1Label.setBounds(hargaJualField.getX() + hargaJualField.getWidth(), hargaJualLabel.getY(), 110, hargaJualLabel.getHeight());
			hargaGrosir1Field.setBounds(hargaGrosir1Label.getX() + hargaGrosir1Label.getWidth() + 2, hargaJualField.getY(), hargaJualField.getWidth(), hargaJualField.getHeight());
			hargaGrosir1Field.setToolTipText(translateLabel("untuk pelanggan dgn level grosir 2"));
			
			hargaGrosir2Label.setBounds(hargaGrosir1Field.getX() + hargaGrosir1Field.getWidth(), hargaJualLabel.getY(), hargaGrosir1Label.getWidth(), hargaJualLabel.getHeight());
			hargaGrosir2Field.setBounds(hargaGrosir2Label.getX() + hargaGrosir2Label.getWidth() + 2, hargaJualField.getY(), hargaJualField.getWidth(), hargaJualField.getHeight());
			hargaGrosir2Field.setToolTipText(translateLabel("untuk pelanggan dgn level grosir 3"));
		
			hargaGrosir3Label.setBounds(hargaGrosir2Field.getX() + hargaGrosir2Field.getWidth(), hargaJualLabel.getY(), hargaGrosir1Label.getWidth(), hargaJualLabel.getHeight());
			hargaGrosir3Field.setBounds(hargaGrosir3Label.getX() + hargaGrosir3Label.getWidth() + 2, hargaJualField.getY(), hargaJualField.getWidth(), hargaJualField.getHeight());
			hargaGrosir3Field.setToolTipText(translateLabel("untuk pelanggan dgn level grosir 4"));
		}
		
		if (retail.hak_akses.indexOf("'Tampilkan Margin Harga Jual'") >= 0) {
			
			// The sale price field gives up 25 px for the 45 px margin label placed right after
			// it.
			hargaJualField.setSize(new Dimension(hargaJualField.getWidth() - 25, hargaJualField.getHeight()));
			
			marginLabel = new JLabel("", JLabel.RIGHT);
			panel.add(marginLabel);
			marginLabel.setBorder(new RoundedBorder(UIManager.getColor("Table.dropLineColor"), 20));			
			marginLabel.setBounds(hargaJualField.getX() + hargaJualField.getWidth(),
					hargaJualLabel.getY() - 4, 45, hargaJualLabel.getHeight());			
			marginLabel.setFont(hargaJualLabel.getFont().deriveFont((float) 9));
			marginLabel.setForeground(Color.GRAY);
			
			// Field names tell the shared margin focus listener which margin label belongs to the
			// field that lost focus.
			hargaJualField.setName("harga_jual");
			
			if (harga_grosir_enabled) {
				
				hargaGrosir1Field.setSize(hargaJualField.getSize());
				
				marginLabel2 = new JLabel("", JLabel.RIGHT);
				marginLabel2.setBorder(marginLabel.getBorder());
				marginLabel2.setBounds(hargaGrosir1Field.getX() + hargaGrosir1Field.getWidth(),
						marginLabel.getY(), marginLabel.getWidth(), marginLabel.getHeight());
				marginLabel2.setFont(marginLabel.getFont());
				marginLabel2.setForeground(marginLabel.getForeground());
				panel.add(marginLabel2);			
				
				hargaGrosir2Field.setSize(hargaJualField.getSize());
				
				marginLabel3 = new JLabel("", JLabel.RIGHT);
				marginLabel3.setBorder(marginLabel.getBorder());
				marginLabel3.setBounds(hargaGrosir2Field.getX() + hargaGrosir2Field.getWidth(),
						marginLabel.getY(), marginLabel.getWidth(), marginLabel.getHeight());
				marginLabel3.setFont(marginLabel.getFont());
				marginLabel3.setForeground(marginLabel.getForeground());
				panel.add(marginLabel3);			
				
				hargaGrosir3Field.setSize(hargaJualField.getSize());
				
				marginLabel4 = new JLabel("", JLabel.RIGHT);
				marginLabel4.setBorder(marginLabel.getBorder());
				marginLabel4.setBounds(hargaGrosir3Field.getX() + hargaGrosir3Field.getWidth(),
						marginLabel.getY(), marginLabel.getWidth(), marginLabel.getHeight());
				marginLabel4.setFont(marginLabel.getFont());
				marginLabel4.setForeground(marginLabel.getForeground());
				panel.add(marginLabel4);		
				
				hargaGrosir1Field.setName("harga_jual2");
				hargaGrosir2Field.setName("harga_jual3");
				hargaGrosir3Field.setName("harga_jual4");
				
			}
				
		}
		
		// Margin input applies whenever a margin mode is configured; the margin labels
		// additionally need the access right.
		if (retail.margin_input_mode.length() > 0) {
			
			FocusListener marginTrigger 
			= new FocusListener() {
				
				JTextComponent source_comp;
				
				// Returns before reading the field name when the margin labels were never created,
				// since the names are only set together with the labels.
				private void updateMargin(String margin_) {
					
					if (retail.hak_akses.indexOf("'Tampilkan Margin Harga Jual'") < 0) return;
					
					String obj_name = source_comp.getName();
					// Any name other than the first three selects marginLabel4.
					JLabel the_label = obj_name.equals("harga_jual") ? marginLabel : 
						obj_name.equals("harga_jual2") ? marginLabel2 :
							obj_name.equals("harga_jual3") ? marginLabel3 : marginLabel4;
					
					updateMarginLabel(the_label, margin_);
				}

				@Override
				public void focusGained(FocusEvent e) { }

				@Override
				public void focusLost(FocusEvent e) {
					
					// A temporary focus loss, such as switching windows, leaves the text
					// untouched.
					if (e.isTemporary()) return;				
					
					source_comp = (JTextComponent) e.getSource();
					
					String text 	= source_comp.getText()
							.replace(retail.digit_separator, ""); // hilangkan separator ribuan
					
					// Plain prices only refresh the margin label, with any "%" removed; only text
					// starting with "+" is turned into a price.
					if (!text.startsWith("+")) {
						
						updateMargin(text.replace("%", ""));
						
						return;						
					}
					
					// A lone "+" clears the field and the margin label.
					if (text.equals("+")) {
						updateMargin("");
						source_comp.setText("");
						return;
					}					
						
					Boolean is_prosentasi 	= false;
					String margin_ = text.substring(1, text.length()).replace(" ", "");
					
					if (is_prosentasi = margin_.endsWith("%"))
						margin_ = margin_.replace("%", "");
					
					String harga_beli_str = hargaBeliField.getText()
							.replace(retail.digit_separator, "");
					
					// Without a purchase price the bare margin text is kept as the price, without
					// "+" or "%".
					if (harga_beli_str.length() == 0) {
						source_comp.setText(margin_);
						
						updateMargin(margin_);
						
						return;
					}					
					
					int harga_beli = Integer.valueOf(formatDefaultNumber(harga_beli_str));
					
					if (retail.is_number(margin_ = formatDefaultNumber(margin_))) {
						
						// A number over 100, or over 10000 when decimal amounts are on, without
						// "%" is a margin amount: "+2000" with purchase price 10000 gives 12000.
						int margin_angka = Integer.valueOf(margin_);						
						
						int harga_jual;
						
						// angka di atas 100% tanpa tanda % dianggap nominal margin
						if (!is_prosentasi && margin_angka > (100 * (diskon_percent_enabled ? 100 : 1)))
							harga_jual = harga_beli + margin_angka;
						else {
							// Otherwise it is a percentage; in "hjual" mode it is a share of the
							// sale price, else a markup on the purchase price.
							margin_angka /= (diskon_percent_enabled ? 100 : 1);
							
							// With purchase price 10000 and 25, "hjual" mode passes 10000 * 10000
							// / 75 = 1333333 to retail.round and the other mode passes 10000 * 125
							// = 1250000; a margin of 100 in "hjual" mode gives 0, avoiding a
							// division by zero.
							harga_jual = retail.margin_input_mode.equals("hjual") ? 
									(margin_angka == 100 ? 0 :
										retail.round((long)harga_beli * 10000 / (100 - margin_angka), 100)) :
									retail.round((long)harga_beli * (margin_angka + 100), 100);
						}
						
						margin_ = formatNumber(harga_jual);
						
					} else 
						margin_ = "0";
					
					updateMargin(margin_);
					
					source_comp.setText(margin_);
				}
			};
			
			hargaJualField.addFocusListener(marginTrigger);
			if (harga_grosir_enabled) {
				
				hargaGrosir1Field.addFocusListener(marginTrigger);
				hargaGrosir2Field.addFocusListener(marginTrigger);
				hargaGrosir3Field.addFocusListener(marginTrigger);
				
			}
			
			if (retail.hak_akses.indexOf("'Tampilkan Margin Harga Jual'") >= 0) { // update margin
				
				// Changing the purchase price recalculates every margin label from the prices
				// already entered.
				hargaBeliField.addFocusListener( new FocusListener() {
					
					@Override
					public void focusLost(FocusEvent e) {
						
						if (e.isTemporary()) return;
											
						updateMarginLabel(marginLabel, hargaJualField.getText()
								.replace(retail.digit_separator, ""));
						
						if (hargaGrosir1Field == null) return;
						
						updateMarginLabel(marginLabel2, hargaGrosir1Field.getText()
								.replace(retail.digit_separator, ""));
						updateMarginLabel(marginLabel3, hargaGrosir2Field.getText()
								.replace(retail.digit_separator, ""));
						updateMarginLabel(marginLabel4, hargaGrosir3Field.getText()
								.replace(retail.digit_separator, ""));
						
					}
					
					@Override
					public void focusGained(FocusEvent arg0) {}
					
				});
				
			}
			
				
		}
		
		// The minimum stock and expiry fields are chained to the right of the stock field on its
		// row.
		int stok_max_x = stokField.getX() + stokField.getWidth();
		
		if (stok_min_enabled) {							
			
			stokMinLabel.setBounds(stok_max_x, 
					stokLabel.getY(), 83 + (retail.rupiah_format ? 0 : 10), stokLabel.getHeight());
			stokMinField.setBounds(stokMinLabel.getX() + stokMinLabel.getWidth() + 2,
					stokField.getY(), stokField.getWidth() - 20, stokField.getHeight());
			stok_max_x = stokMinField.getX() + stokMinField.getWidth();
		}
		
		if (expiry_enabled) {							
			
			kedaluwarsaLabel.setBounds(stok_max_x, 
					stokLabel.getY(), 110 + 5, stokLabel.getHeight());
			
			expiryPicker.setBounds(kedaluwarsaLabel.getX() + kedaluwarsaLabel.getWidth() + 2,
					stokField.getY(), 125 + 5, stokField.getHeight());
			
			expiryPicker.getEditor().setMargin(stokField.getMargin());
		}
		
		final Boolean auto_code 
		= retail.convert_null(retail.setting.get(
				"Auto Code")).toLowerCase().equals("ya");
		
		// The first listener on Bsimpan is removed so only the listener below saves.
		Bsimpan.removeActionListener(Bsimpan.getActionListeners()[0]);
		Bsimpan.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
						
				// The barcode is required unless Auto Code is on, where an empty barcode is
				// generated from the new id.
				JTextComponent [] wajib = 
					auto_code ?
						new JTextComponent[] {
								nameField, hargaJualField}:
						new JTextComponent[] {
								nameField, barcodeField, hargaJualField
					};					
						
				// The save stops when retail.empty reports an empty required field.
				if (retail.empty(wajib)) return;				
					
				// syarat tambahan
				if (!retail.convert_null(retail.setting.get(
						"Input Harga Jual by % Margin of")).equals("")) { // pastikan harga jual yg valid
					
					// With margin input on, a price ending in "%" but not starting with "+" is
					// rejected; "25%" fails while "+25%" passes, though focus loss normally turns
					// "+25%" into a price first.
					if (hargaJualField.getText().matches("^(?!\\+).*[%]$")
							|| (harga_grosir_enabled
								&& (hargaGrosir1Field.getText().matches("^(?!\\+).*[%]$") 
								|| hargaGrosir2Field.getText().matches("^(?!\\+).*[%]$") 
								|| hargaGrosir3Field.getText().matches("^(?!\\+).*[%]$")))) {					
						JOptionPane.showMessageDialog(Ftambah_barang.this, 
								translateCaption("Harga Jual") + 
								translateLabel(" harus diawali  \"+\" jika diakhiri \"%\""),
								translateWord(title + " Gagal"), JOptionPane.ERROR_MESSAGE);
						return;						
					}				
				}
				
				// The string returned by retail.ean13 is written back to the field before any
				// value is read from it, so the INSERT and the image file name use that result.
				String ean13_result = retail.ean13(barcodeField.getText(), true);
				
				if (ean13_result != barcodeField.getText()) {
					barcodeField.setText(ean13_result);
				}
				
				// An empty minimum stock leaves the stok_min column out of the INSERT instead of
				// sending an empty value.
				final Boolean stok_min_filled = stok_min_enabled && stokMinField.getText().length() > 0;
				
				String tanggal = "";
				
				if (expiry_enabled) {
					// An empty picker editor falls back to def_tgl, so with expiry enabled tanggal
					// is never empty and the expiry column is always sent.
					tanggal = expiryPicker.getEditor().getText().trim().length() > 0 ?
							new SimpleDateFormat("yyyy-MM-dd").format(expiryPicker.getDate()) : 
								def_tgl;
				}
				
				final Boolean has_tanggal = tanggal.length() > 0;	
	
				// INSERT ... SELECT with an aggregate over barang returns one row even for an
				// empty table: the new id is MAX(id) + 1, or 1, and it is also kept in the session
				// variable @id so it can be read back after the insert.
				String insert_sql = 
					" INSERT INTO barang (            id             , name, code, berat, stok, omset, size, deskripsi, harga_beli, diskon_beli, harga_jual, diskon_jual, gambar, supplier_id, satuan_id, disc_qty1, disc_amount1, disc_qty2, disc_amount2, disc_qty3, disc_amount3, disc_qty4, disc_amount4"
					+ (multi_satuan ? ", satuan2_id, isi_satuan2, satuan3_id, isi_satuan3" : "")
					+ (harga_grosir_enabled ? ", harga_jual2, harga_jual3, harga_jual4" : "")
					+ (stok_min_filled ? ", stok_min" : "")
					+ (has_tanggal ? ", tgl_kedaluwarsa" : "")
					+ " )  SELECT         @id:=IFNULL( MAX(id), 0) + 1 max,  ? a, "
					+ (auto_code && barcodeField.getText().length() == 0? "CONCAT( IFNULL( MAX(id), 0) + 1, ? )": "?")
					+ " b,  ? c ,  ? d,   ? e,  ? f,    ? g   ,     ? h   ,     ? i    ,    ? j    ,     ? k    ,   ? l ,    ? m     ,    ? n   ,    ? o   ,      ? p    ,    ? q   ,      ? r    ,    ? s   ,      ? t    ,    ? u   ,      ? v    "
					+ (multi_satuan ? ",     ? w   ,      ? x   ,     ? y   ,      ? z   ": "")					
					+ (harga_grosir_enabled ? ",    ? aa    ,    ? ab    ,    ? ac    ": "")
					+ (stok_min_filled ? ",    ? ad    ": "")		
					+ (has_tanggal ? ",    ? ae    ": "")
					+ "    "
					+ "FROM barang";
				
				// Characters other than letters, digits, dots and hyphens become hyphens, so a
				// barcode with spaces or slashes can be used in a file name.
				String barcode = barcodeField.getText().replaceAll("[^a-zA-Z0-9\\.\\-]", "-").trim();
				// A name is only built when the preview caption is empty, meaning an image is
				// shown; it is the cleaned barcode, a space, then "- " with day_month_year
				// hour.minute.second.millis, then the extension.
				String filename = gambarLabel.getText().equals("") ? barcode + (barcode.length() == 0 ? "": " ") +
						String.format("- %1$td_%<tm_%<ty %<tH.%<tM.%<tS.%<tL", Calendar.getInstance()) +
						imageExtension : "";
				
				// The order must match the ? placeholders in insert_sql. The optional groups are
				// appended below in the same order as their columns: multi satuan, then grosir,
				// then stok_min, then tanggal.
				String[] newData = {
					nameField.getText() ,	
					barcodeField.getText() , 
					beratField.getText() , 
					getNumericText(stokField, qty_format_enabled, retail.qty_decimal_digits), 	
					omsetField.getText() ,
					ukuranField.getText() ,
					deskripsiField.getText() , 	
					getFieldText(hargaBeliField),		
					diskonBeliField.getText() , 
					getFieldText(hargaJualField) , 
					diskonJualField.getText(), 
					filename , 
					supplier_enabled ? 
							String.valueOf(((jcdb_item) supplierCombo.getSelectedItem()).get_id()) : "1",
					satuan_enabled ? String.valueOf(((jcdb_item) satuanCombo.getSelectedItem()).get_id()) : "1",
				
					qty1Field.getText(), getFieldText(qty1PriceField), 
					qty2Field.getText(), getFieldText(qty2PriceField),
					qty3Field.getText(), getFieldText(qty3PriceField),
					qty4Field.getText(), getFieldText(qty4PriceField)
					
				};
				
				if (multi_satuan) {
					
					// Each optional group appends its values at the end, in the same order as its
					// columns were appended to insert_sql.
					newData = Arrays.copyOf(newData, newData.length + 4);
					
					newData[newData.length - 4] = String.valueOf(((jcdb_item) satuan2Combo.getSelectedItem()).get_id());
					newData[newData.length - 3] = isi2Field.getText();
					newData[newData.length - 2] = String.valueOf(((jcdb_item) satuan3Combo.getSelectedItem()).get_id());
					newData[newData.length - 1] = isi3Field.getText();					
				}
				
				if (harga_grosir_enabled) {
					newData = Arrays.copyOf(newData, newData.length + 3);
					
					newData[newData.length - 3] = getFieldText(hargaGrosir1Field);
					newData[newData.length - 2] = getFieldText(hargaGrosir2Field);
					newData[newData.length - 1] = getFieldText(hargaGrosir3Field);
				}
				
				if (stok_min_filled) {
					newData = Arrays.copyOf(newData, newData.length + 1);
					newData[newData.length - 1] = stokMinField.getText();
				}
				
				if (has_tanggal) {
					newData = Arrays.copyOf(newData, newData.length + 1);
					newData[newData.length - 1] = tanggal;
				}				
				
				// A comma-separated barcode with duplicates allowed creates one product row per
				// distinct code, all with the same data.
				if (duplikasi_nama_enabled && barcodeField.getText().trim().contains(",")) {
					
					String replaced = "", inc_select = "", barcode_vals = barcodeField.getText().trim();
					int inc = 0;
					Boolean valid = true;					
					
					for (String b : barcode_vals.split( ",")) {
						
						b = b.trim();
						
						// One code shorter than panjang_barcode_masuk cancels the multi-row
						// rewrite; the plain INSERT then runs with the whole comma text as the
						// code.
						if (b.length() < panjang_barcode_masuk) {
							valid = false;
							break;
						}
						
						// Repeated codes are skipped, so "A1, B2, A1" gives two rows with inc 0
						// and 1.
						if (!replaced.contains(" SELECT '".concat(retail.escape(b)).concat("'")) ) { // hanya query unik
							
							replaced += replaced.length() > 0 ? " UNION" : "";							
							
							replaced += " SELECT '" + retail.escape(b) + "' AS code, " + inc + " AS inc";							
							
							inc++;
							
						}
						
					}
					
					if (valid) {
						// satu baris barang untuk tiap kode barcode
						inc_select = " SELECT max+inc,  a,  code.code,  c ,  d,   e,  f,    g   ,     h   ,     i    ,    j    ,     k    ,   l ,    m     ,    n   ,    o   ,      p    ,    q   ,      r    ,    s   ,      t    ,    u   ,      v    "
								+ (multi_satuan ? ",     w   ,      x   ,     y   ,      z   ": "")
								+ (harga_grosir_enabled ? ",    aa    ,    ab    ,    ac    ": "")
								+ (stok_min_filled ? ",    ad    ": "")
										+ (has_tanggal ? ",    ae    ": "")
										+ " FROM  (" + " SELECT";
						
						// The single SELECT becomes a derived table joined with the list of codes,
						// so each code row takes id max + inc, as 42 and 43 after MAX(id) 41, and
						// the code from the list instead of the b parameter.
						insert_sql = insert_sql.replace(" SELECT", inc_select) + " ) AS data , (" + replaced + " ) AS code ";
						
					}
						
				}
				
				// The parameters of newData are bound by the connection helper in array order.
				dbConnection.exec(insert_sql, newData, true);
				
				if(dbConnection.err_msg.equals("")){					
					
					if (cetak_barcode_enabled) {
						
						Bprint_barcode.setEnabled(true);
						rangkapCombo.setEnabled(true);
						rangkapLabel.setEnabled(true);
						
						// skip is the selected index of the skip combo, which is also its number
						// of labels to skip.
						int skip = 0;
						
						if (skip_enabled) {
							Cskip.setEnabled(true);
							skipLabel.setEnabled(true);
							
							skip = Cskip.getSelectedIndex();
						}
						
						// Only for defaults over 6 the copy count is reduced by the skip: default
						// 10 with skip 2 selects index 7, which is 8 copies.
						if (default_rangkap_barcode > 6 ) {
							if (rangkapCombo.getItemCount() >= default_rangkap_barcode - skip)
								rangkapCombo.setSelectedIndex(
										default_rangkap_barcode - skip - 1);
						}
					}
					
					if (cetak_label_rak_enabled)
						Bprint_label_rak.setEnabled(true);
					
					if (cetak_barcode_enabled || cetak_label_rak_enabled) {
						saved_nama = nameField.getText().trim();
						saved_harga_jual = hargaJualField.getText().trim().replace(retail.digit_separator, "");

						saved_deskripsi = deskripsiField.getText().trim();
					}
					
					if (auto_code && barcodeField.getText().length() == 0) {	
						
						// @id still holds the new id in this session; only the first result row is
						// read, and errors here are ignored, leaving the field empty.
						dbConnection.exec("SELECT @id FROM barang", null, true);
		
						    if(dbConnection.err_msg.length() == 0){						    	
						    	
						    	try {
									if(dbConnection.rs.next()){
									    
						    			barcodeField.setText(dbConnection.rs.getString(1));										
									}
										
									dbConnection.rs.close();
								} catch (Exception err) { }
						    }
						
					}				
					
					saved_barcode = barcodeField.getText().trim();
					last_item = item_code = saved_barcode; items_changed = true;
					retail.reset_brg();
					
					// Values are captured only for a form opened with an initial barcode that
					// reaches the minimum length, in panel order so the constructor can restore
					// them by position.
					if (!init_barcode.isEmpty() && barcodeField.getText().length() >= panjang_barcode_masuk) {
						
						for (int i = 0, j = 0, jumlah = panel.getComponentCount() ; i < jumlah ; i++) {
							
							Component component = panel.getComponent(i);
							
							// The array is sized to the full component count, and entries for
							// labels and buttons stay null.
							if (saved_form_values == null)
								saved_form_values = new String[jumlah];
							
							if (component instanceof JTextField) {
								
								saved_form_values[j] = ((JTextField) component).getText();
								
							} else if (component instanceof JComboBox) {
								saved_form_values[j] = ((JComboBox) component).getSelectedIndex() + "";
							} else if (component instanceof JXDatePicker) {
								saved_form_values[j] = ((JXDatePicker) component).getEditor().getText().trim();
							}
							
							j++;								
						}  									
					}
					
					saved = true;
					
					// A non-empty caption means no image is shown, so nothing is written and the
					// form is cleared, and closed when it was opened with a barcode.
					if (gambarLabel.getText() != "") { // gambar kosong
						
						Bkosongkan.doClick();
						
						if (!init_barcode.isEmpty())
							close();
						
						return;
					}
					
					String ext_ = "png";
					
					// The leading dot is dropped, so ".jpg" becomes "jpg"; without a known
					// extension the image is written as png.
					if (!imageExtension.equals(""))
						ext_ = imageExtension.substring(1, imageExtension.length());
					
					try {						
						// ImageIO.write returns false when no writer exists for the format, which
						// is turned into an exception so it takes the same path as a failed write.
						if (!ImageIO.write(gambarImage, ext_, new File(db_connection.cfg.get("direktori_gambar") + filename)))
							throw new java.io.IOException("no writer for " + ext_);
						
						// A written image is released; gambarImage is null until another image is
						// loaded. After a failed write it stays for the next save.
						gambarImage.flush();
						gambarImage = null;
						
						Bkosongkan.doClick();
						
						if (!init_barcode.isEmpty())
							close();
						
					} catch (Exception err) {	
						
						// On an image failure the product row is deleted by its code so the record
						// does not stay without its image file.
						String delete_sql = "DELETE FROM barang WHERE code=? LIMIT 1";
						
						String[] param = {barcodeField.getText()};						
						
						dbConnection.exec(delete_sql, param, true); // rollback
						
						JOptionPane.showMessageDialog(Ftambah_barang.this, 
								translateLabel("\nPenyimpanan file Gambar Gagal! \nPesan: ")
								+ err + "\n\n\n\n", 
								translateHeader("Kesalahan"), JOptionPane.ERROR_MESSAGE);
						
					}
					
				} else 
					JOptionPane.showMessageDialog(Ftambah_barang.this, dbConnection.err_msg, 
						title + " Gagal", JOptionPane.ERROR_MESSAGE);				
			}
		});
		
		// Custom tab order: name to barcode, purchase price to purchase discount, panel component
		// 2 to the file button, camera to image removal, which ends the cycle.
		final CustomizedTabOrder tab_barang = new CustomizedTabOrder(getFocusTraversalPolicy());
		tab_barang.bind(nameField, barcodeField);
		tab_barang.bind(hargaBeliField, diskonBeliField);
		tab_barang.bind(panel.getComponent(2), Bbrowse_gambar);
		tab_barang.bind(Bambil_gambar, hapusGambarButton);
		
		tab_barang.setLastComponent(hapusGambarButton); 
		
		setFocusTraversalPolicy(tab_barang);	
			
		nameField.requestFocus();
		firstField = nameField;
		
		setVisible(true);				
	}

	/**
	 * Saving for this form runs in the Bsimpan listener installed by the constructor; this
	 * override only returns false.
	 */
	@Override
	final Boolean prepareSave() {
		
		return false;
	}

	@Override
	protected final void clearFields(Container container) {					
		// Works on panel directly; the container argument is not used.
		Component[] components = panel.getComponents();					
		for (Component component : components) {
			// Barcode and stock go back to their initial values; every other text field is
			// emptied.
			if (component instanceof JTextField) {				
				((JTextField) component).setText(
					component == barcodeField ? init_barcode_:
					component == stokField ? init_stok_: "");				
			}
			else if (component == Cskip || component == rangkapCombo) {}
			else if (component instanceof JComboBox) {
				((JComboBox) component).setSelectedIndex(0);
			}			
			
			if (component instanceof JXDatePicker) {
				 ((JXDatePicker) component).getEditor().setText("");					 
			}
		}	
		
		// Clearing always removes the image preview as well, also one the button was not enabled for.
		hapusGambarButton.setEnabled(true);
		hapusGambarButton.doClick();		
	}
	
	/**
	 * Shows the margin of a price against the purchase price as two HTML lines: the percentage and
	 * the margin amount.
	 */
	final void updateMarginLabel (JLabel the_label, String margin_) {
		
		if (the_label == null) return;
		
		// The price text goes through retail.format_default_number, and an empty result counts as
		// 0.
		String harga_jual_ = retail.format_default_number(margin_);
		
		int harga_jual_val = 0;
		
		if (harga_jual_.length() > 0)
			harga_jual_val = Integer.valueOf(harga_jual_);
		
		String harga_beli_ = retail.read_component_amount(hargaBeliField);
		
		int harga_beli_val = 0;
		
		if (harga_beli_.length() > 0)
			harga_beli_val = Integer.valueOf(harga_beli_);				
		
		int unit_margin = harga_jual_val - harga_beli_val;		
		// The percentage base is the sale price in "hjual" mode and the purchase price otherwise.
		int hjual_hbeli = 
				retail.margin_input_mode.equals("hjual") ? 
						harga_jual_val:	harga_beli_val;
		
		String margin_str = "";
		
		// A zero base or zero sale price empties the label, which also avoids dividing by zero.
		if (hjual_hbeli == 0 || harga_jual_val == 0)
			the_label.setText("");
		else {
			// Purchase 8000 and sale 10000 give a margin of 2000; retail.round receives 2000 *
			// 10000 / 10000 = 2000 in "hjual" mode and 2000 * 10000 / 8000 = 2500 otherwise.
			margin_str += "<html>" + retail.round((long)unit_margin * 10000 / hjual_hbeli, 100);			
			margin_str += "%<br>";
			margin_str += formatNumber(unit_margin);
			the_label.setText(margin_str + "</html>");			
		}
	}
	
	/**
	 * Writes the selected copy count in brackets after the print button text, replacing an earlier
	 * count.
	 */
	final void updateRangkapText() {
		
		if (cetak_barcode_enabled) {
			
			String label_cetak = Bprint_barcode.getText();
		
			// buang jumlah rangkap lama dalam kurung
			int pos = label_cetak.indexOf("(");
			// Text from the first "(" on is removed, so "Cetak (3)" with index 4 selected becomes
			// "Cetak (5)"; a "(" at position 0 keeps the whole text.
			String label_bersih = pos > 0 ? label_cetak.substring(0, pos).trim() : label_cetak;
			
			String nilai_baru = String.valueOf(rangkapCombo.getSelectedIndex() + 1);
			
			String tambahan = " (" + nilai_baru + ")";
			
			Bprint_barcode.setText(label_bersih + tambahan);
		}	
	}

	/**
	 * Six single-column rows: company name in capitals, last saved barcode, today as dd-MM-yy, and
	 * the saved name, sale price and description.
	 */
	public Object[][] title_header() {
		
		Object data[][] = {

			{ retail.convert_null(retail.setting.get("Nama Perusahaan")).toUpperCase() },
			{ saved_barcode },
			{ String.format("%1$td-%<tm-%<ty", new Date()) },					
			{ saved_nama },
			{ saved_harga_jual },
			{ saved_deskripsi }
		};
		
		return data;
	}

	/**
	 * Returns an empty array, so there are no summary rows.
	 */
	public Object[][] table_summary() {
		
		Object data[][] = {};
		
		return data;
	}	
	
	/**
	 * Closing only disposes the dialog.
	 */
	@Override
	final void close() {		
		dispose();		
	}
	
	/**
	 * Reads a quantity field through retail.read_component_number with the given decimal handling.
	 */
	static String getNumericText(JTextComponent component, Boolean qty_format, int decimals) {
		
		return retail.read_component_number(component, qty_format, decimals);
	}	
	/**
	 * Reads an amount field through retail.read_component_amount; used for every price value sent
	 * to the INSERT.
	 */
	static String getFieldText(JTextComponent component) {
		
		return retail.read_component_amount(component);
	}	
	/**
	 * Delegates to retail.format_default_number, which the margin code uses before converting text
	 * to an int.
	 */
	static String formatDefaultNumber (String message) {		
		return retail.format_default_number(message);
	}
	
	/**
	 * Formats an int with retail.format_qty_default; used for computed prices and margin amounts.
	 */
	static String formatNumber (int number) {		
		return retail.format_qty_default(number);
	}
	
	/**
	 * Delegates to retail.format_amount_default.
	 */
	private static String formatAmount (String message) {			
		return retail.format_amount_default(message);
	}
}
