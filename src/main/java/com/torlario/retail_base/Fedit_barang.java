/*
 * Shows the barang (item) table in a Swing window for viewing or editing, with columns, editors
 * and the SQL query shaped by settings and access rights that are read from retail. setup() builds
 * the table, the column widths and editors, the query with any optional columns spliced in, and
 * the row-delete handler. The constructor then adds the image panel, the barcode and shelf-label
 * print controls and the optional summary fields, plus a selection listener that enables them and
 * loads the row's image. When Enter is bound, pressing it copies the first selected row into the
 * selected* fields and joins every selected code into a comma list before closing. Static flags
 * are computed once when the class loads, and extraColumnCount tells refresh_summary how far the
 * price columns have shifted.
 */
package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Item window built on Fedit; table, dbModel, panel, searchField, filter, previousRow and the
 * delete controls used below are inherited rather than declared here.
 */
public class Fedit_barang extends Fedit
{
    /**
     * Camera button. Its clicks go to the same add-image listener as buttonGambar but take the
     * load_scan path instead of the file chooser.
     */
    public JButton Bambil_gambar;

    /**
     * Each button is created only when its printer setting is on and stays null otherwise, so
     * every use below is guarded by printBarcodeEnabled or printLabelRakEnabled.
     */
    public JBprint Bprint_barcode, Bprint_label_rak;
    /**
     * Thumbnail of the selected row's image. clearImage puts the bracketed placeholder text back
     * and disables the image-delete controls.
     */
    public JLabel Lgambar;
    
    JLabel labelRangkap;
    /**
     * Copies per label: entries "1".."999", so the selected index plus one is the copy count used
     * by updatePrintLabels.
     */
    JComboBox comboRangkap;
    JLabel labelSkip;
    /**
     * Number of label positions to skip: entries "0".."defaultCopies-1". It is created only when
     * both skipEnabled and printBarcodeEnabled are true.
     */
    public JComboBox Cskip;

    private JMenuItem menuHapus;
    
    JButton buttonGambar;
    Boolean confirmed = false; // set when the picked items are confirmed with Enter
    private JButton buttonHapusGambar;

    /**
     * enterBinding is static and is overwritten by each constructor, so the most recently opened
     * window decides it. showSummary is fixed at class load by looking for the quoted right name
     * inside retail.hak_akses.
     */
    static Boolean enterBinding = false, showSummary = retail.hak_akses.indexOf("'Summary di Fitur Barang'") >= 0;

    /**
     * Read once at class load; it decides the negated column widths, the image buttons' visibility
     * and the image popup menu.
     */
    private static Boolean canEdit = retail.hak_akses.indexOf("'Edit Barang'") >= 0;

    /**
     * Created only when showSummary is true. refresh_summary returns before touching them
     * otherwise, and table_summary checks showSummary first.
     */
    JTextField fieldAset, fieldModal, fieldStok,
               fieldItem;
    
    private JLabel
        labelAset, 
        labelModal, 
        labelStok,
        labelItem;

    /**
     * Each flag is true only when its setting, lowercased, equals "ya"; a missing setting is
     * turned into a string by convert_null before the comparison.
     */
    Boolean
       printBarcodeEnabled = retail.convert_null(retail.setting.get("Aktifkan Printer Barcode"))
                               .toLowerCase().equals("ya"),
       printLabelRakEnabled = retail.convert_null(retail.setting.get("Aktifkan Printer Label Rak"))
                               .toLowerCase().equals("ya"),
       skipEnabled = retail.convert_null(retail.setting.get("Aktifkan Skip Label di Printer Barcode"))
                               .toLowerCase().equals("ya");

    /**
     * Falls back to 3 when the setting is not numeric. For example, "5" gives 5, while an empty or
     * non-numeric value gives 3.
     */
    int defaultCopies = (retail.is_number(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode")))
                    ? Integer.valueOf(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode"))) : 3);

    // data barang terpilih, diisi oleh tombol Enter
    String selectedCodes = "", selectedName = "",
                  selectedId = "", selectedStok = "",
                  selectedStokMin = "", selectedSatuanId = "", selectedSatuan2Id = "", selectedIsiSatuan2 = "", selectedSatuan3Id = "", selectedIsiSatuan3 = "",
                  selectedTglKedaluwarsa = "", selectedSize = "", selectedBerat = "", selectedOmset,
                      selectedDeskripsi = "",
                  selectedHargaBeli = "", selectedDiskonBeli = "", selectedSupplierId = "",
                  selectedHargaJual = "", selectedHargaJual2 = "", selectedHargaJual3 = "", selectedHargaJual4 = "", selectedDiskonJual = "",
                  selectedDiscQty1 = "", selectedDiscAmount1 = "",
                  selectedDiscQty2 = "", selectedDiscAmount2 = "",
                  selectedDiscQty3 = "", selectedDiscAmount3 = "",
                  selectedDiscQty4 = "", selectedDiscAmount4 = "", selectedGambar = "";

    
    /**
     * Purchase prices show when the user has the right, or when "Flexible Harga Beli" is anything
     * other than "ya".
     */
    private static Boolean 
    	showHargaBeli = (retail.hak_akses.indexOf("'Tampilkan Harga Beli'") >= 0)
    	   || !retail.convert_null(retail.setting.get("Flexible Harga Beli")).toLowerCase().equals("ya");

    /**
     * satuanEnabled accepts any value starting with "ya". Multi-unit mode additionally needs
     * "Multi Satuan" to equal "ya", so multiSatuanEnabled implies satuanEnabled.
     */
    static Boolean
	    satuanEnabled = retail.convert_null(retail.setting.get("Tampilkan Satuan"))
	    				    .toLowerCase().startsWith("ya"),

		multiSatuanEnabled = satuanEnabled 
								&& retail.convert_null(retail.setting.get("Multi Satuan"))
								   .toLowerCase().equals("ya");

    /**
     * Counts the columns inserted at index 6, ahead of harga_beli (base index 7) and harga_jual
     * (base index 9): one for kedaluwarsa, one for stok_min and four for multi-unit.
     * refresh_summary adds it to 7 and 9; with kedaluwarsa and multi-unit both on it is 5, so
     * harga_beli sits at 12 and harga_jual at 14.
     */
    private static int extraColumnCount;

    /**
     * Lowercased "Checkbox Stok Kosong" setting. "ya" adds stok>0 to the query and shows the
     * checkbox checked, and "tidak" shows it unchecked. Any non-empty value shortens the scroll
     * pane by 20 pixels.
     */
    private static String stokKosongMode;

    /**
     * Expiry columns appear when the reminder-days setting is numeric, and the stok_min column
     * appears when the reminder limit is "stok_min".
     */
    final static Boolean
	    kedaluwarsaEnabled 
		    = retail.is_number(retail.convert_null(retail.setting.get("Kedaluwarsa Reminder Days Before"))),

	    stokMinEnabled = (retail.convert_null(retail.setting.get("Stok Reminder Limit"))
                                .toLowerCase().equals("stok_min"));

    /**
     * SQL fragment appended after the stock condition in the WHERE clause. It is static, cleared
     * at each setup, and also stored on the search document as "sender_filter".
     */
    static String senderFilter = "";
	
    @Override
    final void setup()
    {
        retail.flag_x = true;

        // With a summary, the table recomputes the totals after every finished sort and after
        // every committed cell edit.
        if (showSummary)
        {
            table = new JTable(dbModel)
            {
                // refresh summary setelah sorting
                public void sorterChanged(RowSorterEvent e)
                {
                    super.sorterChanged(e);
                    // Only SORTED events count, so a SORT_ORDER_CHANGED event does not trigger a
                    // recount before the rows are in their new order.
                    if (e.getType() == RowSorterEvent.Type.SORTED)
                        refresh_summary();
                }

                @Override
                public void editingStopped(ChangeEvent e)
                {
                    super.editingStopped(e);
                    refresh_summary();
                    // close() reads this flag and calls retail.reset_brg when it is set.
                    modified = true;
                }
            };
        }
        else
            table = new JTable(dbModel)
            {
                @Override
                public void editingStopped(ChangeEvent e)
                {
                    super.editingStopped(e);
                    modified = true;
                }
            };

        stokKosongMode = retail.convert_null(retail.setting.get("Checkbox Stok Kosong")).toLowerCase();

        // A purchase window (its owner's class name contains "Fpembelian") must list zero-stock
        // items too, so the mode is switched to "tidak": rows are not hidden and the checkbox
        // starts unchecked.
        if (stokKosongMode.equals("ya") && owner.getClass().getName().indexOf("Fpembelian") >= 0)
        	stokKosongMode = "tidak";

        senderFilter = "";
        String orderColumn = "code";

        // The caller's filter narrows the query only when this setting starts with "ya".
        // "filter_stok_min" selects items at or below their minimum, ordered by supplier. Any
        // other value becomes an exact code match with backslashes and single quotes doubled, so
        // O'Neil becomes code='O''Neil'.
        if (!filter.isEmpty() && retail.convert_null(retail.setting.get("Filter Query Edit Barang di Fitur Transaksi"))
        						.toLowerCase().startsWith("ya"))
            if (filter.equals("filter_stok_min"))
            {
                senderFilter = " AND stok<=stok_min";
                orderColumn = "supplier_id";
            }
            else senderFilter = " AND code='" + filter.replace("\\", "\\\\").replace("'", "''") + "'";

        // "1=1" keeps the WHERE clause well-formed when only senderFilter follows. For example,
        // mode "ya" with filter A1 gives " WHERE stok>0 AND code='A1'".
        String whereClause = " WHERE "
                            + (stokKosongMode.equals("ya") ? "stok>0" : "1=1") + senderFilter;

            Boolean
                hak_akses_supplier = retail.hak_akses.indexOf("'Supplier di Fitur Barang'") >= 0,

                setting_disc_qty_enabled = retail.convert_null(retail.setting.get("Aktifkan Diskon Quantity"))
                                               .toLowerCase().equals("ya"),

                preferBarcode = retail.convert_null(retail.setting.get("Prefer Barcode"))
                                    .toLowerCase().equals("ya");

        // The supplier combo exists only for users with the supplier right, and its IF gives id 1
        // the sort key -111 instead of its name. The unit combo exists only when units are shown.
        JCdb
            xcSupplier = (hak_akses_supplier ? new JCdb("SELECT id, name FROM supplier ORDER BY IF(id=1,-111,name)")
                                            : null),

            xcSatuan = satuanEnabled ? new JCdb("barang_satuan") : null;

    	// One entry per SELECT column (23 in all). Index 5 (satuan_id) and index 6 (supplier_id)
    	// get the combo editors, and the other entries are null.
    	dbModel.col_editor = new JComponent[]{
	            null, null, null, null, null, xcSatuan, xcSupplier, null, null,
	            null, null, null, null, null, null, null, null, null, null, null, null, null, null
    	    };

        // Widths follow the same 23-column order as the query. A width of 0 hides a column: id and
        // gambar always, and any feature column whose setting or right is off.
        dbModel.col_width = new int[]{
                0,          // 0. id (hidden)
                0,          // 1. gambar
                preferBarcode ? 105 : 70, // 2. code

                170         // 3. name

                ,  40 + (multiSatuanEnabled ? 42 : 0),
                   satuanEnabled ? 52 : 0,
                   hak_akses_supplier ? 150 - (satuanEnabled ? 25 : 0) : 0,

                   showHargaBeli ? 70 : 0,
                   showHargaBeli ? 75 : 0,

                   70,
                   75,

                   setting_disc_qty_enabled ? 65 : 0,
                   setting_disc_qty_enabled ? 90 : 0,

                   setting_disc_qty_enabled ? 65 : 0,
                   setting_disc_qty_enabled ? 90 : 0,

                   setting_disc_qty_enabled ? 65 : 0,
                   setting_disc_qty_enabled ? 90 : 0,

                   setting_disc_qty_enabled ? 65 : 0,
                   setting_disc_qty_enabled ? 90 : 0,

                // berat, omset, size, deskripsi
                50, 50, 50, 300
        };

        // This base column order is what every index shift below depends on: 4 stok, 5 satuan_id,
        // 6 supplier_id, 7 harga_beli, 9 harga_jual, 10 diskon_jual.
        query = "SELECT   id , gambar,     code,          name,                      stok,  satuan_id   "
                + ",  supplier_id                   ,  harga_beli       , diskon_beli       "
                + ",    harga_jual, diskon_jual"
                + ",  disc_qty1     ,  disc_amount1  ,  disc_qty2     ,  disc_amount2  ,  disc_qty3     ,  disc_amount3  ,  disc_qty4     ,  disc_amount4  "
                + ", berat, omset, size, deskripsi"
                + " FROM barang " + whereClause + " ORDER BY " + orderColumn;

        // Reset on each setup because the field is static and the insertions below add to it.
        extraColumnCount = 0;

        // modify columns before further visibility adjustments (based on permissions)
        
        Boolean multiHargaJualEnabled = retail.convert_null(retail.setting.get("Multi Harga Jual")).toLowerCase().startsWith("ya");
        
        // The three extra selling prices go right after harga_jual, at index 10. This leaves
        // indices 7 and 9 in place, so extraColumnCount is not changed here.
        if (multiHargaJualEnabled)
        {
        	// Both arrays grow by three; Arrays.copyOf pads the new slots with null and 0 until
        	// the loop below fills them.
        	dbModel.col_editor = Arrays.copyOf(dbModel.col_editor, dbModel.col_width.length + 3);
        	dbModel.col_width = Arrays.copyOf(dbModel.col_width, dbModel.col_width.length + 3);
        	
            // Shifting from the end downward keeps each entry from being overwritten before it is
            // moved. With 23 columns, entries 22..10 move to 25..13.
            for (int i = dbModel.col_width.length - 4; i >= 10; --i)
            {
            	dbModel.col_editor[i + 3] = dbModel.col_editor[i];
				dbModel.col_width[i + 3] = dbModel.col_width[i];
            }

            dbModel.col_editor[10] = null; // harga_jual2 .. harga_jual4
            dbModel.col_editor[11] = dbModel.col_editor[10];
            dbModel.col_editor[12] = dbModel.col_editor[10];
            
            dbModel.col_width[10] = 77;
            dbModel.col_width[11] = 77;
            dbModel.col_width[12] = 77;
            
            // Adds the new columns to the SELECT list right after harga_jual, in the same order as
            // the widths at 10..12.
            query = query.replace("harga_jual", "harga_jual, harga_jual2, harga_jual3, harga_jual4");
        }

        if (kedaluwarsaEnabled)
        {
        	dbModel.col_editor = Arrays.copyOf(dbModel.col_editor, dbModel.col_width.length + 1);
        	dbModel.col_width = Arrays.copyOf(dbModel.col_width, dbModel.col_width.length + 1);
        	
            // Moves entries 6 and above one slot right, starting from the end, to free index 6 for
            // tgl_kedaluwarsa.
            for (int i = dbModel.col_width.length - 2; i >= 6; --i)
            {
            	dbModel.col_editor[i + 1] = dbModel.col_editor[i];
				dbModel.col_width[i + 1] = dbModel.col_width[i];
            }

            dbModel.col_editor[6] = null; // tgl_kedaluwarsa
            dbModel.col_width[6] = 105;
            
            // Puts tgl_kedaluwarsa right after satuan_id in the SELECT list, matching its width
            // slot at 6.
            query = query.replace("satuan_id", "satuan_id, tgl_kedaluwarsa");

            ++extraColumnCount;
        }
        
        // This runs after the expiry block and also inserts at 6, so stok_min ends up at 6 and
        // tgl_kedaluwarsa at 7. The query replacement keeps the same order: "satuan_id, stok_min,
        // tgl_kedaluwarsa".
        if (stokMinEnabled)
        {
        	dbModel.col_editor = Arrays.copyOf(dbModel.col_editor, dbModel.col_width.length + 1);
        	dbModel.col_width = Arrays.copyOf(dbModel.col_width, dbModel.col_width.length + 1);
        	
            for (int i = dbModel.col_width.length - 2; i >= 6; --i)
            {
            	dbModel.col_editor[i + 1] = dbModel.col_editor[i];
				dbModel.col_width[i + 1] = dbModel.col_width[i];
            }

            dbModel.col_editor[6] = null; // stok_min
            dbModel.col_width[6] = 57;

            query = query.replace("satuan_id", "satuan_id, stok_min");

            ++extraColumnCount;
        }

        // Applied last, so the four unit columns occupy 6..9 ahead of stok_min and
        // tgl_kedaluwarsa, just as the replacement on satuan_id places them in the query.
        if (multiSatuanEnabled)
        {
        	dbModel.col_editor = Arrays.copyOf(dbModel.col_editor, dbModel.col_width.length + 4);
        	dbModel.col_width = Arrays.copyOf(dbModel.col_width, dbModel.col_width.length + 4);
        	
            for (int i = dbModel.col_width.length - 5; i >= 6; --i)
            {
            	dbModel.col_editor[i + 4] = dbModel.col_editor[i];
				dbModel.col_width[i + 4] = dbModel.col_width[i];
            }
            
            // xcSatuan is never null here, because multiSatuanEnabled requires satuanEnabled. The
            // second and third unit columns share this one editor, which is built before the first
            // item is removed from xcSatuan below.
            JCdb xcSatuan2 = new JCdb(xcSatuan); 

            dbModel.col_editor[6] = xcSatuan2; // satuan2_id
            dbModel.col_editor[7] = null; // isi_satuan2
            dbModel.col_editor[8] = xcSatuan2; // satuan3_id
            dbModel.col_editor[9] = null; // isi_satuan3

            dbModel.col_width[6] = 60;
            dbModel.col_width[7] = 72;
            dbModel.col_width[8] = 60;
            dbModel.col_width[9] = 72;

            query = query.replace("satuan_id",
            		"satuan_id, satuan2_id, isi_satuan2, satuan3_id, isi_satuan3");

            // drop the first item of the main satuan editor in Multi Satuan mode
            if (xcSatuan.getItemCount() > 0)
                xcSatuan.removeItemAt(0);

            // extraColumnCount can reach at most 6 (1 + 1 + 4).
            extraColumnCount += 4;
        }

        // Without the edit right, every visible width is stored as its negative; hidden columns
        // stay at 0.
        if (!canEdit)
            for (int i = 0; i < dbModel.col_width.length; ++i)
        	    if (dbModel.col_width[i] > 0)
        		    dbModel.col_width[i] = -dbModel.col_width[i];

        // Delete handler: asks for confirmation, naming one row by its number or several by their
        // count, then removes the selected rows and their image files.
        buttonListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                int[] rows = table.getSelectedRows();
                
                // An empty selection leaves everything unchanged.
                if (rows.length <= 0) 
                	return;
                
                table.requestFocus();

                String
                	rowStr = (rows.length == 1 ? translateLabel("\nData baris ke-") + (1 + table.getSelectedRow())
                				: "\n" + rows.length + translateLabel(" baris data")),

                	msg = rowStr + translateLabel(" ingin dihapus? \n\nSemua link ke "
			                        + retail.translate_lower_title_exact("data ini")
			                        + translateLabel(" juga akan berubah menjadi kosong walaupun ia ")
			                        + translateLabel("diinput ulang") + "!\n\n\n\n");
                
                if (JOptionPane.OK_OPTION != JOptionPane.showOptionDialog(Fedit_barang.this, msg, translatePlain("Konfirmasi"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        						retail.help_icon, retail.yes_no_options, null))
                	return;
                
                // The delete controls stay disabled until a row is selected again.
                Bhapus.setEnabled(false);
                menu_hapus.setEnabled(false);

                // Any open editor is cancelled so that it cannot write into a row that is about to
                // be removed.
                if (table.isEditing())
                    table.getCellEditor().cancelCellEditing();

                // getSelectedRows is ascending, and each removal moves the later rows up by one.
                // For view rows [2,5,6] the counter goes 0,1,2, so rows 2, 4 and 4 are removed,
                // and lastRow ends at 4.
                int lastRow = -1, deleteCounter = 0;
                
                for (int row: rows) // rows already sorted (in ascending order)
                {
                    if (lastRow != -1)
                        ++deleteCounter;
                    
                    lastRow = row - deleteCounter;
                    // The view index is converted to a model index only after adjusting for the
                    // rows already removed.
                    row = table.convertRowIndexToModel(row - deleteCounter);
                    // The image file is deleted only for a row that names one.
                    if (!table.getModel().getValueAt(row, 1).toString().isEmpty())
                        new File(db_connection.cfg.get("direktori_gambar")
                            + table.getModel().getValueAt(row, 1).toString()).delete();

                    // The thumbnail is reset for each row removed.
                    clearImage();
                    dbModel.removeRow(row);
                }

                // If a row now occupies the last removed position, it is selected. Otherwise the
                // new last row is selected: with 10 rows and view rows 8 and 9 deleted, lastRow is
                // 8 while only 8 rows remain, so row 7 is chosen.
                if (lastRow < table.getRowCount())
                {
                    ++previousRow;
                    table.setRowSelectionInterval(lastRow, lastRow);
                }
                else if (table.getRowCount() > 0)
                {
                    Bhapus.setEnabled(true);
                    menu_hapus.setEnabled(true);
                    table.setRowSelectionInterval(lastRow - 1, lastRow - 1);
                }

                // With rows left, starting and stopping an edit on view cell (0,4) goes through
                // the overridden editingStopped, which recomputes the totals and also sets
                // modified.
                if (showSummary)
                {
                   // agar initial ketika sengaja manual menghapus / delete semua data.
                    if (table.getRowCount() > 0)
                    {
                        table.editCellAt(0, 4);
                        if (table.isEditing())
                            table.getCellEditor().stopCellEditing();
                    }
                    else if (!fieldItem.getText().trim().equals("0"))
                    {
                        // Once every row is gone, the four totals are set to "0" directly, unless
                        // the item count already reads "0".
                        fieldAset.setText("0");
                        fieldModal.setText("0");
                        fieldStok.setText("0");
                        fieldItem.setText("0");
                    }
                }
            }
        };

        // Typing filters the table live unless a caller filter was given while the filter-query
        // setting is on.
        searchOnChange = filter.length() <= 0 || !retail.convert_null(
        				retail.setting.get("Filter Query Edit Barang di Fitur Transaksi")).toLowerCase().startsWith("ya");
    }
    
    /**
     * Opens the window with no initial search text and without the Enter binding.
     */
    public Fedit_barang(final Window owner)
    {
        this(owner, "", false);
    }

    /**
     * Opens the window with an initial search text but without the Enter binding.
     */
    public Fedit_barang(final Window owner, String searchStr)
    {
        this(owner, searchStr, false);
    }

    // enter: tombol Enter memilih barang lalu menutup form
    public Fedit_barang(final Window owner, String searchStr, Boolean enter)
    {
        // The window and header titles use "Edit" when the user holds the 'Edit Barang' right and
        // "Lihat" otherwise.
        super(owner, searchStr, (retail.hak_akses.indexOf("'Edit Barang'") >= 0 ? "Edit" : "Lihat") + " Barang",
        								  (retail.hak_akses.indexOf("'Edit Barang'") >= 0 ? "Edit" : "Lihat") + " Data Barang");

        // Stored before any listener is created so that the rest of this window's code sees this
        // caller's choice.
        enterBinding = enter;

        // A table without columns gets none of the controls below, and the window is not made
        // visible.
        if (table.getColumnCount() <= 0) return;

        TableRowSorter rowSorter = (TableRowSorter) table.getRowSorter();

        
        // These setSortable indices are model column indices.
        rowSorter.setSortable(0, false);   // id
        rowSorter.setSortable(1, false); // gambar
        rowSorter.setSortable(21, false);

        // With 'Tampilkan Margin Harga Jual' the selling prices show their margin over harga_beli.
        if (retail.hak_akses.indexOf("'Tampilkan Margin Harga Jual'") >= 0)
            for (String name : new String[]{"harga_jual", "harga_jual2", "harga_jual3", "harga_jual4"})
                if (dbModel.col_index.get(name) != null)
                    table.getColumnModel().getColumn(table.convertColumnIndexToView(dbModel.col_index.get(name))).setCellRenderer(new harga_jual_margin_renderer());

        // The same word is used for the placeholder, the add button and the delete button.
        final String LABEL_GAMBAR = "Gambar";

        final String TEXT_ADD_IMAGES = "file " + LABEL_GAMBAR;
        
        buttonGambar = new JButton(retail.translate_plain(TEXT_ADD_IMAGES).toLowerCase(), 
        		retail.insert_image_icon);
        
        // The image button sits at the right edge of the owner. For example, with thumbnail_width
        // 200 it is 156 pixels wide at x = ownerWidth - 258.
        buttonGambar.setBounds(
        							owner.getWidth() - 102 - (retail.thumbnail_width + 6 - 50),
                                    55, retail.thumbnail_width + 6 - 50, 35);
        
        // The table spans from x=50 up to 13 pixels left of the image button. Its height is
        // reduced by 20 when stokKosongMode is non-empty, leaving room for the checkbox.
        scrollPane.setBounds(50, buttonGambar.getY(), 
            					 buttonGambar.getX() - 50 - 13, 
            					 owner.getHeight() - 110 - 60
            					 - (stokKosongMode.length() > 0 ? 20 : 0));

        // The hide-zero-stock checkbox appears only for the two recognised modes, and it starts
        // checked for "ya".
        if (stokKosongMode.equals("ya") || stokKosongMode.equals("tidak"))
        {
            final JCheckBox checkQtyEmpty = new JCheckBox(retail.translate_plain("sembunyikan ")
	        		+ retail.translate_exact("stok kosong"), stokKosongMode.equals("ya"));

            checkQtyEmpty.setMnemonic('S');
            // The x expression works out to scrollPane.getX() + 62, placed 5 pixels below the
            // table.
            checkQtyEmpty.setBounds(
        							 62 - 62 + scrollPane.getX() + 62,
                                     scrollPane.getY() + scrollPane.getHeight() + 5,
                                     180, 25
        						   );

            panel.add(checkQtyEmpty);

            checkQtyEmpty.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Only checking and unchecking are acted on; any other state change returns at
                    // once.
                    if (e.getStateChange() != ItemEvent.DESELECTED && e.getStateChange() != ItemEvent.SELECTED) return;

                    // The new checkbox state is stored on the search document under
                    // "filter_with_stok".
                    searchField.getDocument().putProperty("filter_with_stok", e.getStateChange() == ItemEvent.SELECTED);

                    // force a refresh even when the search text is empty
                    searchField.setText(searchField.getText().length() == 0 ? " " : searchField.getText());
                    // A single space is what the line above puts in place of empty text; in that
                    // case the totals are recomputed here as well.
                    if (searchField.getText().equals(" "))
                        refresh_summary();
                }
            });
        }

        // Placeholder text shown while no image is displayed.
        Lgambar = new JLabel("[ " + retail.translate_plain(LABEL_GAMBAR) + " ]", JLabel.CENTER);
        Lgambar.setForeground(Color.GRAY);

        // The image popup menu starts disabled and is attached only for users with the edit right.
        JPopupMenu popupMenu = new JPopupMenu();
        menuHapus = new JMenuItem(retail.translate_plain("hapus Gambar ...").toLowerCase(), retail.erase_icon);
        menuHapus.setMnemonic('H');
        menuHapus.setEnabled(false);
        popupMenu.add(menuHapus);

        if (canEdit)
            Lgambar.setComponentPopupMenu(popupMenu);
        
        buttonGambar.setAlignmentX(closeButton.getAlignmentX());
        buttonGambar.setIconTextGap(closeButton.getIconTextGap());
        buttonGambar.setMnemonic('G');
        buttonGambar.addFocusListener(retail.button_focus_listener);
        // Disabled until the selection listener sees a selected row.
        buttonGambar.setEnabled(false);
        
        panel.add(buttonGambar);
        
        if (!canEdit) buttonGambar.setVisible(false);

        // Camera button with an icon and no text, F4 in its tooltip and T as its mnemonic; it is
        // placed directly right of buttonGambar.
        Bambil_gambar = new JButton("", retail.camera_icon);

                Bambil_gambar.setAlignmentX(closeButton.getAlignmentX());
        Bambil_gambar.setIconTextGap(closeButton.getIconTextGap());

        Bambil_gambar.setBounds(
                                 
                                 buttonGambar.getX() + buttonGambar.getWidth(), buttonGambar.getY(),
                                    50, buttonGambar.getHeight()
        						);

        Bambil_gambar.setMnemonic('T');
        Bambil_gambar.addFocusListener(retail.button_focus_listener);
        Bambil_gambar.setEnabled(false);
        Bambil_gambar.setToolTipText(retail.translate_title("F4 - Ambil Foto"));

        panel.add(Bambil_gambar);
        
        if (!canEdit) Bambil_gambar.setVisible(false);

        // Image-delete button; clearImage disables it again.
        final String TEXT_DEL_IMAGES = "hapus " + LABEL_GAMBAR;
        
        buttonHapusGambar = new JButton(retail.translate_plain(TEXT_DEL_IMAGES).toLowerCase(), 
        		retail.erase_icon);
        
        buttonHapusGambar.setAlignmentX(closeButton.getAlignmentX());
        buttonHapusGambar.setIconTextGap(closeButton.getIconTextGap());
        buttonHapusGambar.setMnemonic('U');
        buttonHapusGambar.addFocusListener(retail.button_focus_listener);
        buttonHapusGambar.setEnabled(false);

        panel.add(buttonHapusGambar);
        
        if (!canEdit) buttonHapusGambar.setVisible(false);

        // Shared by the delete-image button and the popup item.
        ActionListener deleteImageListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (Lgambar.getText() != "") return;

                // The file name is read before the gambar cell is blanked. The model is then
                // updated and notified, and the file under direktori_gambar is deleted last.
                clearImage();
                
                int row = table.convertRowIndexToModel(table.getSelectedRow());
                String filepath = table.getModel().getValueAt(row, 1).toString();

                table.getModel().setValueAt("", row, 1);
                ((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, 1);
                new File(db_connection.cfg.get("direktori_gambar") + filepath).delete();
            }
        };

        buttonHapusGambar.addActionListener(deleteImageListener);

        menuHapus.addActionListener(deleteImageListener);

        // Three routes lead here. The file button uses the chooser through load_image. The camera,
        // while the placeholder shows, scans at once. The camera, over an existing image, scans
        // only after a confirmation.
        ActionListener addImageListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BufferedImage imageBuffer = null;

                if (e.getSource() == buttonGambar)
                    imageBuffer = retail.load_image(Lgambar, "");
                else if (!Lgambar.getText().isEmpty())
                    imageBuffer = retail.load_scan(Lgambar);
                else
                {
                    String msg = translateLabel("\nAmbil foto untuk mengganti?\n\n\n\n");
                    int result = JOptionPane.showOptionDialog(Fedit_barang.this, msg, translatePlain("Konfirmasi"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                            retail.help_icon, retail.yes_no_options, null);

                    if (result == JOptionPane.OK_OPTION) imageBuffer = retail.load_scan(Lgambar);
                }
                
                table.requestFocus();

                // A null buffer, from a cancelled chooser, a failed load or a declined prompt,
                // leaves the row unchanged.
                if (imageBuffer == null) return;

                // A file keeps its own extension from the chooser's selected file, while a camera
                // capture is saved as ".jpg".
                String ext = e.getSource() == buttonGambar
                            ? retail.get_file_extension(
                            							retail
                            							.thumbnail_chooser.getSelectedFile()
                            							.getName()) : ".jpg";

                // The image is attached to the model row behind the current view selection.
                int row = table.convertRowIndexToModel(table.getSelectedRow());

                // Id "0" is replaced by the row count followed by a timestamp
                // (day_month_yy_hour_minute_second), so that a name can be built before the row
                // has a stored id.
                String idStr = table.getModel().getValueAt(row, 0).toString().trim();
                if (idStr.equals("0"))
                    idStr = table.getRowCount() + "-" + String.format("%1$td_%<tm_%<ty_%<tH_%<tM_%<tS", new Date());

                // Each character of the code other than a letter, digit, dot or hyphen becomes a
                // hyphen. For example, code "AB/12 X" with id 57 gives "AB-12-X - 57".
                String imageId = table.getModel().getValueAt(row, 2).toString().replaceAll("[^a-zA-Z0-9\\.\\-]", "-").trim()
                				+ " - " + idStr;

                imageId = imageId.trim();

                // The previous name is kept so that the cell can be restored if writing the file
                // fails.
                String oldImage = table.getModel().getValueAt(row, 1).toString();
                // The model is updated before the file is written, so that a rejected value (a
                // non-empty err_msg) stops the save before any file is created.
                table.getModel().setValueAt(imageId + ext, row, 1);

                // antisipasi kalo ada error saat mengisi kolom gambar
                if (!dbModel.err_msg.equals(""))
                {
                    clearImage();
                    return;
                }
                
                ((AbstractTableModel) table.getModel()).fireTableCellUpdated(row, 1);

                // The format comes from the extension without its dot, so ".png" gives "png" and
                // ".jpg" gives "jpg". An empty extension falls back to png.
                String imageFormat = "png";
                
                if (!ext.equals(""))
                    imageFormat = ext.substring(1, ext.length());

                try
                {
                    // ImageIO.write returns false when no writer handles the format; throwing here
                    // sends that case to the same restore-and-report path as an I/O error.
                    if (!ImageIO.write(imageBuffer, imageFormat,
                            new File(db_connection
                                    .cfg.get("direktori_gambar") + imageId + ext)))
                        throw new java.io.IOException("no writer for " + imageFormat);
                } 
                catch (Exception ex)
                {
                    // the row keeps the image it named before
                    table.getModel().setValueAt(oldImage, row, 1);
                    String msg = translateLabel("\nPenyimpanan file Gambar \"") + db_connection.cfg.get("direktori_gambar")
                            		+ imageId + ext + translateLabel("\" Gagal! \nPesan Kesalahan: ")
                            		+ ex + "\n\n\n\n";
                    
                    JOptionPane.showMessageDialog(Fedit_barang.this, msg, translatePlain("Kesalahan"), JOptionPane.ERROR_MESSAGE);
                }

                // Releases the buffer's resources once the file has been written or the failure
                // reported.
                imageBuffer.flush();
            }
        };

        buttonGambar.addActionListener(addImageListener);
        Bambil_gambar.addActionListener(addImageListener);

        // Square thumbnail, thumbnail_width on each side, just below the image button.
        Lgambar.setBounds(
        						buttonGambar.getX() + 3,
                                buttonGambar.getY() + buttonGambar.getHeight() + 3,
                                retail.thumbnail_width, retail.thumbnail_width
        				);

        Lgambar.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(Lgambar);

        // Double-clicking the thumbnail acts like the file button.
        Lgambar.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // double click
                if (e.getClickCount() >= 2)
                    buttonGambar.doClick();
            }
        });

        // Delete button under the thumbnail, 6 pixels wider than the thumbnail, the same width as
        // the print buttons.
        buttonHapusGambar.setBounds(
						                buttonGambar.getX(),
						                Lgambar.getY() + Lgambar.getHeight() + 3,
						                Lgambar.getWidth() + 6, buttonGambar.getHeight()
        							);

        final int BELOW_POS = 5;
        
        // Anchor for the print buttons: the table bottom less six button heights (each plus 2),
        // less 5, and less 20 more when the table is taller than 538. For example, y 55, height
        // 500 and button height 35 give 555 - 222 - 5 = 328.
        int
            firstButtonBelowPos = scrollPane.getY() + scrollPane.getHeight() - 6
                        * (buttonHapusGambar.getHeight() + 2) - BELOW_POS
                        - (scrollPane.getHeight() > 538 ? 20 : 0);


        // The shelf-label button sits one button height plus 5 pixels above the barcode button.
        if (printLabelRakEnabled)
        {
            Bprint_label_rak = new JBprint(this, (byte) 4);

            Bprint_label_rak.setBounds(
        								buttonHapusGambar.getX(),
                                        firstButtonBelowPos - buttonHapusGambar.getHeight() - 5,
                                        buttonHapusGambar.getWidth(), buttonHapusGambar.getHeight()
        );

            panel.add(Bprint_label_rak);
            Bprint_label_rak.setEnabled(false);
        }

        if (printBarcodeEnabled)
        {
            // Skip choices run from 0 to defaultCopies-1, so a default of 3 offers "0", "1" and
            // "2".
            if (skipEnabled) 
            {
                String[] ss = new String[defaultCopies];
                
                for (int i = 0; i < defaultCopies; ++i)
                    ss[i] = "" + i;

                Cskip = new JComboBox(ss);
            }

            Bprint_barcode = new JBprint(this, (byte) 3);
            Bprint_barcode.setBounds(
            							buttonHapusGambar.getX(),
                                        firstButtonBelowPos,
                                        buttonHapusGambar.getWidth(), buttonHapusGambar.getHeight()
            						);

            panel.add(Bprint_barcode);
            Bprint_barcode.setEnabled(false);

            // Copy choices "1".."999": index i means i+1 copies.
            String[] ss = new String[999];

            for (int i = 0; i < 999; ++i)
                ss[i] = "" + (i + 1);

            comboRangkap = new JComboBox(ss);

            // Without the skip combo, the copies combo's renderer gets inner padding.
            if (!skipEnabled)
            {
                JComponent c = (JComponent) comboRangkap.getRenderer();
                c.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 4));
                comboRangkap.setRenderer((ListCellRenderer) c);
            }

            // Preselects the default copy count, so a default of 3 selects index 2, which shows
            // "3". A default above 999 leaves the combo's own initial selection.
            if (comboRangkap.getItemCount() >= defaultCopies)
            	comboRangkap.setSelectedIndex(defaultCopies - 1);

            comboRangkap.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    // Reacting only to SELECTED avoids a second update from the matching
                    // DESELECTED event.
                    if (e.getStateChange() != ItemEvent.SELECTED) return;

                    updatePrintLabels();
                }
            });

            // The copies combo is right-aligned under the barcode button: 50 pixels wide when the
            // skip combo shares the row, 60 otherwise.
            comboRangkap.setBounds(
            							(Bprint_barcode.getX() + Bprint_barcode.getWidth()) 
										- (skipEnabled ? 50 : 60),
										
                                        Bprint_barcode.getY() + Bprint_barcode.getHeight() + 1,
                                        (skipEnabled ? 50 : 60), Bprint_barcode.getHeight()
            							);

            panel.add(comboRangkap);
            comboRangkap.setEnabled(false);

            final String LABEL_RANGKAP = (skipEnabled ? "Rngk" : "Rangkap");

            labelRangkap = new JLabel(retail.translate_plain(LABEL_RANGKAP), JLabel.RIGHT);
            labelRangkap.setLabelFor(comboRangkap);
            labelRangkap.setDisplayedMnemonic('N');

            labelRangkap.setBounds(
            							(comboRangkap.getX() - (skipEnabled ? 27 : 60))
                                        - 5,
                                        comboRangkap.getY(),
                                        (skipEnabled ? 30 : 60), comboRangkap.getHeight()
            						);

            panel.add(labelRangkap);

            labelRangkap.setEnabled(false);

            // The skip combo and its label sit on the same row as the copies combo, at the left of
            // the barcode button.
            if (skipEnabled)
            {
                Cskip.setSelectedIndex(0);
                Cskip.setBounds(
                						Bprint_barcode.getX() + 26 + 2,
                                        comboRangkap.getY(),
                                        50, comboRangkap.getHeight()
            						);

                panel.add(Cskip);
                Cskip.setEnabled(false);
               
                final String LABEL_SKIP = "Skip";
                
                labelSkip = new JLabel(retail.translate_plain(LABEL_SKIP), JLabel.RIGHT);
                labelSkip.setLabelFor(Cskip);
                labelSkip.setDisplayedMnemonic('I');

                labelSkip.setBounds(
        							Bprint_barcode.getX(),
                                    comboRangkap.getY(), 26, comboRangkap.getHeight()
            						);

                panel.add(labelSkip);

                labelSkip.setEnabled(false);
            }
        }

        // The initial stock-filter state goes on the document unless a caller filter is being
        // applied as a query, and only for the two checkbox modes.
        if ((searchStr.length() <= 0
              || !retail.convert_null(retail.setting.get("Filter Query Edit Barang di Fitur Transaksi"))
                       .toLowerCase().startsWith("ya")
              )
                && (stokKosongMode.equals("ya") || stokKosongMode.equals("tidak")))
            searchField.getDocument().putProperty("filter_with_stok", stokKosongMode.equals("ya"));

        // Deferred until after the window is built. It fills the search field, publishes
        // senderFilter, attaches live search when the filter-query setting is on, and selects
        // every row when none is selected or the search starts with "filter_".
        if (searchStr.length() > 0)
            SwingUtilities.invokeLater(new Runnable()
	            {
	                @Override
	                public void run()
	                {
	                    searchField.setText(searchStr);

	                    searchField.getDocument().putProperty("sender_filter", senderFilter);

	                    if (retail.convert_null(retail.setting.get("Filter Query Edit Barang di Fitur Transaksi"))
	                    			.toLowerCase().startsWith("ya"))
	                    {
	                        retail.add_search_on_change(searchField, rowSorter, menu_tambah);
	                    }

	                    if (table.getRowCount() > 0)
	                    {
	                        table.requestFocus();
	                        
	                        if (table.getSelectedRow() < 0 || searchStr.startsWith("filter_"))
	                        	table.setRowSelectionInterval(0, table.getRowCount() - 1);

	                        // In a purchase window with exactly one match, the view scrolls to
	                        // harga_beli and selects it. The guard skips the column selection when
	                        // harga_beli has no view column (index -1).
	                        if (table.getRowCount() == 1
	                                && owner.getClass().getName().indexOf("Fpembelian") >= 0)
	                        {
	                            int columnIndex = table.convertColumnIndexToView(dbModel.col_index.get("harga_beli"));
	                            table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(),
	                                    columnIndex, true));

	                            if (columnIndex >= 0 && table.getColumnCount() > columnIndex)
	                            	table.setColumnSelectionInterval(columnIndex, columnIndex);
	                        }
	                    }
	                }
	            }
            );

        // Enter is caught while focus is anywhere inside the table, replacing the table's default
        // Enter action.
        if (enter)
        {
            table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 
            																	0), "Enter");
            
            table.getActionMap().put("Enter", new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // A pending edit is committed first so the values read below include it.
                    if (table.isEditing())
                        table.getCellEditor().stopCellEditing();

                    int[] indices = table.getSelectedRows();
                    
                    // With no selection, confirmed and the selected* fields are left as they were,
                    // and the window still closes.
                    if (indices.length > 0)
                    {
                        confirmed = true;
                        // An empty selectedCodes marks the first row: only that row's fields are
                        // copied, and every row adds its code. For codes A, B and C in view order
                        // the result is "A,B,C", with the other fields taken from A.
                        selectedCodes = "";
                        
                        for (int index: indices)
                        {
                            // Rows are read from the model, so sorting and filtering do not change
                            // which item's data is copied.
                            index = table.convertRowIndexToModel(index);
                            if (selectedCodes.length() == 0)
                            {
                                selectedName = dbModel.getStringAt(index, "name");
                                selectedStok = dbModel.getStringAt(index, "stok");
                                selectedId = dbModel.getStringAt(index, 0);

                                if (stokMinEnabled)
                                    selectedStokMin = dbModel.getStringAt(index, "stok_min");

                                if (kedaluwarsaEnabled)
                                    selectedTglKedaluwarsa = dbModel.getStringAt(index, "tgl_kedaluwarsa");

                                if (satuanEnabled)
                                    selectedSatuanId = dbModel.getStringAt(index, "satuan_id");

                                if (multiSatuanEnabled)
                                    selectedSatuan2Id = dbModel.getStringAt(index, "satuan2_id");
                                if (multiSatuanEnabled)
                                    selectedIsiSatuan2 = dbModel.getStringAt(index, "isi_satuan2");

                                if (multiSatuanEnabled)
                                    selectedSatuan3Id = dbModel.getStringAt(index, "satuan3_id");
                                if (multiSatuanEnabled)
                                    selectedIsiSatuan3 = dbModel.getStringAt(index, "isi_satuan3");

                                selectedSize = dbModel.getStringAt(index, "size");
                                selectedBerat = dbModel.getStringAt(index, "berat");
                                selectedOmset = dbModel.getStringAt(index, "omset");
                                selectedDeskripsi = dbModel.getStringAt(index, "deskripsi");

                                selectedHargaBeli = dbModel.getStringAt(index, "harga_beli");
                                selectedDiskonBeli = dbModel.getStringAt(index, "diskon_beli");

                                selectedSupplierId = dbModel.getStringAt(index, "supplier_id");

                                selectedHargaJual = dbModel.getStringAt(index, "harga_jual");

                                selectedHargaJual2 = dbModel.getStringAt(index, "harga_jual2");
                                selectedHargaJual3 = dbModel.getStringAt(index, "harga_jual3");
                                selectedHargaJual4 = dbModel.getStringAt(index, "harga_jual4");

                                selectedDiskonJual = dbModel.getStringAt(index, "diskon_jual");

                                selectedDiscQty1 = dbModel.getStringAt(index, "disc_qty1");
                                selectedDiscAmount1 = dbModel.getStringAt(index, "disc_amount1");
                                selectedDiscQty2 = dbModel.getStringAt(index, "disc_qty2");
                                selectedDiscAmount2 = dbModel.getStringAt(index, "disc_amount2");
                                selectedDiscQty3 = dbModel.getStringAt(index, "disc_qty3");
                                selectedDiscAmount3 = dbModel.getStringAt(index, "disc_amount3");
                                selectedDiscQty4 = dbModel.getStringAt(index, "disc_qty4");
                                selectedDiscAmount4 = dbModel.getStringAt(index, "disc_amount4");

                                // The image name is trimmed; the other copied values are used as
                                // returned.
                                selectedGambar = dbModel.getStringAt(index, 1).trim();
                            }
                            else selectedCodes += ",";
                            selectedCodes += dbModel.getStringAt(index, "code");
                        }
                    }
                    // The window closes whether or not a row was picked.
                    close();
                }
            });
        }

        // Keeps the delete, print and image controls in step with the selection, and loads the
        // selected row's image.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Intermediate events fired during a drag or range selection are skipped.
                if (e.getValueIsAdjusting()) return;

                int row = table.getSelectedRow();
                
                // With nothing selected, the print counts are refreshed and the delete and image
                // controls are turned off.
                if (row < 0)
                {
                    updatePrintLabels();
                    Bhapus.setEnabled(false);
                    menu_hapus.setEnabled(false);
                    clearImage();
                    buttonGambar.setEnabled(false);
                    Bambil_gambar.setEnabled(false);

                    return;
                }

                Bhapus.setEnabled(true);
                menu_hapus.setEnabled(true);

                if (printBarcodeEnabled)
                {
                    Bprint_barcode.setEnabled(true);
                    comboRangkap.setEnabled(true);
                    labelRangkap.setEnabled(true);

                    int skip = 0;

                    if (skipEnabled)
                    {
                        Cskip.setEnabled(true);
                        labelSkip.setEnabled(true);
                        skip = Cskip.getSelectedIndex();
                    }

                    // automatically select banyaknya barang selected multiplied by banyaknya rangkap label = defaultCopies
                    if (defaultCopies > 6)
                    {
                        int newSelectedCopiesIndex = (defaultCopies - skip) 
                                					/ table.getSelectedRowCount();

                        if (newSelectedCopiesIndex <= 0)
                            newSelectedCopiesIndex = 1;

                        if (comboRangkap.getItemCount() >= newSelectedCopiesIndex)
                            comboRangkap.setSelectedIndex(newSelectedCopiesIndex - 1);
                    }
                }

                if (printLabelRakEnabled)
                    Bprint_label_rak.setEnabled(true);

                // Called even if the combo change above already refreshed the labels, so the
                // counts also follow a selection change that left the combo alone.
                updatePrintLabels();

                int index = table.convertRowIndexToModel(row);

                // pencegahan agar tidak loading image berkali-kali
                if (previousRow != index || !buttonGambar.isEnabled())
                {
                	String filepath = table.getModel().getValueAt(index, 1).toString().trim();

	                // hanya load gambar jika ada
	                if (!filepath.equals(""))
	                {
	                    // If the path is set but no icon results, the placeholder is restored.
	                    retail.load_image(Lgambar, filepath);
	                    if (Lgambar.getIcon() == null)
	                        clearImage();
	                }
	                else if (Lgambar.getText() == "") 
	                	clearImage();

	                buttonGambar.setEnabled(true);
	                Bambil_gambar.setEnabled(true);

	                // previousRow holds a model index. A row left with id "0" or an empty id is
	                // removed once the selection moves off it.
	                String prevId;

	                // buang baris sebelumnya jika id-nya "0" atau kosong
	                if (previousRow >= 0 && previousRow < dbModel.getRowCount()
	                        && ((prevId = dbModel.getValueAt(previousRow, 0).toString())
	                                                        .equals("0") || prevId.equals("")))
	                	dbModel.removeRow(previousRow);

	                // Remembers this row for the reload check and the removal check on the next
	                // selection.
	                previousRow = index;
                }
            }
        });

        // membuat default selected row, agar mengaktifkan tombol2 print di atas
        if (table.getRowCount() > 0 && table.getSelectedRow() < 0)
            table.changeSelection(table.getRowCount() - 1, 0, false, false);

        // The summary fields stack upward from the table's bottom edge, 2 pixels apart: Aset
        // lowest, then Modal, Stok and Item on top.
        if (showSummary)
        {
            labelAset = new JLabel(retail.translate_title("Aset    Rp."));
            labelAset.setFont(new Font("Dialog", Font.PLAIN, 12));
            labelAset.setBounds(buttonHapusGambar.getX(),
                 				scrollPane.getY() + scrollPane.getHeight() - buttonHapusGambar.getHeight(), 
    							57, buttonHapusGambar.getHeight());

            panel.add(labelAset);

            fieldAset = new JTextField("");
            fieldAset.setEditable(false);
            fieldAset.setBackground(retail.highlight_color);
            fieldAset.setFont(new Font("Kartika", Font.BOLD, 20));
            fieldAset.setHorizontalAlignment(JTextField.RIGHT);

            fieldAset.setBounds(labelAset.getX() + labelAset.getWidth(), labelAset.getY(), 
            		buttonHapusGambar.getWidth() - labelAset.getWidth(), labelAset.getHeight());

            panel.add(fieldAset);

            fieldModal = new JTextField("");
            fieldModal.setEditable(false);
            fieldModal.setBackground(fieldAset.getBackground());
            fieldModal.setFont(fieldAset.getFont());
            fieldModal.setHorizontalAlignment(JTextField.RIGHT);
            fieldModal.setMargin(fieldAset.getMargin());
            fieldModal.setBounds(fieldAset.getX(), labelAset.getY() - fieldAset.getHeight() - 2,
                    				fieldAset.getWidth(), fieldAset.getHeight());

            panel.add(fieldModal);

            labelModal = new JLabel(retail.translate_title("Modal Rp."));
            labelModal.setFont(labelAset.getFont());
            labelModal.setBounds(labelAset.getX(), fieldModal.getY(), labelAset.getWidth(), fieldAset.getHeight());
            panel.add(labelModal);

            fieldStok = new JTextField("");
            fieldStok.setEditable(false);
            fieldStok.setBackground(fieldAset.getBackground());
            fieldStok.setFont(fieldAset.getFont());
            fieldStok.setHorizontalAlignment(JTextField.RIGHT);
            fieldStok.setMargin(fieldAset.getMargin());
            fieldStok.setBounds(fieldModal.getX(), labelModal.getY() - fieldModal.getHeight() - 2,
                    						fieldModal.getWidth(), fieldModal.getHeight());

            panel.add(fieldStok);

            labelStok = new JLabel(retail.translate_lower_title("Stok"));
            labelStok.setFont(labelAset.getFont());
            labelStok.setBounds(labelAset.getX(), fieldStok.getY(), labelAset.getWidth(), fieldAset.getHeight());

            panel.add(labelStok);

            fieldItem = new JTextField("");
            fieldItem.setEditable(false);
            fieldItem.setBackground(fieldAset.getBackground());
            fieldItem.setFont(fieldAset.getFont());
            fieldItem.setHorizontalAlignment(JTextField.RIGHT);
            fieldItem.setMargin(fieldAset.getMargin());
            fieldItem.setBounds(fieldStok.getX(), labelStok.getY() - fieldStok.getHeight() - 2, 
            				fieldStok.getWidth(), fieldStok.getHeight());

            panel.add(fieldItem);

            labelItem = new JLabel(retail.translate_lower_title("Item"));
            labelItem.setFont(labelAset.getFont());
            labelItem.setBounds(labelAset.getX(), fieldItem.getY(), labelAset.getWidth(), fieldAset.getHeight());
            panel.add(labelItem);

            // Fills the totals for the initially loaded rows.
            refresh_summary();
        }

        // flag_x was set true at the start of setup; it is cleared only after the events already
        // queued have run.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                retail.flag_x = false;
            }
        });

        setVisible(true);
    }

    /**
     * Totals over the visible (filtered) rows: stock summed with negatives counted as 0, aset as
     * stock times harga_jual, and modal as stock times harga_beli when purchase prices are shown.
     * Model columns 4, 7+extraColumnCount and 9+extraColumnCount are converted to view indices
     * before reading.
     */
    public void refresh_summary()
    {
        if (!showSummary) return;

        long modal = 0, aset = 0;
        int stok = 0, indexEnd = -1;

        for (int i = 0; i < table.getRowCount(); ++i)
        {
            // A cell whose text is not an integer makes Integer.valueOf throw
            // NumberFormatException, ending the recount.
            int tempStok = Integer.valueOf(table.getValueAt(i, table.convertColumnIndexToView(4)).toString());
            // Negative stock is counted as zero. For example, rows with stock 3 at 1000 and -2 at
            // 500 give stock 3 and aset 3000.
            if (tempStok < 0) tempStok = 0;
            stok += tempStok;
            // tempStok is widened to long when multiplied by the Long price, so the product is
            // computed in long arithmetic.
            aset += tempStok * Long.valueOf(table.getValueAt(i, table.convertColumnIndexToView(9 + extraColumnCount)).toString());

            modal += showHargaBeli ? tempStok * Long.valueOf(table.getValueAt(i, table.convertColumnIndexToView(7 + extraColumnCount)).toString()) : 0;

            indexEnd = i;
        }

        int decimalPlaces = retail.amount_has_decimals ? 2 : 0;
        // The totals are divided by qty_multiplier in integer arithmetic, so any remainder is
        // dropped before formatting.
        fieldAset.setText(retail.format_long_places(aset / retail.qty_multiplier, decimalPlaces));
        fieldModal.setText(retail.format_long_places(modal / retail.qty_multiplier, decimalPlaces));
        fieldStok.setText(retail.format_int_places(stok, retail.qty_decimal_places));
        // The item count is the last visited index plus one, which is 0 for an empty table.
        fieldItem.setText(String.valueOf(indexEnd + 1));
    }

    /**
     * Puts back the placeholder text, removes the icon and disables both image-delete controls.
     */
    final void clearImage()
    {
        if (Lgambar.getText() != "") return;

        Lgambar.setIcon(null);
        Lgambar.setText("[ " + retail.translate_plain("Gambar") + " ]");

        buttonHapusGambar.setEnabled(false);
        menuHapus.setEnabled(false);
    }

    /**
     * After the inherited close, a modified table triggers retail.reset_brg, and the shared
     * default document listener is cleared.
     */
    @Override
    final void close()
    {
        super.close();

        if (modified)
            retail.reset_brg();

        if (retail.default_document_listener != null)
            retail.default_document_listener = null;
    }

    /**
     * Rewrites each print button's " (n)" suffix. The barcode count is the selected rows times the
     * copies; for "X (6)" with 2 rows and copies index 4 this gives "X (10)".
     */
    final void updatePrintLabels()
    {
        if (!printBarcodeEnabled && !printLabelRakEnabled) return;

        int selected_count = this.table.getSelectedRowCount();

        if (printBarcodeEnabled)
        {
            String s = Bprint_barcode.getText();
            // Only a "(" after position 0 starts a suffix to strip; button text that begins with
            // "(" is kept whole.
            int indexNum = s.indexOf("(");
            
            if (indexNum > 0) {
                s = s.substring(0, indexNum).trim();
            }
            
            String textAngka =
                    String.valueOf(
                            selected_count * (comboRangkap.getSelectedIndex() + 1));
            String textAngkaSelected = " (" + textAngka + ")";

            Bprint_barcode.setText(s + textAngkaSelected);
            Bprint_barcode.setToolTipText(s + 
            		textAngkaSelected + retail.translate_plain(". Tahan tombol Ctrl atau Shift lalu klik pada "
                    + "tabel untuk memilih data! "));
        }

        if (printLabelRakEnabled)
        {
            String s = Bprint_label_rak.getText();
            int indexNum = s.indexOf("(");
            if (indexNum > 0) {
                s = s.substring(0, indexNum).trim();
            }

            // The shelf-label count is simply the number of selected rows.
            String textAngka =  " (" + selected_count + ")";
            Bprint_label_rak.setText(s + textAngka);
            Bprint_label_rak.setToolTipText(s + 
            		textAngka + retail.translate_plain(". Tahan tombol Ctrl atau Shift lalu klik "
                                    		+ "pada tabel untuk memilih data! "));
        }
    }

    /**
     * Supplies no header rows: always returns an empty two-dimensional array.
     */
    public Object[][] title_header()
    {
        Object[][] data = new Object[][]{};
        
        return data;
    }

    /**
     * Supplies label/value pairs for Item, Stok, Modal and Aset when the summary is shown and the
     * export setting is "ya"; otherwise returns an empty array.
     */
    public Object[][] table_summary()
    {
        Object[][] data = new Object[][]{};

        if (showSummary && retail.convert_null(retail.setting.get("Tampilkan Summary di Export Edit Barang"))
                                       .toLowerCase().equals("ya"))
            data = new Object[][]
                    {
                            {labelItem.getText(), fieldItem.getText().trim()},
                            {labelStok.getText(), fieldStok.getText().trim()},
                            {labelModal.getText(), fieldModal.getText().trim()},
                            {labelAset.getText(), fieldAset.getText().trim()}
                    };

        return data;
    }
}
