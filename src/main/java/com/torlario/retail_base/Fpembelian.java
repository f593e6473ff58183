/*
 * Sets up a purchase entry dialog whose table rows hold item code, name, price, quantity,
 * discount, total, picture, pre-tax total and unit. The table model set up by create_model reacts
 * to each edit: a code or name picks an item, fills in its default quantity, unit and price, and
 * may merge it into an existing row with the same code; a price or quantity edit then recomputes
 * discount, line total and pre-tax total. setup_columns lays out the columns and creates the
 * barcode and shelf-label print controls, which the constructor positions, so they must already
 * exist when it runs. The constructor also sets the stock-reversing delete query and the save
 * handler, and enable_print keeps the print buttons' counts in step with the table selection.
 */
package com.torlario.retail_base;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Fpembelian extends Ftransaksi 
{
        /**
         * Created only when print_barcode is set, and otherwise null; its text ends with the
         * number of labels the selection will print.
         */
        public JBprint Bprint_barcode;
        public JBprint Bprint_label_rak;
        private JLabel Lskip;
        /**
         * Offers the skip counts 0 to skip_count-1 and exists only when both print_barcode and
         * use_skip are set.
         */
        public JComboBox Cskip;        
        /**
         * Installs a table model whose overridden setValueAt derives the dependent cells of a row
         * from each edit and calls itself again to trigger those derivations.
         */
        @Override final void create_model(){
                 model = new db_connection(){
                        // Item index from the latest code or name lookup, kept in the model
                        // between calls; edits of columns 2, 3 and 8 overwrite it with their row's
                        // own lookup, and the unit and price steps of a code edit read it.
                        private int index    = 0;
                        private Fpembelian form = Fpembelian.this;
                        @Override
                        public void setValueAt(Object value, int row, int column) 
                        {
                                     if(row<0) return; 
                                     // Values equal after per-column formatting stop here, which
                                     // also ends the recursive calls below once a cell already
                                     // holds its derived value.
                                     if (to_str(column,getValueAt(row,column).toString().trim()).equals(to_str(column,value.toString().trim()))) return;
                                     // A quantity of zero or less is refused only when the row
                                     // already names an item in column 1, and the stored value is
                                     // left unchanged.
                                     if (column==3 && Integer.valueOf(value.toString())<=0 && !getStringAt(row,1).equals("")) {                        
                                        JOptionPane.showMessageDialog(form.table, retail.caption("Banyak ")+retail.text("barang harus")+" "+retail.text("lebih besar dari ")+"0.\n"+retail.text("Perubahan dibatalkan!"), retail.caption("Kesalahan"), JOptionPane.ERROR_MESSAGE);                       
                                        form.table.requestFocus();                        
                                        return;
                                    }
                                     // The item-choosing steps for columns 0 and 1 run only when
                                     // retail.last_key is -13.
                                     int key = retail.last_key;
                                     // an alternative code of the selected item is replaced by its main code
                                     if (form.satuan_editable && retail.convert_null(retail.setting.get("Multi Code")).toLowerCase().equals("auto satuan") && column==0 && key==-13) {
                                         String a = value.toString(); String[] s;
                                         // The first entry of the item's semicolon list is treated
                                         // as its main code, and only the second and third entries
                                         // are swapped for it; with the list "A1;B1;C1", a typed
                                         // "C1" becomes "A1".
                                         if (!(s=((jcdb_item)form.Ckode.getSelectedItem()).get_all_name().split(";"))[0].equals(a) && (s.length>1 && s[1].equals(a) || (s.length>2 && s[2].equals(a))) ) {
                                             value  = s[0];
                                         }
                                     }                        
                                     if ( (column == 0 || column == 1) && key==-13) {
                                                JCdb cbbarang = column == 0 ? form.Ckode : form.Citem;
                                                // While the cell editor is active with a non-empty
                                                // value, the combo's own selection is trusted.
                                                // Otherwise the value is looked up, and the lookup
                                                // may return -1. Edits of columns 2, 3 and 8 look
                                                // the index up again from their row's own code.
                                                index = form.table.isEditing() && !value.toString().isEmpty() ? cbbarang.getSelectedIndex() : cbbarang.my_index_of(value.toString());
                                     }                             
                                     // the same item entered again is added to the quantity of its existing row
                                     if (retail.convert_null(retail.setting.get("Kelompokkan Item Transaksi Yg Sama Ke Satu Baris")).toLowerCase().equals("ya") && (column == 0 || column == 1) && key==-13 && form.table.getRowCount()>1 && index>=0) {
                                            // The code is lowercased, so rows match regardless of
                                            // letter case.
                                            String sk = (column==0 ? value.toString() : form.Ckode.getItemAt(index).toString()).toLowerCase();
                                            int banyak = getIntAt(row, 3);
                                                // An edited row without a positive quantity adds one
                                                // unit, qty_multiplier, to the existing row.
                                                if (banyak<=0) banyak = retail.qty_multiplier;
                                                // Only the first other row with the same code takes
                                                // the merge, because the loop returns after it.
                                                for(int rb = 0 ; rb<form.table.getRowCount() ; rb++) {
                                                        if (rb==row || !sk.equals(getValueAt(rb, 0).toString().toLowerCase()) ) continue;
                                                        
                                                    int r_lama           = rb;
                                                    // Editing is cancelled first so the open editor does
                                                    // not write its value back into the row about to be
                                                    // removed.
                                                    if (form.table.isEditing()) form.table.getCellEditor().cancelCellEditing();
                                                            // Going through the overriding setValueAt, the
                                                            // column 3 branch recomputes that row's discount,
                                                            // total and pre-tax total.
                                                            setValueAt(banyak+getIntAt(r_lama, 3), r_lama, 3);
                                                            // The edited row itself is discarded; row is
                                                            // already its model index.
                                                            removeRow(row);
                                                            form.update_total(true);
                                                    // Removing the edited row shifts every later row up
                                                    // by one, so a kept row below it is reselected at
                                                    // r_lama-1. For example, merging row 2 into row 5
                                                    // selects row 4, at its place in the view.
                                                    int r_view = form.table.convertRowIndexToView(r_lama>row ? r_lama-1 : r_lama);
                                                    form.table.setRowSelectionInterval(r_view, r_view);
                                                    // The caret lands on the quantity column when Prefer
                                                    // Barcode is set, otherwise on the first column.
                                                    int view_col                    = retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya") ? form.table.convertColumnIndexToView(3) : 0; 
                                                        form.table.setColumnSelectionInterval(view_col,view_col);
                                                    form.table.scrollRectToVisible(form.table.getCellRect(r_view, view_col, true));
                                                    return;
                                                }
                                     }
                                     // The value is stored before the dependent cells are filled,
                                     // so lookups below see the new code.
                                     super.setValueAt(value, row, column);
                                     if ( (column == 0 || column == 1) && key==-13) {
                                           int b = getIntAt(row, 3);                                 
                                               // A new item starts with one unit, qty_multiplier,
                                               // unless it already has a positive quantity; the
                                               // quantity is set before the price so the total
                                               // below uses it.
                                               if (b<=0) { super.setValueAt(retail.qty_multiplier, row, 3); }
                                               form.enable_print(true);                                        
                                           String satuan = "";                                        
                                               if (form.multi_satuan) {
                                                   form.load_satuan(index,-1);
                                                // With no item found the unit key is 0; with one key
                                                // it is that key, otherwise the second to last, so
                                                // keys 3, 5 and 7 choose 5.
                                                int satuan_key = index<0 ? 0 : form.satuan_keys.get(index).length==1 ? form.satuan_keys.get(index)[0] : form.satuan_keys.get(index)[form.satuan_keys.get(index).length-2];
                                                    satuan = form.Csatuan.my_string_of_key(satuan_key);
                                                 // This goes through the overriding setValueAt, so
                                                 // column 8 runs its own price lookup when units are
                                                 // editable. The call below then sets the price again with
                                                 // the same unit.
                                                 setValueAt(satuan, row, 8);
                                               }
                                        // Setting the price through the overriding method runs the
                                        // column 2 branch, which computes the discount and totals.
                                        setValueAt(form.get_harga(index,satuan), row, 2);    
                                     } else if ((column == 2 || column == 3 ) && (!getValueAt(row, 0).toString().isEmpty() || getIntAt(row, 5)>0)) {
                                                // The discount is looked up only when the row's own
                                                // code names an item, and otherwise it is 0. Column 8
                                                // holds the unit passed to the discount calculation.
                                                index = form.Ckode.my_index_of(getValueAt(row, 0).toString());
                                                int disc                          = index<0 ? 0 : retail.get_diskon_multi_satuan(form.item_data.get(index), row, index, 8, form.diskon_data, form.model);
                                            super.setValueAt(disc, row, 4);
                                                // Quantities are fixed-point in units of
                                                // qty_multiplier. In decimal mode the product is
                                                // formed in long and scaled back, so a price of 5000
                                                // times a quantity of 2500 with a multiplier of 1000
                                                // gives 12500 before the discount. In whole-unit
                                                // mode a product past the int range gives -1.
                                                int jml                               = form.decimal_qty ? retail.round((long)getIntAt(row, 2)*getIntAt(row, 3), retail.qty_multiplier)-disc : (long)getIntAt(row, 2)*getIntAt(row, 3) > Integer.MAX_VALUE ? -1 : getIntAt(row, 2)*getIntAt(row, 3)-disc;
                                                // A negative total comes from the discount exceeding
                                                // the line value or from a product past the int range.
                                                // It is clamped to 0 so the sum stays non-negative.
                                                if (jml<0) {
                                                JOptionPane.showMessageDialog(form.table, retail.caption("Total harga terlalu besar."), retail.caption("Kesalahan"), JOptionPane.ERROR_MESSAGE);
                                                    jml = 0;
                                               }
                                            super.setValueAt(jml, row, 5);
                                            // The pre-tax total divides out the tax rate; with a
                                            // total of 11100 and ppn_percent 11 it is
                                            // 11100*10000/111 = 1000000, rounded by 100 to 10000.
                                            // The long factor keeps the product from overflowing
                                            // int.
                                            super.setValueAt( retail.round(jml*10000L/(100+form.ppn_percent),100), row, 7);
                                               form.update_total(true);
                                               // Focus returns to the table when the line total is
                                               // zero or focus_mode is 0.
                                               if (jml==0 || form.focus_mode==0) form.table.requestFocus();
                                               // A quantity edit re-runs enable_print because the
                                               // barcode count depends on quantities.
                                               if (column==3) form.enable_print(true);
                                     } else if (column==8 &&  form.satuan_editable && (!getValueAt(row, 0).toString().isEmpty() || getIntAt(row, 5)>0)) {
                                            index = form.Ckode.my_index_of(getValueAt(row, 0).toString());                                      
                                            // An unknown code leaves the price as it is when the
                                            // unit changes.
                                            if (index>=0) { 
                                               setValueAt(form.get_harga(index,value.toString()),row,2);
                                            }
                                      } else if (column == 6 && (form.table.isEditing() || row==form.table.convertRowIndexToModel(form.table.getSelectedRow()))) {
                                          // The picture is shown only while editing or when the
                                          // edited row is the selected one, so background updates
                                          // of other rows do not change it.
                                          form.show_gambar(value.toString());
                                      }
                        }
               };
        }
        /**
         * Defines the nine columns and builds the print controls, all disabled until enable_print
         * turns them on.
         */
        @Override final void setup_columns(){
                Boolean ppn_total = retail.convert_null(retail.setting.get("Tampilkan Total Sebelum PPN di Pembelian")).toLowerCase().equals("ya");
                // The code column width comes from the lebar_kode_di_tabel_transaksi setting when
                // it is numeric, otherwise 145.
                int w = retail.is_number(db_connection.cfg.get("lebar_kode_di_tabel_transaksi")) ? Integer.valueOf(db_connection.cfg.get("lebar_kode_di_tabel_transaksi")) : 145;
                // The item column's value is derived from the code width and the other columns'
                // widths; with the default 145, no pre-tax column and no units it is
                // -20-145-90-75+8-70-90 = -482. The unit column's value is negative when units are
                // shown but not editable.
                model.col_width     = new int[]{w, -20-w-90-75+8-70-90-(ppn_total ? 90 : 0)-(multi_satuan ? 56 : 0), -90, 67, -70, -90, 0, ppn_total ? -90 : 0, multi_satuan ? 56*(satuan_editable ? 1 : -1) : 0};
                // Only the code, name and, when editable, unit columns get editors.
                model.col_editor    = new JComponent[]{Ckode, Citem, null, null, null, null, null, null, satuan_editable ? Csatuan : null};
                model.col_label     = new String[]{"kode", "item", "harga", "banyak", "diskon", "total", "gambar", "total-PPN", "satuan"};
                model.col_type      = new int[]{5, 5, 4, 5, 4, 4, 12, 4, 12};
                model.col_precision = new int[]{3, 3, 9, 5, 9, 9, 255, 9, 3};
                if (print_label_rak) {
                    Bprint_label_rak = new JBprint(this, (byte) 4);
                    panel.add(Bprint_label_rak);
                    Bprint_label_rak.setEnabled(false);
                }
                if (print_barcode) {
                    if (use_skip) {
                        // The skip choices are the strings "0" up to skip_count-1, with "0"
                        // selected.
                        String[] ss = new String[skip_count];
                        for (int n = 0; n < skip_count; n++) ss[n] = String.valueOf(n);
                        Cskip = new JComboBox<>(ss);
                    }
                    Bprint_barcode = new JBprint(this, (byte) 3);
                    panel.add(Bprint_barcode);
                    Bprint_barcode.setEnabled(false);
                    if (use_skip) {
                        Cskip.setSelectedIndex(0);
                        panel.add(Cskip);
                        Cskip.setEnabled(false);
                        Lskip = new JLabel(retail.text("Skip"), JLabel.RIGHT);
                        Lskip.setLabelFor(Cskip);
                        Lskip.setDisplayedMnemonic('I');
                        panel.add(Lskip);
                        Lskip.setEnabled(false);
                    }
                }
        }
        /**
         * Both short constructors default to application modality, and the shortest one also to an
         * empty title.
         */
        public Fpembelian(Window parent) { this(parent,"", Dialog.ModalityType.APPLICATION_MODAL); }
        public Fpembelian(Window parent, String judul) { this(parent,judul, Dialog.ModalityType.APPLICATION_MODAL);  } 
        public Fpembelian(Window parent, String judul,Dialog.ModalityType modality ){
                super(parent,"Pembelian",judul,modality);                   
                // In the resizable layout the fixed bounds below are not set; the delete query, the
                // save handler and setVisible still are.
                if (!isResizable()) {
                if (show_non_tunai) {
                    Bnon_tunai.setAlignmentX(Bref.getAlignmentX());
                    Bnon_tunai.setIconTextGap(Bref.getIconTextGap() + (3-3));
                    Bnon_tunai.setBounds(Tfaktur.getX()+Tfaktur.getWidth()+2,Dtanggal.getY(),Blihat.getWidth(),Bref.getHeight());
                    Bnon_tunai.setToolTipText("Ctrl 7 - "+ (payment_mode==0 ? retail.caption("Non Tunai") : retail.caption("Tunai")+"/"+retail.caption("Tidak"))); 
                    panel.add(Bnon_tunai);
                }
                if (print_label_rak) {
                    // The label button sits 40 pixels above the barcode button, which is 80 pixels
                    // above Bbaru.
                    Bprint_label_rak.setBounds(Bref.getX(),Bbaru.getY()-85+5-5 - 35,Bref.getWidth(),Bref.getHeight());
                }
                
                if (print_barcode) {
                   Bprint_barcode.setBounds(Bref.getX(),Bbaru.getY()-85+5,Bref.getWidth(),Bref.getHeight());
                    if (use_skip) {
                        // The skip label (26 pixels wide) and combo (47 pixels wide) share one row
                        // just under the barcode button.
                        Cskip.setBounds(Bprint_barcode.getX()+26+1,Bprint_barcode.getY()+Bprint_barcode.getHeight()+1,47,Bprint_barcode.getHeight());
                        Lskip.setBounds(Bprint_barcode.getX(),Bprint_barcode.getY()+Bprint_barcode.getHeight()+1,26,Bprint_barcode.getHeight());
                    }
                }
                }
                
               // For invoice @id, each saved line's quantity is first taken back out of its item's
               // stock, and only then are the lines deleted; the reverse order would leave no
               // lines for the stock update to read.
               sql_delete = 
                     " UPDATE barang, beli             \n"
                    +"     SET stok = stok - banyak    \n"
                    +"     WHERE barang_id = barang.id   \n"
                    +"       AND faktur_id = @id   ;\n"
                    +" DELETE FROM beli WHERE faktur_id=@id ;\n";        
              // Saving needs valid input and a supplier chosen in Ccode_agent; the button is
              // disabled before save() so a second click cannot start another save.
              Bsimpan.addActionListener(new ActionListener() {
                     private Fpembelian form = Fpembelian.this;
                     @Override 
                      public void actionPerformed(ActionEvent ae) {
                          if (!form.is_valid_input()) return;
                          if (form.Ccode_agent.getSelectedIndex()==-1) {
                              JOptionPane.showMessageDialog(form, form.message("Mohon jangan hapus semua supplier! Silahkan tambahkan supplier Umum dengan kode \"U\"!"), form.message("Penyimpanan Data "+form.jenis_transaksi+ " Gagal"), JOptionPane.ERROR_MESSAGE);                                            
                              return;
                          }
                          Bsimpan.setEnabled(false);
                         form.save();        
                     }
             });
                                                                 
                // Shown last, after every control is set up; with a modal type the call does not
                // return until the dialog closes.
                setVisible(true);
 }
                
        /**
         * Printing is enabled only for a row whose code is neither "0" nor empty.
         */
        @Override final void row_selected(int row) {           
                  enable_print(!(model.getStringAt(row, 0).equals("0") || model.getStringAt(row, 0).equals("")));                 
        }
        
        /**
         * Replaces any count suffix "(n)" on each print button's text and tooltip with the count
         * for the current selection.
         */
        private void update_print_count() {
                if (!print_barcode && !print_label_rak) return; 
                int s = table.getSelectedRowCount();
                if (print_barcode) {
                    String t = Bprint_barcode.getText();
                    int i = t.indexOf("(");
                    if (i>0) t = t.substring(0,i).trim();
                        int c=0;
                        for (int r : table.getSelectedRows()) {
                            String code = model.getStringAt(r, 0);
                            if (code.equals("0") || code.isEmpty()) continue;
                            int k = model.getIntAt(r,3);
                         // Each selected row with a code adds its whole units, at least 1;
                         // quantities 2500 and 500 with a multiplier of 1000 give 2 + 1 = 3
                         // labels.
                         c += Math.max(1,k/retail.qty_multiplier);
                        }
                     String typ = String.valueOf(c);
                    Bprint_barcode.setText(t+" ("+typ+")");
                    Bprint_barcode.setToolTipText(t+" ("+typ+")"+retail.text(". Tahan tombol Ctrl atau Shift lalu klik pada tabel untuk memilih data! "));
                }
                if (print_label_rak) {
                    String t = Bprint_label_rak.getText();
                    int i = t.indexOf("(");
                    if (i>0) t = t.substring(0,i).trim();
                     // Shelf labels count one per selected row, including rows without a code.
                     String typ = String.valueOf(s);
                    Bprint_label_rak.setText(t+" ("+typ+")");
                    Bprint_label_rak.setToolTipText(t+" ("+typ+")"+retail.text(". Tahan tombol Ctrl atau Shift lalu klik pada tabel untuk memilih data! "));
                }
            }    
        
        /**
         * Toggles only the barcode button and its skip controls, leaving the shelf-label button
         * alone.
         */
        private void enable_barcode(Boolean b) {
                if (!print_barcode) return; 
                Bprint_barcode.setEnabled(b);
                if (use_skip) {
                    Cskip.setEnabled(b);
                    Lskip.setEnabled(b);
                }
        }
        
        /**
         * Enables or disables the print controls and, when enabling, refreshes their counts the
         * same way as update_print_count; the shelf-label button is toggled last.
         */
        final void enable_print(Boolean b) {           
                if (print_barcode) {
                       Bprint_barcode.setEnabled(b);
                       if (use_skip) {
                           Cskip.setEnabled(b);
                           Lskip.setEnabled(b);
                       }
                   }
                if (b && (print_barcode || print_label_rak)) {
                   int s = table.getSelectedRowCount();
                   if (print_barcode) {
                       String t = Bprint_barcode.getText();
                       int i = t.indexOf("(");
                       if (i>0) t = t.substring(0,i).trim();
                           int c=0;
                           for (int r : table.getSelectedRows()) {
                               String code = model.getStringAt(r, 0);
                               if (code.equals("0") || code.isEmpty()) continue;
                               int k = model.getIntAt(r,3);
                            c += Math.max(1,k/retail.qty_multiplier);
                           }
                        String typ = String.valueOf(c);
                       Bprint_barcode.setText(t+" ("+typ+")");
                       Bprint_barcode.setToolTipText(t+" ("+typ+")"+retail.text(". Tahan tombol Ctrl atau Shift lalu klik pada tabel untuk memilih data! "));
                   }
                   if (print_label_rak) {
                       String t = Bprint_label_rak.getText();
                       int i = t.indexOf("(");
                       if (i>0) t = t.substring(0,i).trim();
                        String typ = String.valueOf(s);
                       Bprint_label_rak.setText(t+" ("+typ+")");
                       Bprint_label_rak.setToolTipText(t+" ("+typ+")"+retail.text(". Tahan tombol Ctrl atau Shift lalu klik pada tabel untuk memilih data! "));
                   }
               }    
                if (print_label_rak) Bprint_label_rak.setEnabled(b);                 
        }
        /**
         * Builds the print header rows: title, invoice number, date with the weekday and time,
         * supplier and operator.
         */
        public Object[][] title_header() { 
                      // A manual invoice number comes from the text field; otherwise faktur_id is
                      // used with every "//" removed, and an empty id gives an empty number.
                      String no = manual_faktur ? Tfaktur.getText().trim() : faktur_id.isEmpty() ? "" : faktur_id.replace("//","");
                return new Object[][]{
                     {retail.text("Faktur Pembelian").toUpperCase()},
                     {retail.text("No. Faktur"), ":  "+no},
                     {retail.text("Tgl. Faktur"), ":  "+new SimpleDateFormat("EEEE, d MMMM yyyy").format(Dtanggal.getDate())+ " - "+jam},
                     {retail.text("Supplier"),      ":  "+Csupplier.getSelectedItem().toString()},
                     {retail.text("Petugas Input"), ":  "+retail.nama}        
               };
               
        }        
        /**
         * Builds the print summary from the item count and the texts of the total labels; in
         * decimal mode the count is formatted with qty_decimal_places decimals.
         */
        public Object[][] table_summary() {
            return new Object[][]{
                    {retail.label("Jumlah Item"),": ",retail.format_number(item_count,(decimal_qty ? -retail.qty_decimal_places : 0))},
                    {retail.text("Sub Total"), retail.text(":  Rp. ")   , Lsub_total.getText()},
                    {retail.text("Potongan"),  retail.text(":  Rp. ")   , Lpotongan.getText()},
                    {retail.text("PPN"),       retail.text(":  Rp. ")      , Lppn.getText()},
                    {retail.text("Total"),     retail.text(":  Rp. ")   , Ltotal_blink.getText()}
               };
        }            
        /**
         * Fills in the supplier from a chosen item only when Csupplier has no selection or its
         * first entry.
         */
        @Override final void item_selected(String k) {
                if (Csupplier.getSelectedIndex()>0) return;          
            // The supplier id is the second comma-separated field of the item's data, so an entry
            // "x,7,..." gives 7; ids of 1 or less leave the selection unchanged.
            int supplier_id                     = Integer.valueOf(item_data.get(Ckode.my_index_of(k)).split(",")[1]);
                if (supplier_id>1) {
                    Ccode_agent.setSelectedIndex(Ccode_agent.my_index_of_key(supplier_id));
                }
        }             
}
