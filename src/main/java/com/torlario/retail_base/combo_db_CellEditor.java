/*
 * Edits one JTable cell through a JComboBox whose items are located with JCdb.my_index_of, turning
 * typed or scanned text into a list selection. isCellEditable decides which mouse and key events
 * open the editor. getTableCellEditorComponent preselects the item matching the cell value and,
 * for a single buffered character, opens the popup in deferred steps. getCellEditorValue resolves
 * the typed code on commit, including scale barcodes laid out by parseWeightFormat, and handles
 * codes that cannot be found. scanCode and scanCodeAt drive the same editor from code, filling
 * comma-separated codes into successive rows, and much of the coordination runs through static
 * state on retail such as barcode_buffer, combo_selected_state and pending_barcode_time.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Registers itself as its own CellEditorListener, so cancelling an edit runs editingCanceled to
 * bring the combo back in line with the table.
 */
class combo_db_CellEditor extends AbstractCellEditor implements
        CellEditorListener, TableCellEditor {

    protected JTable table;
    protected JComboBox comboBox;
    /**
     * Written by getTableCellEditorComponent and read by its queued Runnables, so the index found
     * in one deferred step is applied in the next.
     */
    int selectedIndex;
    
    /**
     * When true, scanCodeAt splits on a comma whatever limit it gets; when false, only limits
     * below 100 enable splitting.
     */
    Boolean stripDelimiter=retail.duplicate_item_names_allowed;
    /**
     * Least comma position that counts as a separator when a saved code is rescanned in purchase
     * windows; 1000 when the configured value is not numeric.
     */
    int barcodeLength;
    /**
     * When set, a code matched by my_index_of is replaced in the text field by the matched item's
     * own text.
     */
    private Boolean multiCode;
    private int pendingIndex;
    
    /**
     * Scale-barcode layout filled lazily by parseWeightFormat, with -1 meaning unset; prefix
     * doubles as a cache, where non-empty means parsed and "disable" means absent or invalid.
     */
    private int codeLength;
    private int weightStart;
    private int weightEnd;
    private String prefix;

    /**
     * Swaps the combo without the constructor's setup, so the new combo's editor does not get the
     * context-menu listener.
     */
    public void set_editor (JComboBox comboBox) {
        this.comboBox=comboBox;
    }
    
    public combo_db_CellEditor(JComboBox combo_box){
        
        this.barcodeLength=(retail.is_number(db_connection.cfg.get("panjang_barcode_masuk_history_tambah_barang")))?Integer.valueOf(db_connection.cfg.get("panjang_barcode_masuk_history_tambah_barang")):1000;
        
        this.multiCode=retail.convert_null(retail.setting.get("Multi Code")).toLowerCase().equals("ya");
        this.codeLength=-1;
        this.weightStart=-1;
        this.weightEnd=-1;
        this.prefix="";

        comboBox=combo_box;
        this.comboBox=comboBox;
        // Without this registration editingCanceled would never be called for this editor.
        this.addCellEditorListener(this);
        
        // An editable combo's editor component must be a JTextField; the cast throws
        // ClassCastException otherwise.
        if(this.comboBox.isEditable()){           
            final JTextField editor_textfield = (JTextField)this.comboBox.getEditor().getEditorComponent();
            editor_textfield.addMouseListener(retail.contextMenuMouseListener);
        }
    }
    
    public JComboBox get_editor(){
        return comboBox;
    }

    /**
     * Mouse events start editing only on a double click and key events only for the keys accepted
     * below; any other event, including null, starts editing at once.
     */
    public boolean isCellEditable(EventObject eo) {
        if (!super.isCellEditable(eo))
            return false;
        if (eo instanceof java.awt.event.MouseEvent) {
            Boolean double_clicked = ((java.awt.event.MouseEvent)eo).getClickCount() >= 2;
            // Any mouse event, even a single click that does not start editing, clears both
            // scanner buffers so earlier keystrokes cannot seed the next edit.
            retail.barcode_buffer=new StringBuilder();
            retail.scan_buffer=new StringBuilder();
            return double_clicked;

        } if (eo instanceof java.awt.event.KeyEvent) {
            //hanya tanpa modifier atau dengan SHIFT: huruf/angka (F1-F12 selain F2 tidak), kode 96 atau ENTER
            Boolean go_ahead=(((java.awt.event.KeyEvent)(eo)).getModifiers()==0 || ((java.awt.event.KeyEvent)(eo)).getModifiers()==java.awt.event.KeyEvent.SHIFT_MASK)
                    && ((java.lang.Character.isLetterOrDigit(((java.awt.event.KeyEvent)(eo)).getKeyCode())
                            && !(((java.awt.event.KeyEvent)(eo)).getKeyCode()!=java.awt.event.KeyEvent.VK_F2
                                    && ((java.awt.event.KeyEvent)(eo)).getKeyCode()>=java.awt.event.KeyEvent.VK_F1 && ((java.awt.event.KeyEvent)(eo)).getKeyCode()<=java.awt.event.KeyEvent.VK_F12))
                            || ((java.awt.event.KeyEvent)(eo)).getKeyCode()==java.awt.event.KeyEvent.VK_NUMPAD0
                            || ((java.awt.event.KeyEvent)(eo)).getKeyCode()==java.awt.event.KeyEvent.VK_ENTER);
            
            // The key code is tested with Character.isLetterOrDigit, and VK_F1 to VK_F11 have
            // codes that are letters, so that range is excluded explicitly except F2; NUMPAD0 (96)
            // and ENTER are admitted separately. Any modifier other than SHIFT alone rejects the
            // key.
            return go_ahead;
        } else
            return true;
    }

    /**
     * Returns the shared combo after selecting the item matching the cell value; value must be
     * non-null because toString is called on it.
     */
    public Component getTableCellEditorComponent(JTable table, 
            Object value, boolean isSelected, int row, int column) {
        
        // Only JTable_db tables get the configured transaction font, with size 14 when the setting
        // is not numeric; setFont runs only when the font actually changes.
        if(table instanceof JTable_db){
            String font_name=db_connection.cfg.get("font_di_tabel_transaksi");
            int font_size=(retail.is_number(db_connection.cfg.get("font_size_di_tabel_transaksi"))?Integer.valueOf(db_connection.cfg.get("font_size_di_tabel_transaksi")):14);
            Font combo_font=new java.awt.Font(font_name, Font.PLAIN, font_size);
            if(!combo_font.equals(comboBox.getFont())){
                comboBox.setFont(combo_font);
            }
        }
        
        String val=value.toString();
        selectedIndex=-1;
        // The deferred steps below continue only while this stays negative.
        retail.combo_selected_state=-1;
        // An empty value keeps the index at -1, so setSelectedIndex clears the selection.
        if(!val.isEmpty()){
            selectedIndex=((JCdb)comboBox).my_index_of(val);
        }
        comboBox.setSelectedIndex(selectedIndex);
        // The combo must use MyKeySelectionManager; for a non-editable combo its typed string is
        // cleared so each edit starts type-ahead afresh.
        final MyKeySelectionManager keySelectionManager = (MyKeySelectionManager)comboBox.getKeySelectionManager();
        if(!comboBox.isEditable()){
            keySelectionManager.typedString="";
        }
        //satu karakter yang diketik: tampilkan popup lalu pilih item pertama yang cocok
        if(retail.barcode_buffer.length()==1&&(java.lang.Character.isLetterOrDigit(retail.barcode_buffer.charAt(0)) || retail.barcode_buffer.charAt(0)=='`')){
            // On an editable combo the single buffered character is appended to the text at once;
            // a non-editable combo reacts only when the cell was empty.
            if(comboBox.isEditable()){
                javax.swing.text.JTextComponent text_comp = ((javax.swing.text.JTextComponent)comboBox.getEditor().getEditorComponent());
                text_comp.setText(text_comp.getText()+retail.barcode_buffer.toString());
            } else if(val.isEmpty()){
                // Three chained invokeLater steps open the popup, find the first item matching the
                // character from index 0, then select it. Each step rechecks that
                // combo_selected_state is still negative and the buffer still holds exactly one
                // letter, digit or backtick; when more scanner input arrives in between, the chain
                // stops and prints the buffer instead.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(retail.combo_selected_state<0 && retail.barcode_buffer.length()==1&&(java.lang.Character.isLetterOrDigit(retail.barcode_buffer.charAt(0)) || retail.barcode_buffer.charAt(0)=='`')){
                            comboBox.showPopup();

                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run()
                                {
                                    if(retail.combo_selected_state<0 && retail.barcode_buffer.length()==1&&(java.lang.Character.isLetterOrDigit(retail.barcode_buffer.charAt(0)) || retail.barcode_buffer.charAt(0)=='`')) {
                                        // Seeds the key selection manager's typed string and
                                        // timestamp with this character before getNextMatch
                                        // searches the popup list forward from index 0.
                                        keySelectionManager.typedString=retail.barcode_buffer.toString();
                                        keySelectionManager.lastKeyTime = System.currentTimeMillis();
                                        selectedIndex=keySelectionManager.list.getNextMatch(retail.barcode_buffer.toString(), 0, javax.swing.text.Position.Bias.Forward);

                                        SwingUtilities.invokeLater(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                if(retail.combo_selected_state<0 && retail.barcode_buffer.length()==1&&(java.lang.Character.isLetterOrDigit(retail.barcode_buffer.charAt(0)) || retail.barcode_buffer.charAt(0)=='`')) {
                                                    comboBox.setSelectedIndex(selectedIndex);
                                                } else {
                                                    System.out.println("  3rd out .. this is sent by scanner >> "+retail.barcode_buffer.toString()+ "   brg_id="+retail.combo_selected_state);
                                                }
                                            }
                                        });
                                    } else {
                                        System.out.println("  2nd out .. this is sent by scanner >> "+retail.barcode_buffer.toString()+ "   brg_id="+retail.combo_selected_state);
                                    }
                                }
                            });
                        } else {
                            System.out.println("  1st out on this is sent by scanner >> "+retail.barcode_buffer.toString()+ "   brg_id="+retail.combo_selected_state);
                        }
                    }
                });
            }
        }
        // Set after scheduling, so the deferred checks see -13 rather than -1; both are negative
        // and still let them proceed.
        retail.combo_selected_state=-13;
        
        this.table=table;
        return comboBox;
    }
    
    /**
     * Scans one code string into the cell at row and column without adding a row afterwards.
     */
    final void scanCode(final String barcode, final JTable table, final int row, final int column, final int limit){
        scanCodeAt(barcode,table,row,column, limit, false);
    }
    
    //barcode bisa berisi beberapa kode yang dipisah koma, tiap kode diisi ke baris berikutnya
    final void scanCodeAt(final String barcode, final JTable table, final int row, final int column, final int limit, Boolean add_row){
        
        final int index_comma;
        
        String code_part=barcode,rest="";
        // Splits at the first comma only when delimiter stripping is on or limit is below 100;
        // otherwise index_comma is 0 and the whole string is one code. With splitting on,
        // "A12,B34" and limit 3 give code A12 and rest B34, while limit 1000 keeps the comma
        // inside the code.
        index_comma=((stripDelimiter||limit<100)?barcode.indexOf(","):0);
                
        if(index_comma>=limit){
            code_part=barcode.substring(0,index_comma);
        }

        // A rest exists only when at least one character follows the comma in the trimmed string;
        // it is trimmed again before being rescanned.
        if(index_comma>=limit && barcode.trim().length()>=index_comma+2){
            rest=barcode.trim().substring(index_comma+1,barcode.trim().length()).trim();
        }
        
        
        // Blank codes are never looked up; a code my_index_of cannot find schedules nothing, and
        // any rest is dropped with it.
        if(code_part.trim().length()!=0 ){
            
            final int barcode_index=((JCdb)(this.comboBox)).my_index_of(code_part.trim());
            final String finalRest=rest;
            if(barcode_index>=0){
                // editCellAt runs first; selecting the item and stopCellEditing follow in a later
                // queued step, after the combo has been installed as the cell's editor.
                SwingUtilities.invokeLater(new Runnable(){

                    @Override
                    public void run() {
                        table.editCellAt(row, column);

                        // The row is selected only when index_comma is 0 (no splitting, or a comma
                        // at position 0), no rest follows and the row is not already selected.
                        if(index_comma==0 && row!=table.getSelectedRow() && finalRest.length()==0){
                            table.setRowSelectionInterval(row, row);
                        }
                        
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                comboBox.setSelectedIndex(barcode_index);
                                // Through JTable's editingStopped this commits getCellEditorValue
                                // into the cell.
                                stopCellEditing();

                                if(finalRest.length()>0) {
                                    SwingUtilities.invokeLater(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            // Each further code gets a row from retail.add_row,
                                            // then the rest is scanned into the table's last row
                                            // in a later step, repeating for every remaining
                                            // comma-separated code.
                                            retail.add_row(table);
                                            SwingUtilities.invokeLater(new Runnable() {

                                                @Override
                                                public void run() {
                                                    scanCodeAt(finalRest,table,table.getRowCount()-1,column, limit, add_row);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // With add_row set, one extra row follows the final code.
                                    if(add_row) {
                                        retail.add_row(table);
                                    }
                                }
                            }

                        });


                    }});

            }
        } else if(rest.length()>0){
            //kode kosong sebelum koma, lanjut ke sisa barcode
            scanCodeAt(rest,table,row,column, limit, add_row);
        }
    }
    
    //format timbangan: karakter awal adalah awalan, lalu 'c' diikuti panjang kode dan 'w' diikuti panjang berat
    private Boolean parseWeightFormat() {
        // Returns true when a scale-barcode format is available. Only the first call parses the
        // Format Timbangan setting; later calls answer from prefix alone, so a change to that
        // setting is not seen by this editor instance.
        if(this.prefix.equals("disable")){
            return false;
        } else if(this.prefix.length()>0){
            return true;
        }
        String weightFormat;
        // Characters before the first c or w form the prefix and advance the position; after c or
        // w, digits build that section's length in decimal and other characters are ignored.
        // Example 20c5w5: prefix 20, codeLength 2+5=7, weightStart 7, weightEnd 7+5=12.
        if((weightFormat=retail.setting.get("Format Timbangan"))!=null){
            char activeProperty='d';
            int activeLength=0;
            int lenColl=0;
            char[] aProps;
            for(char activeProp:(aProps=weightFormat.toCharArray())) {
                switch (activeProp) {    
                    case 'w':
                        // Closing a code section fixes codeLength as an end position counted from
                        // the start, prefix included, and moves the running position past it.
                        if(activeProperty=='c'){
                            codeLength=lenColl+activeLength;
                            lenColl+=activeLength;
                        }
                        activeProperty=activeProp;
                        // The weight section begins where the running position stands.
                        this.weightStart=lenColl;
                        activeLength=0;
                        break;
                    case 'c':
                        // Closing a weight section fixes weightEnd as an end position and moves
                        // the running position past it.
                        if(activeProperty=='w'){
                            weightEnd=lenColl+activeLength;
                            lenColl+=activeLength;
                        }
                        activeProperty=activeProp;
                        activeLength=0;
                        break;
                    default:
                        if(activeProperty=='d'){
                            lenColl+=1;
                            this.prefix+=activeProp;
                        } else if(java.lang.Character.isDigit(activeProp)){
                            // Appends the digit as text, so 1 then 2 gives 12.
                            activeLength=Integer.valueOf(activeLength + String.valueOf(activeProp));
                        }
                        break;
                }
            }
            
            // No further letter closes the last open section, so it is closed here.
            if(activeProperty=='w'){
                weightEnd=lenColl+activeLength;
            } else if(activeProperty=='c'){
                codeLength=lenColl+activeLength;
            }
        }
        // A format without w leaves weightStart and weightEnd at -1, which still passes;
        // getCellEditorValue then falls back to the default quantity.
        if(this.prefix.length()>0 && this.codeLength>0 && this.weightStart<=this.weightEnd){
            return true;
        } else {
            // Marks the parse as failed so later calls return false without parsing again.
            this.prefix="disable";
            return false;
        }
    }
 
     /**
      * Resolves the editor's text on commit. An editable combo yields the matched code, or an
      * empty string when nothing matches; a non-editable one yields the selected item's text or an
      * empty string.
      */
     public Object getCellEditorValue() {
        String finisher;
        if(comboBox.isEditable()){          
            final JTextComponent textfield = ((javax.swing.text.JTextComponent)comboBox.getEditor().getEditorComponent());
            String kode=textfield.getText();
            if (!kode.isEmpty()) {            
                // The text field must sit inside the combo and the combo inside the table, so two
                // getParent calls reach the JTable.
                JTable tbl=((JTable)textfield.getParent().getParent());

                //kode timbangan: berat diisi ke kolom jumlah, kode dipotong sesuai format
                if(this.parseWeightFormat() && kode.startsWith(prefix) && kode.length() >= this.codeLength){
                    // Scale-barcode case: the text must start with the prefix and be at least
                    // codeLength long. With format 20c5w5, text 200123400150 gives code 2001234
                    // and weight 00150.
                    String weight;
                    // A format without a weight section, or text too short to hold it, uses
                    // retail.qty_multiplier as the weight.
                    if(weightEnd<0 || kode.length()<weightEnd){
                        weight=String.valueOf(retail.qty_multiplier); 
                    } else {
                        weight=kode.substring(weightStart,weightEnd);
                    }
                    // A weight rejected by retail.is_number only shows an error and leaves the
                    // text untruncated, so the lookup below uses the full text.
                    if(!retail.is_number(weight)){
                        javax.swing.JOptionPane.showMessageDialog(retail.main_frame,retail.translate_plain("\""+weight+"\" bukan angka. ")+retail.translate_lower_title("Berat")+retail.translate_plain(" barang harus berupa angka!"), retail.translate_lower_title("Berat harus angka"), javax.swing.JOptionPane.ERROR_MESSAGE);      
                    } else {
                        kode=kode.substring(0,this.codeLength);
                        // The weight goes to model column 3 of the selected row, converted to its
                        // view index, only when it differs from qty_multiplier.
                        if(!weight.equals(retail.qty_multiplier)){
                            tbl.setValueAt(weight, tbl.getSelectedRow(), tbl.convertColumnIndexToView(3));
                        }
                    }
                }
                int index_find=((JCdb)comboBox).my_index_of(kode);
                if(index_find>=0){
                    comboBox.setSelectedIndex(index_find);
                    
                    // With Multi Code on, the text becomes the matched item's text when the two
                    // differ, and that text is what gets returned.
                    if(multiCode){
                        String selected_str=comboBox.getSelectedItem().toString();
                        if(!kode.equals(selected_str)){
                            kode=selected_str;
                            textfield.setText(kode);
                        }
                    }
                } 
                
                Boolean go_back_to_edit_mode=false;

                // Not-found handling goes further only when the focused window's class name
                // contains Fpenjualan or Fpembelian; in any other window the text is cleared and
                // the table refocused.
                if(index_find<0){
                    String fitur="";
                    final Window focused_window=retail.focus_manager.getFocusedWindow();
                    final String window_name=focused_window.getClass().getName();
                    if(window_name.indexOf("Fpenjualan")>=0 || window_name.indexOf("Fpembelian")>=0){
                        JComboBox agent_combo = null;
                        fitur=(window_name.indexOf("Fpenjualan")>=0) ?"Pelanggan":"Supplier";
                        Object[] custom_option=(window_name.indexOf("Fpenjualan")>=0) ?retail.new_item_customer_options:retail.new_item_supplier_options;
                        
                        try{
                            // The window must expose a public field Ccode_agent holding a JCdb;
                            // when reflection fails an error dialog appears, agent_combo stays
                            // null and the text is cleared.
                            java.lang.reflect.Field agent_field=focused_window.getClass().getField("Ccode_agent");
                            agent_combo=(JCdb)agent_field.get(focused_window);
                            
                        } catch(Exception e) { JOptionPane.showMessageDialog(focused_window, "Gagal baca variable untuk focus.\n. Pesan Kesalahan: "+e, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);}

                        if(agent_combo!=null){
                            // On a Customer Terminal the agent list is not searched, so index_find
                            // stays negative.
                            if(!retail.nama.equals("Customer Terminal")){
                                index_find=((JCdb)agent_combo).my_index_of(kode);
                            }

                            if(index_find>=0){
                                agent_combo.setSelectedIndex(index_find);
                            } else {
                                //buang teks scanner yang tertunda sampai baris baru pertama
                                int enter_position=-1;
                                // Drops pending scanner text up to and including the first
                                // newline; a newline at position 0 is left in place.
                                if((enter_position=retail.pending_barcode_text.indexOf('\n'))>0){
                                    if((enter_position+1)==retail.pending_barcode_text.length()){
                                        retail.pending_barcode_text="";
                                    } else {
                                        retail.pending_barcode_text=retail.pending_barcode_text.substring((enter_position+1),(retail.pending_barcode_text.length()));
                                    }
                                }
                                
                                // Built before kode may be shortened below, so any retry joins the
                                // pending text with kode as it stood here.
                                String temp_append_code=retail.pending_barcode_text+kode;
                                // When the pending time is -1, which the retry below sets, it
                                // becomes -2 and the pending text's length is cut from the front
                                // of kode, unless kode is 12 or 13 digits and equals
                                // retail.ean13(kode).
                                if(retail.pending_barcode_time==-1 && retail.pending_barcode_time!=-2){
                                    retail.pending_barcode_time=-2;
                                    if(kode.length()>=12 && kode.length()<=13 && retail.is_number(kode) && kode.equals(retail.ean13(kode))){

                                    } else {
                                        kode=kode.substring(retail.pending_barcode_text.length(),kode.length());
                                        textfield.setText(kode);
                                    }
                                }
                                //gabungkan sisa teks scanner yang tertunda dengan kode, lalu cari ulang
                                if(retail.pending_barcode_time>=0 && (this.comboBox==retail.code_combo) && System.currentTimeMillis()-(retail.pending_barcode_time)<3000 && retail.scan_buffer.toString().isEmpty() && (kode.length()< 12 || kode.length()> 13 || !retail.is_number(kode) || !kode.equals(retail.ean13(kode))) && retail.pending_barcode_text.length()>0 && retail.pending_barcode_text.length()<retail.barcode_max_length && temp_append_code.length()>=retail.barcode_max_length && temp_append_code.length()<=17 && retail.barcode_max_length>0){
                                    // Retry by joining: within 3000 ms of the pending time, on the
                                    // main code combo, with an empty scan buffer and kode failing
                                    // that EAN check, if the pending text is shorter than
                                    // barcode_max_length and the joined text is between that
                                    // length and 17 characters, the joined text is looked up
                                    // again. With barcode_max_length 13, pending 12345 plus kode
                                    // 67890123 retries 1234567890123; if that also fails, the -1
                                    // set here makes the next pass cut the 5 pending characters
                                    // off again.
                                    textfield.setText(temp_append_code);
                                    retail.pending_barcode_time=-1;
                                    return getCellEditorValue();
                                } 
                                // From here the code counts as not found; last_barcode_text keeps
                                // the mark until a later successful lookup clears it below.
                                retail.play_wav("sound/tidak_ditemukan.wav");
                                
                                retail.last_barcode_text="just not found";
                                
                                // Offering to add data needs two access rights: adding this
                                // window's agent type and adding items in transactions.
                                if(retail.hak_akses.indexOf("'Tambah "+fitur+" di Fitur Transaksi'")>=0  && retail.hak_akses.indexOf("'Tambah Barang di Fitur Transaksi'")>=0){
                                    // Purchase windows always take option 0 (add item), one
                                    // configured company name always takes option 1 (add agent),
                                    // and others are asked; closing the dialog returns -1 and
                                    // lands in the cancel branch.
                                    int pilihan=(window_name.indexOf("Fpembelian")>=0)?0:(retail.convert_null(retail.setting.get("Nama Perusahaan")).equals("Toko Contoh Jaya"))?1:JOptionPane.showOptionDialog(tbl,retail.translate_plain("\n"+"Maaf, Item atau "+fitur+" dengan Kode '"+kode+"' tidak ditemukan"+((retail.convert_null(retail.setting.get("Jangan Jual Barang Habis Stok")).toLowerCase().equals("ya"))?retail.translate_plain(" atau ")+retail.translate_lower_title_exact("stok item")+retail.translate_plain(" habis"):"")+"! \n\n"+retail.translate_plain("Apakah anda ingin menambahkan data ")+fitur+" atau Item baru?")+"\n\n\n\n\n\n", retail.translate_plain("Item tidak ditemukan"), JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE, retail.wink_icon, custom_option, null);
                                    if(pilihan==0){
                                        try{
                                        // The window must have a public tambah_brg(String) method;
                                        // when the call fails, only an error dialog is shown.
                                        focused_window.getClass().getMethod("tambah_brg",java.lang.String.class).invoke(focused_window, kode);

                                        } catch(Exception e) { JOptionPane.showMessageDialog(focused_window, "Gagal invoke method tambah_brg.\n. Pesan Kesalahan: "+e, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);}

                                        //setelah tambah barang, scan ulang kode yang disimpan form
                                        final int selected_row=tbl.getSelectedRow();
                                        final int selected_column=tbl.getSelectedColumn();
                                        // In a later step the window's public saved_code field is
                                        // read and scanned into the cell that was selected;
                                        // purchase windows with delimiter stripping split it at
                                        // barcodeLength, others use limit 1000.
                                        SwingUtilities.invokeLater(new Runnable() {
                                          @Override
                                          public void run()
                                          {
                                              String saved_code="x4afsfaifuua"; 
                                              try{
                                                java.lang.reflect.Field saved_code_field=focused_window.getClass().getField("saved_code");
                                                saved_code=(String)saved_code_field.get(focused_window);

                                              } catch(Exception e) { JOptionPane.showMessageDialog(focused_window, "Gagal ambil field saved_code.\n. Pesan Kesalahan: "+e, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);}
                                              scanCode(saved_code,tbl,selected_row,selected_column,(stripDelimiter && window_name.indexOf("Fpembelian")>=0)?barcodeLength:1000);
                                          }
                                        });
                                        
                                    } else if(pilihan==1){
                                        try{
                                            focused_window.getClass().getMethod("tambah_agn",java.lang.String.class).invoke(focused_window, kode);
                                            
                                        } catch(Exception e) { JOptionPane.showMessageDialog(focused_window, "Gagal invoke method tambah agn.\n. Pesan Kesalahan: "+e, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);}
                                    } else { // batal
                                        // Cancel keeps the user in the code cell rather than
                                        // clearing it.
                                        go_back_to_edit_mode=true;
                                        if(tbl.isEditing()&& !go_back_to_edit_mode){
                                            tbl.getCellEditor().cancelCellEditing();
                                        }
                                        tbl.requestFocus();
                                    }
                                } else {
                                    // Without both rights only an error message is shown, then
                                    // editing resumes.
                                    go_back_to_edit_mode=true;
                                    
                                    JOptionPane.showMessageDialog(tbl, retail.translate_plain("\n"+"Maaf, Item"+(retail.nama.equals("Customer Terminal")?"":" atau "+fitur)+" dengan Kode '"+kode+"' tidak ditemukan!\n")+retail.translate_plain("Silahkan scan barcode atau ketikkan kode/nama")+retail.translate_plain(" barang ")+retail.translate_plain("untuk mencari")+((retail.nama.equals("Customer Terminal"))?"":(retail.translate_plain(" atau jalankan Modul Tambah")+retail.translate_plain(" Barang / Tambah "+fitur)))+".\n\n\n",retail.translate_plain("Item tidak ditemukan"), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        } 
                    }
                    // Resumes in a later step: when the selected column is model column 0, both
                    // scanner buffers are reset and the cell is re-edited with its text selected
                    // for overtyping; in any other column the text is cleared.
                    if(go_back_to_edit_mode){
                        //kembali ke mode edit di kolom kode, kolom lain dikosongkan
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run()
                            {
                                if(tbl.getSelectedColumn()==tbl.convertColumnIndexToView(0)){
                                    retail.barcode_buffer=new StringBuilder();
                                    retail.scan_buffer=new StringBuilder();
                                    tbl.editCellAt(tbl.getSelectedRow(), tbl.getSelectedColumn());
                                    textfield.selectAll();
                                    textfield.requestFocus();
                                } else {
                                    textfield.setText("");
                                    tbl.requestFocus();
                                }
                            }
                         });
                    } else {
                        // Every other not-found path, including after adding an item or agent,
                        // clears the text and refocuses the table.
                        textfield.setText("");
                        tbl.requestFocus();
                    }
                    // A code that was not found commits as an empty string.
                    kode="";
                    
                    
                }

                // index_find can also come from a match in the agent combo, which clears the
                // not-found mark as well.
                if(index_find>=0 && retail.last_barcode_text.equals("just not found")){
                    retail.last_barcode_text="";
                }
            }
            finisher=kode;

         } else if(this.comboBox.getSelectedIndex()>=0){
            finisher=this.comboBox.getSelectedItem().toString();
         } else {
            finisher="";
         }
         // Every call ends by setting the pending time to -13, which passes neither the -1 check
         // nor the non-negative check above.
         retail.pending_barcode_time=-13;
        return finisher;        
    }
    
    /**
     * When editing with the code or name combo is cancelled, its selection is reset to the item
     * matching the value at the selected row of retail.barang_table, model column 0 for the code
     * combo and 1 for the name combo, so the combo agrees with the cell again.
     */
    public void editingCanceled(ChangeEvent e) {
        if(this.comboBox==retail.code_combo || this.comboBox==retail.name_combo){
            int in=comboBox.getSelectedIndex();
            int phy_column_to_check=retail.barang_table.convertColumnIndexToView((this.comboBox==retail.code_combo?0:1));
            // The lookup always reads retail.barang_table, not the table this editor last served;
            // my_index_of may return -1, which clears the selection.
            int target_code_combo_index=((JCdb)comboBox).my_index_of(retail.barang_table.getValueAt(retail.barang_table.getSelectedRow(), phy_column_to_check).toString());
            if(in!=target_code_combo_index){
                this.comboBox.setSelectedIndex(target_code_combo_index);
            }
        }
    };

    /**
     * Nothing happens after a commit; the listener matters only for cancellation.
     */
    public void editingStopped(ChangeEvent e) {
    }
}
