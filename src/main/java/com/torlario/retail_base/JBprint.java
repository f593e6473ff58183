/*
 * Prints a dialog's table, or labels for its selected items, from a button placed on that dialog,
 * reading the dialog's public fields and its title_header and table_summary methods by reflection.
 * A click runs actionPerformed, which may press the dialog's save button before or after printing.
 * It then routes by printType: type 2 goes to a small-receipt routine, types 3 and 4 go straight
 * to a label driver when no barcode printer type is set, and the rest go to the shared PrinterJob
 * with this object as the Printable. print and print_barcode_all build each page's rows into pages
 * on the first call for a page index and redraw the stored rows on repeat calls. pages,
 * columnWidths, lastRowIndex, totalRows and wrappedRows carry over between those calls, so
 * actionPerformed resets them before each job.
 */
package com.torlario.retail_base;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A button bound to one dialog. printType picks the job: 1 is a full page, 2 is a small receipt, 3
 * prints barcode labels (its text shows "print barcode") and 4 prints the "label rak" labels. The
 * constructor reads the dialog's public fields table, Bsimpan, Bbaru and Cskip when they exist.
 * getField only finds public fields, so a dialog that keeps them private prints as if it had no
 * table and no save button.
 */
class JBprint extends JButton implements ActionListener, Printable {
    protected JDialog parentDialog;
    protected Class dialogClass;
    protected JTable table;
    protected db_connection tableModel;
    private  JButton saveButton,newButton;
    private  JComboBox skipComboBox;
    /**
     * labelCopies comes from a setting and defaults to 3. It is the modulus used to advance the
     * skip combo after a barcode job, and the skip combo is only looked up when it is above 6.
     * lastRowIndex, totalRows and skipCount are declared here too and are reset at the start of
     * each print job.
     */
    private  int labelCopies = retail.is_number(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode"))) ? Integer.valueOf(retail.convert_null(retail.setting.get("Default Banyak Rangkap Label di Printer Barcode"))):3,
        lastRowIndex,totalRows,skipCount;
    private String fontName;
    private Boolean centerTitle;
    private int spaceHeightAdd;
    protected int maxTextLength;
    /**
     * Holds one ArrayList per page already laid out, and each of those holds one row per printed
     * line: a list of cell strings, or three "skip" markers for skipped label slots. Its size is
     * how print and print_barcode_all tell a first pass from a repeat call for the same page.
     */
    private ArrayList pages;  
    /**
     * columnOffset starts at -1 and is set to 0 in actionPerformed before any page is laid out.
     * scaleHorizontal and scaleVertical are in thousandths, where 1000 means no scaling.
     * wrappedRows counts the extra lines created when a narrow receipt line is split.
     */
    private int wrappedRows,spare,firstColumn,priceColumn,labelsPerItem,itemIndex,columnOffset,reverseOffset,copies,marginLeft,marginTop,scaleHorizontal,scaleVertical,columnWidth,rowHeight,pageWidth,pageHeight,fontSize,titleSize;
    private byte printType;
    protected Boolean narrowPage;
    private Boolean showUnit,confirmEachCopy; 
    /**
     * Both are refilled by reflection on every click. titleHeader rows are drawn at the top of
     * page 0, and in label printing its cells [1][0], [3][0], [4][0] and [5][0] stand in for table
     * values when the dialog has no table. tableSummary rows are appended after the table rows.
     */
    protected Object [][] titleHeader,tableSummary;
    /**
     * selectedRows defaults to {0} so label printing without a table reads index 0. columnWidths
     * is computed once per job by add_header and is cleared to null before each job.
     */
    private int [] selectedRows,columnWidths;
    private String printKey,printerName,logoPosition,logoPath;
    private PageFormat pageFormat;
    private BufferedImage logoImage;
    private Boolean isSuratJalan;
    private Boolean hasTable = false;
    /**
     * Static, so the driver object is created on the first label print of any button and then
     * shared by all of them.
     */
    public static Native argox = null; 
    // The print job has a printer: taken from the job at start, then from each print; a failed
    // print clears it. Fpenjualan opens the drawer before a save only when it is set.
    boolean printerReady = retail.printer_job.getPrintService() != null;
    
    /**
     * Thin wrappers over the translation helpers in retail. translateTerm is used to match column
     * headers against translated names when hiding price columns.
     */
    private static String translatePlain(String s){
        return retail.translate_plain(s);
    }       
    private static String translateTerm(String s){
        return retail.translate_title(s);
    }
    private static String translateValue(String s){
        return retail.translate_lower_title(s);
    }
    
    /**
     * Defaults to type 2, which the two-argument constructor turns into type 1 unless the "Print
     * Small" setting is "ya".
     */
    public JBprint(JDialog parent){
        this(parent,(byte)2);
    }
    
    /**
     * Reads all settings once, so setting changes only apply to buttons built afterwards. The
     * dialog's class name decides several labels and behaviours through substring tests such as
     * "Fpembelian" and "Fpenjualan".
     */
    public JBprint(JDialog parent,byte px){
        fontName = retail.db.cfg.get("font_di_print_transaksi");
        centerTitle = retail.convert_null(retail.setting.get("Print Center Title")).toLowerCase().equals("ya");
             // An extra gap in points added to every row spacing (rh) in all the layout methods.
             // It falls back to 0 when the setting is not a number.
             spaceHeightAdd = retail.is_number(retail.convert_null(retail.setting.get("Print Space Height Add"))) ? Integer.valueOf(retail.convert_null(retail.setting.get("Print Space Height Add"))) : 0;
        // In narrow receipts the item code is printed before the name only when the code has at
        // least this many characters, so the default of 1000 keeps codes off the line.
        maxTextLength = retail.is_number(retail.db.cfg.get("panjang_barcode_masuk_history_tambah_barang")) ? Integer.valueOf(retail.db.cfg.get("panjang_barcode_masuk_history_tambah_barang")) : 1000; 
        wrappedRows = 0;
        narrowPage = false;
        showUnit = retail.convert_null(retail.setting.get("Tampilkan Satuan")).toLowerCase().equals("yaprint");
        firstColumn = 0;priceColumn=6;labelsPerItem=1;itemIndex=1;columnOffset = -1;reverseOffset = -3;skipCount = 0;marginLeft = 0;marginTop = 0;
        printerName = "";
        // The value must be a number greater than 1, otherwise 9 is used.
        fontSize = retail.is_number(retail.db.cfg.get("font_size_di_print_transaksi")) && Integer.valueOf(retail.db.cfg.get("font_size_di_print_transaksi"))>1 ? Integer.valueOf(retail.db.cfg.get("font_size_di_print_transaksi")) : 9;
        // A titleSize of 0 lets add_title_header derive the title font from fontSize. A negative
        // value on narrow pages keeps the title at fontSize.
        titleSize = retail.is_number(retail.convert_null(retail.setting.get("Print Title Size"))) ? Integer.valueOf(retail.convert_null(retail.setting.get("Print Title Size"))) : 0;          
        selectedRows = new int[]{0};
        logoPosition  = retail.convert_null(retail.setting.get("Print Posisi Logo"));
        logoPath = "";logoImage=null;
        isSuratJalan = false;
        printType = px;     
        dialogClass = parent.getClass();
        // For type 3 the text ends in "(1)". actionPerformed and print_barcode_all read the number
        // between "(" and the last character as the label count, so the dialog may rewrite that
        // number, but the text must keep ending with ")".
        setText(retail.translate_plain( 
            printType == 3 ? (dialogClass.getName().indexOf("Fpembelian")>=0 ? "Shift F3 -barcode (1)" : "F9 - print barcode (1)") : 
            printType == 4 ? (dialogClass.getName().indexOf("Fpembelian")>=0 ? "F3 - label rak" : "F3 - print label rak") :         
                             "F7 - print"
        ));     
        
        // The icon path is relative to the working directory, so a missing image just gives a
        // blank icon.
        setIcon(new ImageIcon("img/" + (printType == 3 ? "view-barcode.png" : printType == 4 ? "document-print-preview.png" : "document-print.png") ));
        setAlignmentX(7.0F);
        setHorizontalAlignment(SwingConstants.LEFT);        
        setIconTextGap(printType == 3 || printType == 4 ? 5 : 7);
        setMnemonic( printType == 3 ? KeyEvent.VK_B : printType == 4 ? KeyEvent.VK_I : KeyEvent.VK_P );
        parentDialog=parent;
        
        // A type 2 button falls back to full-page printing unless the "Print Small" setting is
        // "ya".
        if (printType == 2 && !retail.convert_null(retail.setting.get("Print Small")).toLowerCase().equals("ya" ))printType =1;
        //set table
        try{table = (JTable) parent.getClass().getField("table").get(parent);}catch(NoSuchFieldException | IllegalAccessException e){
            
        }
        // firstColumn becomes the first model column with a nonzero width, e.g. widths {0,0,80,…}
        // give 2. For label types, priceColumn becomes the "harga_jual" column. The loop stops
        // early only when that price column is found after a visible column exists; otherwise it
        // runs to the end.
        if (table != null){            
            hasTable = true;
            tableModel = (db_connection) table.getModel();
            firstColumn = -1;
            for (int col = 0; col <tableModel.getColumnCount(); col++){
                if (firstColumn == -1 && tableModel.col_width[col] !=0) firstColumn = col;
                if ((printType == 3 || printType == 4) && tableModel.col_names[col].equals("harga_jual")){
                    priceColumn = col;
                    if (firstColumn >= 0) break;
                }
            }
            // If every column has zero width, it falls back to column 0.
            if (firstColumn == -1)firstColumn = 0;
        }                
        if (printType == 1){
            pageFormat = retail.default_page_format;
            pageWidth = (int) pageFormat.getWidth();
            pageHeight = (int) pageFormat.getHeight();
            // A configured width below 3900 is scaled by 72/254, e.g. 2100 gives 2100*72/254 =
            // 595. A width of 3900 or more is divided by 10, e.g. 5950 gives 595.
            if (retail.is_number(retail.db.cfg.get("print_normal_page_width")) )pageWidth = Integer.valueOf(retail.db.cfg.get("print_normal_page_width")) < 3900 ? Integer.valueOf(retail.db.cfg.get("print_normal_page_width")) * 72 / 254 : Integer.valueOf(retail.db.cfg.get("print_normal_page_width")) / 10; 
            // Height uses the same rule as width, plus a third case: values of 9990 or more are
            // kept as they are. For example, 9999 stays 9999, which later makes actionPerformed
            // resize the paper to the full page height.
            if (retail.is_number(retail.db.cfg.get("print_normal_page_height")))pageHeight = Integer.valueOf(retail.db.cfg.get("print_normal_page_height")) < 3900 ? Integer.valueOf(retail.db.cfg.get("print_normal_page_height")) * 72 / 254 : Integer.valueOf(retail.db.cfg.get("print_normal_page_height")) < 9990 ? Integer.valueOf(retail.db.cfg.get("print_normal_page_height")) / 10 : Integer.valueOf(retail.db.cfg.get("print_normal_page_height")); 
            if (retail.is_number(retail.db.cfg.get("print_normal_margin_top")))marginTop = Integer.valueOf(retail.db.cfg.get("print_normal_margin_top"));
            if (retail.is_number(retail.db.cfg.get("print_normal_margin_left")))marginLeft = Integer.valueOf(retail.db.cfg.get("print_normal_margin_left"));            
            // A narrow receipt layout is used only for pages at most 300 wide in dialogs whose
            // class name contains "penjualan" and whose table shows more than 3 columns.
            narrowPage = pageWidth<=300 && hasTable && table.getColumnCount() > 3 && dialogClass.getName().indexOf("penjualan")>=0;  
        }
        try{saveButton = (JButton) parent.getClass().getField("Bsimpan").get(parent);}catch(NoSuchFieldException | IllegalAccessException e){}
        // The Bbaru button is only fetched for non-label buttons on sales and purchase dialogs.
        // Its presence is what makes actionPerformed swap the save button's text while saving.
        if (printType != 3 && printType != 4 && (dialogClass.getName().indexOf("Fpenjualan")>=0 || dialogClass.getName().indexOf("Fpembelian")>=0))try{newButton = (JButton) parent.getClass().getField("Bbaru").get(parent);}catch(NoSuchFieldException | IllegalAccessException e){}
        // The skip combo is bound only for barcode buttons when labelCopies is above 6 and the
        // skip setting is "ya". A null skipComboBox means no labels are skipped and none are
        // counted forward.
        if (printType == 3 && labelCopies>6 && retail.convert_null(retail.setting.get("Aktifkan Skip Label di Printer Barcode")).toLowerCase().equals("ya")) try{skipComboBox = (JComboBox) parent.getClass().getField("Cskip").get(parent);}catch(NoSuchFieldException | IllegalAccessException ex){}        
        
        addActionListener(this);
        addFocusListener(retail.button_focus_listener);
        // Every type other than 3 reads the "label_rak" config keys, so types 1 and 2 also load
        // scale, column and row values from them.
        printKey=printType==3 ? "barcode" : "label_rak";
        scaleHorizontal = retail.is_number(retail.db.cfg.get("print_" + printKey + "_skala_horizontal")) ? Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_skala_horizontal")): 1000;
        scaleVertical = retail.is_number(retail.db.cfg.get("print_" + printKey + "_skala_vertical")) ? Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_skala_vertical")): 1000;                 
        columnWidth = retail.is_number(retail.db.cfg.get("print_" + printKey + "_lebar_kolom")) ? Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_lebar_kolom")): 121;
        // The defaults are one label column every 121 units and one row every 63 (4*15+3) units.
        // print_barcode_all advances by these values between labels.
        rowHeight = retail.is_number(retail.db.cfg.get("print_" + printKey + "_tinggi_baris")) ? Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_tinggi_baris")): 4*15 + 3;
        // The logo is looked for only when a logo position is set. The path tries the listed
        // extensions in order and is left empty when none exists, which turns logo drawing off in
        // add_title_header.
        if (logoPosition.length() > 0){
            logoPath = "./logo.jpg";
            if (!new File(logoPath).exists()){
                logoPath = "./logo.jpg";
                if (!new File(logoPath).exists()){
                    logoPath = "./logo.jpeg";  
                    if (!new File(logoPath).exists()){
                        logoPath = "./logo.png";   
                        if (!new File(logoPath).exists()){
                            logoPath = "./logo.gif";     
                            if (!new File(logoPath).exists()){
                                logoPath = ""; 
                            }
                        }
                    }
                }
            }                
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {                   
        // The button disables itself so a second click cannot start another job. Each early return
        // re-enables it. At the end it stays disabled only when the save button's text was
        // swapped, and in that case only the save button text is restored.
        setEnabled(false);        
        retail.flag_x=true;
        // A pending cell edit is committed first, so the printed rows include the value being
        // typed.
        if (hasTable && table.isEditing()) table.getCellEditor().stopCellEditing();
        String old="";
            
        // Save before print: when "Print Sebelum Simpan" is not "ya", the dialog's save button is
        // clicked first. Label buttons on purchase dialogs skip this. If the save button is still
        // enabled after the click, the save is treated as not done and printing is abandoned.
        if (saveButton != null && !retail.convert_null(retail.setting.get("Print Sebelum Simpan")).toLowerCase().equals("ya") && (printType != 3 && printType != 4 || dialogClass.getName().indexOf("Fpembelian")<0)){
            if (saveButton.isEnabled()){
                if (newButton != null){
                    old = saveButton.getText();
                    saveButton.setText(retail.translate_plain("tunggu ..."));
                }
                retail.drawer_skip_flag = true;
                // drawer_skip_flag is set true right before each programmatic save click, both
                // here and in the print-then-save path below.
                saveButton.doClick();
            }
            if (saveButton.isEnabled()){
                if (!old.isEmpty())saveButton.setText(old);
                setEnabled(true);
                return;
            }
        }                                 
        try{
            // Both methods are looked up on the dialog's class. A dialog without them throws, and
            // the catch below shows the exception text as a print failure.
            titleHeader = (Object[][]) dialogClass.getMethod("title_header").invoke(parentDialog);
            tableSummary = (Object[][]) dialogClass.getMethod("table_summary").invoke(parentDialog);
            if (printType == 2){                                            
                Epson.printSmallReceipt(this);
            }else{                           
                // Labels go directly to the driver when "Jenis Printer Barcode" is empty. Any
                // other value uses the PrinterJob branch further down.
                if (retail.convert_null(retail.setting.get("Jenis Printer Barcode")).isEmpty() && (printType == 3 || printType == 4)){
                    // When nothing is selected, the click ends without printing anything.
                    int barang_selected = hasTable ? table.getSelectedRowCount() : 1;
                    if (barang_selected <= 0) {
                        setEnabled(true);
                        return;
                    }
                    String str = getText();                
                    int labelsPerBarang = 1,rtrim = str.indexOf("(");
                    // Labels per item come from the count in the button text divided by the number
                    // of selected rows, with a minimum of 1. For example, "(6)" with 2 rows gives
                    // 3 each, and "(1)" with 4 rows gives max(1,0) = 1.
                    if (rtrim > 0) labelsPerBarang = Math.max(1,Integer.valueOf(str.substring(rtrim+1,str.length() - 1).trim())/barang_selected);
                    // The dialog is sent behind other windows for the duration of the driver job
                    // and brought forward again after A_ClosePrn.
                    parentDialog.toBack();
                    if (argox==null){
                        argox =  new Native(new String[]{"Winppla","WinPort","BCLW32"});
                    } 
                    byte [] buf = new byte[128];
                    // A_GetUSBBufferLen decides whether the A_EnumUSB and A_CreateUSBPort pair or
                    // A_CreatePrn opens the port. The settings calls that follow run once per job,
                    // before any label text is sent.
                    if (argox.invokeDriver("A_GetUSBBufferLen",null) >0){            
                        argox.invokeDriver("A_EnumUSB", new Object[]{new String(buf)});
                        argox.invokeDriver("A_CreateUSBPort",new Object[]{1});
                    }else argox.invokeDriver("A_CreatePrn", new Object[]{0,"PPLA_Example.Prn"}); 
                    argox.invokeDriver("A_Set_DebugDialog",new Object[]{1});
                    argox.invokeDriver("A_Set_Unit",new Object[]{'n'});
                    argox.invokeDriver("A_Set_Syssetting",new Object[]{2,0,1200,1,2});                    
                    argox.invokeDriver("A_Set_Darkness",new Object[]{10});
                    argox.invokeDriver("A_Del_Graphic",new Object[]{1,"*"});
                    argox.invokeDriver("A_Clear_Memory",null);
                    argox.invokeDriver("A_Set_Backfeed",new Object[]{printType == 4 ? 370 : 320});
                    argox.invokeDriver("A_Set_ProcessDlg",new Object[]{1});
                    argox.invokeDriver("A_Set_Margin",new Object[]{0,0});
                    // ready is false while labels are queued but not yet sent with A_Print_Out.
                    // The check after the loops flushes a last, partly filled row.
                    Boolean ready = true;
                    int [] baris_selected = hasTable ? table.getSelectedRows() : new int[]{0};
                    //barang
                    if (printType == 3){                     
                        // labels are placed three per row, counted over all selected items
                        int label_count = 0;
                        for (int b : baris_selected){                            
                            for (int barang_printed=0;barang_printed < labelsPerBarang; barang_printed++){                                
                                // m is the name column (firstColumn+1) and k is the code column
                                // (firstColumn). Both are converted to view indexes, so moving
                                // columns in the table does not change which values are read.
                                String m = hasTable ? table.getValueAt(b, table.convertColumnIndexToView(1+firstColumn)).toString() : titleHeader[3][0].toString(),
                                     k = hasTable ? table.getValueAt(b, table.convertColumnIndexToView(0+firstColumn)).toString() : titleHeader[1][0].toString(),                                               
                                     msg = "Barcode \"" + k + "\" bukan 13 digit.\nPrint label barang ini dibatalkan!";                                
                                
                                // A code that is not 13 characters long skips every copy of this
                                // item. The error shows only once because it is tied to copy 0.
                                if (k.length() != 13){
                                    if (barang_printed==0) JOptionPane.showMessageDialog(parentDialog,msg, "Gagal Print" , JOptionPane.ERROR_MESSAGE);                                
                                }else if (!k.equals(retail.ean13(k)) || !retail.is_number(k)){  
                                    if (barang_printed==0) JOptionPane.showMessageDialog(parentDialog,"Barcode dari \"" + m + "\" salah!\nBarcode seharusnya: \"" + retail.ean13(k) + "\".\nPrint label barang ini dibatalkan!", "Gagal Print" , JOptionPane.ERROR_MESSAGE);                                
                                }else{
                                    if (k.length() < 13) k = retail.repeat_char('0',13- k.length()) + k;
                                    boolean isBeli = dialogClass.getName().indexOf("Fpembelian")>=0;
                                    // h is the 13-character code without its last character, and
                                    // that shorter string is what is passed to A_Prn_Barcode.
                                    String isi,h = k.substring(0,k.length()-1),str_label,harga_str = retail.translate_plain("Rp. 0");
                                    // Labels fill three slots across, 126 units apart, counted
                                    // over all items. For example, the fifth label (label_count 4)
                                    // lands at 5 + (4%3)*126 = 131.
                                    int x = 5+(label_count % 3) * 126;
                                    if (isBeli){                                    
                                        // In purchase dialogs the price is cut from the trailing
                                        // brackets of the name. "Soap [2,500]" yields price
                                        // "2,500" with commas replaced by digit_separator, and the
                                        // name becomes "Soap", because the cut stops one character
                                        // before "[".
                                        if ((rtrim = m.lastIndexOf("[")) > 0) {                                            
                                            harga_str = retail.translate_plain("Rp. ")+m.substring(rtrim + 4 - 3,m.length() - 1).trim().replace(",", retail.digit_separator);
                                            m = m.substring(0,rtrim-1);
                                        }
                                    }else harga_str = retail.translate_plain("Rp. ")+retail.format_qty_default(Integer.valueOf((hasTable ? table.getValueAt(b, table.convertColumnIndexToView(priceColumn)) : titleHeader[4][0]).toString()));
                                    // Names longer than 30 characters become their first 29
                                    // characters plus "..", so at most 31 are printed.
                                    if (m.length()>30){
                                        m = m.substring(0,29) + "..";    
                                    }
                                    str_label = m;
                                    isi="Tahoma";
                                    argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{x,0  ,20,6,isi,1,600,0,0,0,"AB"+label_count,str_label,1}); 
                                    argox.invokeDriver("A_Prn_Barcode",new Object[]{x,13,1,'F',2,3,20,'N',1,h});     
                                    str_label=harga_str;
                                    // The price is printed only when it is not the "Rp. 0" default
                                    // and the user's access string contains the quoted right
                                    // 'Print harga di label barang'.
                                    if (!str_label.equals(retail.translate_plain("Rp. 0")) && retail.hak_akses.indexOf("'Print harga di label barang'")>=0)argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{x,44  ,30,16,"Tahoma",1,800,0,0,0,"CD"+ label_count ,str_label,1});
                                    str_label="XYZ";
                                    argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{x+126-23,44  ,20,6,"Arial",4,700,0,0,0,"EF",str_label,1});
                                    label_count++;
                                    ready=false;
                                    // Labels are sent in groups of three, one A_Print_Out per full
                                    // row of labels.
                                    if (label_count % 3 == 0){
                                        argox.invokeDriver("A_Print_Out",new Object[]{1,1,1,1});
                                        ready=true;
                                    }
                                }
                            }
                        }
                    }else{
                        // Type 4 sends each copy as its own label with its own A_Print_Out. The
                        // "AB"/"AZ"/… names reuse the copy number, so they repeat across items.
                        for (int b : baris_selected){
                            for (int barang_printed=0;barang_printed < labelsPerBarang; barang_printed++){                      
                                int ys = 2,yl=0,xl=0;
                                String toko = retail.convert_null(retail.setting.get("Nama Perusahaan")).toUpperCase();                                        
                                argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{30,2,20,8,"Tahoma",1,700,0,0,0,"AB"+barang_printed,toko,1}); 
                                // Outside purchase dialogs, the second line shows the last model
                                // column, or titleHeader[5][0] when there is no table.
                                if (dialogClass.getName().indexOf("Fpembelian")<0){
                                    toko = (hasTable ? table.getValueAt(b, table.convertColumnIndexToView(tableModel.col_width.length-1)) : titleHeader[5][0]).toString();
                                    argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{30,12,30,8,"Tahoma",1,500,0,0,0,"AZ"+barang_printed,toko,1}); 
                                }
                                ys+=6;
                                String m = hasTable ? table.getValueAt(b, table.convertColumnIndexToView(1+firstColumn)).toString() : titleHeader[3][0].toString(),
                                     k = hasTable ? table.getValueAt(b, table.convertColumnIndexToView(0+firstColumn)).toString() : titleHeader[1][0].toString();                                                                                           
                                                           
                                // Unlike type 3, a code that is not 13 characters long is still
                                // printed, as plain text in place of the barcode.
                                if (k.length() != 13){                                    
                                    argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{177,8,30,8,"Tahoma",1,600,0,0,0,"XC"+barang_printed,k,1});
                                }else if (!k.equals(retail.ean13(k)) || !retail.is_number(k)){  
                                    // An invalid 13-digit code skips the rest of this copy,
                                    // including its A_Print_Out, after the header text has already
                                    // been sent to the driver.
                                    if (barang_printed==0) JOptionPane.showMessageDialog(parentDialog,"Barcode dari \"" + m + "\" salah!\nBarcode seharusnya: \"" + retail.ean13(k) + "\".\nPrint label barang ini dibatalkan!", "Gagal Print" , JOptionPane.ERROR_MESSAGE);                                
                                    continue;
                                }else{
                                    if (k.length() < 13) k = retail.repeat_char('0',13- k.length()) + k;
                                    String h = k.substring(0,k.length()-1);
                                    argox.invokeDriver("A_Prn_Barcode",new Object[]{237,8,1,'F',2,3,10,'N',1,h});     
                                }
                                // Every label carries today's date formatted as
                                // day-month-two-digit-year.
                                argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{310,28,30,8,"Tahoma",1,400,0,0,0,"CC"+barang_printed,String.format("%1$td-%<tm-%<ty", new Date()),1});
                                //harga
                                ys+=15; 
                                String harga_str;
                                boolean isBeli = dialogClass.getName().indexOf("Fpembelian")>=0;        
                                toko = isBeli ? "Kartika" : "Kartika";
                                harga_str = "0";
                                if (isBeli){                                    
                                    rtrim = m.lastIndexOf("[");
                                    if (rtrim > 0) {                                                                                                    
                                        harga_str = m.substring(rtrim + 4 - 3,m.length() - 1).trim().replace(",", retail.digit_separator);
                                        m = m.substring(0,rtrim-1);
                                    }
                                }else{
                                    harga_str = retail.format_qty_default(Integer.valueOf((hasTable ? table.getValueAt(b, table.convertColumnIndexToView(priceColumn)) : titleHeader[4][0]).toString()));
                                }
                                // toko holds the same string on both branches, so the price always
                                // starts at y 23-10 = 13. The price is moved 8 units left once its
                                // value, with separators removed, exceeds 100000.
                                if (!harga_str.equals("0") && retail.hak_akses.indexOf("'Print harga di label barang'")>=0)argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{80 - (Integer.valueOf(harga_str.replace(retail.digit_separator,"")) > 100000 ? 8 : 0  ),23 - (toko.equals("Kartika") ? 10 : 0),110,50,toko,1,900,0,0,0,"CD"+barang_printed ,harga_str,1});
                                //Rp
                                ys+=20;
                                if (!harga_str.equals("0") && retail.hak_akses.indexOf("'Print harga di label barang'")>=0) argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{30,43,30,20,"Tahoma",1,700,0,0,0,"AD"+barang_printed ,"Rp.",1}); 
                                //nama
                                ys+=23;
                                // The font for the name shrinks with length: below 23 characters
                                // it uses 50x21, and from 23 characters it uses 40x17. From 29
                                // characters the name is split at the last space within its first
                                // 29 characters, and the tail goes to y 60.
                                yl = 21;
                                xl = 50;
                                if (m.length()>=23){
                                    yl = 17;
                                    xl = 40;                                    
                                    if (m.length() >= 29){
                                        // ys climbs 2→8→23→43→66, and long names add 8 more for
                                        // 74, so the main name line sits below the price and the
                                        // "Rp." text.
                                        ys+=8;
                                        rtrim = m.substring(0,29).lastIndexOf(" ");
                                        if (rtrim >0 ) {                                    
                                            argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{30,60,40,17,"Tahoma",1,600,0,0,0,"EE"+barang_printed,m.substring(rtrim+1,m.length()),1});
                                            m = m.substring(0,rtrim);
                                        }
                                    }
                                }                                                                                                                                                                                                                         
                                argox.invokeDriver("A_Prn_Text_TrueType_W",new Object[]{30,ys,xl,yl,"Tahoma",1,600,0,0,0,"AE"+barang_printed,m,1});
                                argox.invokeDriver("A_Print_Out",new Object[]{1,1,1,1});
                            }
                        }
                    }        
                    // Flushes the final one or two type 3 labels that did not fill a row of three.
                    if (!ready) argox.invokeDriver("A_Print_Out",new Object[]{1,1,1,1});
                    argox.invokeDriver("A_ClosePrn",null);
                    parentDialog.toFront();
                }else{
                    // "all" sends label types through the PrinterJob with their own page size,
                    // scale and optional landscape orientation. Other non-empty values use the
                    // normal page format.
                    Boolean allPrinter = (printType == 3 || printType == 4) && retail.convert_null(retail.setting.get("Jenis Printer Barcode")).toLowerCase().equals("all");
                    Boolean orientationLandscape = "landscape".equals(retail.db.cfg.get( "print_" + printKey + "_orientation")) && allPrinter;
                    PrintRequestAttributeSet prs = new HashPrintRequestAttributeSet();                
                    if (orientationLandscape)prs.add(OrientationRequested.LANDSCAPE); 
                
                    copies = 1;
                    confirmEachCopy = false;
                    if (allPrinter){
                        // The default page format is cloned so label page sizes never change the
                        // shared format used by ordinary prints.
                        pageFormat = (PageFormat) retail.default_page_format.clone();                    
                        // Label page sizes are configured at ten times the drawing units, e.g.
                        // 4000 becomes 400.
                        if (retail.is_number(retail.db.cfg.get("print_" + printKey + "_page_width")) )pageWidth = Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_page_width"))/10; 
                        if (retail.is_number(retail.db.cfg.get("print_" + printKey + "_page_height")))pageHeight = Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_page_height"))/10; 
                        if (retail.is_number(retail.db.cfg.get("print_" + printKey + "_margin_top")))marginTop = Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_margin_top"));
                        if (retail.is_number(retail.db.cfg.get("print_" + printKey + "_margin_left")))marginLeft = Integer.valueOf(retail.db.cfg.get("print_" + printKey + "_margin_left"));
                    }else{
                        try{                
                            // A print_copies value above 100 means ask before each extra copy,
                            // using the value mod 100 as the count. For example, 103 prints 3
                            // copies and asks before the second and third.
                            copies = Integer.valueOf(parentDialog.getClass().getField("print_copies").get(parentDialog).toString());                        
                            if (copies >100){
                                copies %= 100;
                                confirmEachCopy = true;
                            }
                        }catch(NoSuchFieldException ex){}
                        // With a narrow page, a version setting not starting with "1.6.int" and an
                        // empty company name, the job switches to the wide layout on a 609x467
                        // page.
                        if (narrowPage && !retail.convert_null(retail.setting.get("Versi")).startsWith("1.6.int") && retail.convert_null(retail.setting.get("Nama Perusahaan")).length() == 0){
                            narrowPage=false;
                            pageWidth = 609;pageHeight = 467;
                        }
                    }
                    // In landscape, width and height swap, and so do the two scales, so the later
                    // division stays along the printed axes.
                    int orientationPageWidth = pageWidth,orientationPageHeight= pageHeight,orientationScaleHorizontal= scaleHorizontal,orientationScaleVertical= scaleVertical;
                    if (orientationLandscape){
                        orientationPageWidth = pageHeight;
                        orientationPageHeight= pageWidth;
                        orientationScaleHorizontal= scaleVertical;
                        orientationScaleVertical = scaleHorizontal;
                    }
                    Paper paper = pageFormat.getPaper(); 
                    columnOffset=0;
                    if (allPrinter){
                        // The paper is enlarged by the inverse of the scale, since
                        // print_barcode_all scales drawing down again. A width of 400 at scale 800
                        // gives 400*1000/800 = 500.
                        pageWidth = orientationPageWidth * 1000 / orientationScaleHorizontal;
                        pageHeight = orientationPageHeight * 1000 / orientationScaleVertical;
                        paper.setSize(pageWidth, pageHeight);
                    }else if (pageHeight == 9999){
                        paper.setSize(pageWidth, pageHeight);
                    }
                    // The margins shrink the printable area: marginLeft is taken once from the
                    // width and marginTop twice from the height. For example, 595x842 with margins
                    // 10 and 20 gives 585x802 starting at (10,20).
                    if (pageWidth > 0)paper.setImageableArea(marginLeft,marginTop,pageWidth - marginLeft,pageHeight - 2 * marginTop  );
                    pageFormat.setPaper(paper);                        
                    // These resets are needed because print builds pages lazily from pages.size()
                    // and keeps columnWidths from the first header. A stale list would make a new
                    // job redraw the previous job's rows.
                    pages = new ArrayList();      
                    columnWidths = null;       
                    PrinterJob printerJob = retail.printer_job;
                    // With "Multi Printer" on, the printer named in config for the job type is
                    // picked from the installed services. An unmatched or "default printer" name
                    // falls back to the system default, and the job's service is only changed when
                    // it differs.
                    if (retail.convert_null(retail.setting.get("Multi Printer")).toLowerCase().equals("ya") ){                
                        PrintService ps1 = printerJob.getPrintService(),ps = null;
                        PrintService[] printService = PrinterJob.lookupPrintServices();
                        if (printType == 3 && allPrinter){
                            if (retail.db.cfg.get("print_barcode_printer") != null && !retail.db.cfg.get("print_barcode_printer").toLowerCase().equals("default printer")) for(PrintService lp1 : printService) if (retail.db.cfg.get("print_barcode_printer").equals(lp1.getName())){
                                ps=lp1;
                                break;
                            }
                        }else if (printType == 4 && allPrinter){
                            if (retail.db.cfg.get("print_label_rak_printer") != null && !retail.db.cfg.get("print_label_rak_printer").toLowerCase().equals("default printer")) for(PrintService lp1 : printService) if (retail.db.cfg.get("print_label_rak_printer").equals(lp1.getName())){
                                ps=lp1;
                                break;
                            }
                        }else{
                            if (retail.db.cfg.get("print_normal_printer") != null && !retail.db.cfg.get("print_normal_printer").toLowerCase().equals("default printer")) for(PrintService lp1 : printService) if (retail.db.cfg.get("print_normal_printer").equals(lp1.getName())){
                                ps=lp1; 
                                break;
                            }
                        }
                        if (ps == null)ps = PrintServiceLookup.lookupDefaultPrintService();
                        if (ps1 == null || !ps1.equals(ps)){
                            printerJob.setPrintService(ps);
                        }
                    }   
                    printerReady = printerJob.getPrintService() != null;
                    // printerName is kept uppercase because add_title_header tests it for
                    // substrings to choose between a colour gradient and black.
                    printerName = printerJob.getPrintService().getName().toUpperCase();                    
                    printerJob.setPrintable(this,pageFormat);                    
                    
                    // Several copies go as one job with a Copies attribute when the layout is wide
                    // and the service lists 2 as a supported copy count. Otherwise the job is
                    // printed once per copy, with the confirmation dialog before every copy after
                    // the first when confirmEachCopy is set.
                    if (copies > 1){
                        Boolean printCalled = true;
                        if (!narrowPage){
                            CopiesSupported copiesSupported = (CopiesSupported) printerJob.getPrintService().getSupportedAttributeValues(Copies.class, null, null);
                            if (copiesSupported != null && copiesSupported.contains(2)){
                                prs.add(new Copies(copies));
                                printerJob.print(prs);
                                printCalled = false;
                            }
                        }
                        if (printCalled){
                            for (int i=0;i < copies; i++){
                                if (i>0 && confirmEachCopy && JOptionPane.showOptionDialog(parentDialog, retail.translate_plain("\nPrint lagi?\n\n\n\n"), retail.translate_plain("Konfirmasi"),JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, retail.yes_no_options, null) != JOptionPane.YES_OPTION)continue;
                                printerJob.print();                        
                            }
                        }
                    }else printerJob.print();                
                    String str = getText();
                    int rtrim;
                    // After a barcode job, the skip combo moves past the labels just used,
                    // wrapping at labelCopies. For example, index 2 plus "(5)" with 8 copies gives
                    // (2+5)%8 = 7. In that case str is left holding only the number.
                    if (skipComboBox != null && (rtrim = str.indexOf("(")) > 0) {
                        str = str.substring(rtrim+1,str.length() - 1).trim();                    
                        skipComboBox.setSelectedIndex((skipComboBox.getSelectedIndex() + Integer.valueOf(str))% labelCopies);
                    }
                    // With "Aktifkan Surat Jalan" set to "auto" on a wide sales print, a second
                    // job runs while the button text says "Surat Jalan …". print reads that text
                    // to hide the price columns. pages and the dialog data are reloaded first, and
                    // the text is restored afterwards.
                    if (dialogClass.getName().indexOf("Fpenjualan")>=0 && retail.convert_null(retail.setting.get("Aktifkan Surat Jalan")).toLowerCase().equals("auto") && str.toLowerCase().contains("print") && !narrowPage){
                        setText(retail.translate_plain("Surat Jalan ..."));
                        pages = new ArrayList(); 
                        //reload table summary and title
                        titleHeader = (Object[][]) dialogClass.getMethod("title_header").invoke(parentDialog);
                        tableSummary = (Object[][]) dialogClass.getMethod("table_summary").invoke(parentDialog);                
                        printerJob.print();
                        setText(str);
                    }
                }
            }        
        }catch(Exception ex){      
            // Any failure clears printerReady and shows the exception text. A printer that is not
            // accepting jobs gets a longer hint message in place of the raw text.
            printerReady = false;
            String hasil = ex.toString();
            if (hasil.contains("is not accepting job")){
                hasil = retail.translate_plain("Default Printer ") + retail.translate_plain("tidak ditemukan!") + retail.translate_plain("\nPastikan status printer sudah \"ready\" di device printer window$ dan sudah set as default printer dan port di printer properties sudah sesuai \n(lihat petunjuk di internet) lalu restart komputer!");
            }                                       
            JOptionPane.showMessageDialog(parentDialog, retail.translate_plain("Gagal print. \nPesan Kesalahan: ") + hasil, retail.translate_plain("Gagal Print"), JOptionPane.ERROR_MESSAGE);
        }
        // Print then save: this mirrors the save-first path but runs after printing when "Print
        // Sebelum Simpan" is "ya". If the save fails, the button is re-enabled and the remaining
        // steps are skipped.
        if (saveButton != null && retail.convert_null(retail.setting.get("Print Sebelum Simpan")).toLowerCase().equals("ya") && (printType != 3 && printType != 4 || dialogClass.getName().indexOf("Fpembelian")<0)){                          
            if (saveButton.isEnabled()){
                if (newButton != null){
                    old = saveButton.getText();
                    saveButton.setText(retail.translate_plain("tunggu ..."));
                }
                retail.drawer_skip_flag = true;                        
                saveButton.doClick();
            }
            if (saveButton.isEnabled()){
                if (!old.isEmpty())saveButton.setText(old);
                setEnabled(true);
                return;
            }
        }
        // A non-empty old means the save text was swapped during a save. It is put back, and when
        // the "Buka Faktur Baru Setelah Simpan" setting is on, the new-invoice button is pressed.
        if (!old.isEmpty()){
            saveButton.setText(old);   
            if (dialogClass.getName().indexOf("Fpenjualan")>=0 && retail.convert_null(retail.setting.get("Buka Faktur Baru Setelah Simpan")).toLowerCase().equals("ya") )newButton.doClick();        
        }else setEnabled(true);
        
        // pages is set to null until the next click creates a fresh list.
        pages = null;
    }
    
    /**
     * Draws only at the top of page 0 and otherwise returns y unchanged. It returns the y below
     * the title block plus one row gap. The title font is titleSize when positive; otherwise it is
     * fontSize+9 on wide pages and fontSize+4 on narrow ones, e.g. 9 gives 18 or 13, and a
     * negative titleSize on a narrow page gives 9.
     */
    public int add_title_header(Graphics g, int y,int l,int pageIndex,int pageCount){
        if (y!=0 || pageIndex != 0) return y;
        Boolean printed = pages.size() >= pageIndex;    
        Font bf = new Font(fontName, Font.PLAIN, titleSize > 0 ? titleSize : fontSize + (narrowPage ? (titleSize <0 ? 0 : 4) : 9));
        FontMetrics fm = g.getFontMetrics(bf);
        // The title row uses a quarter-line gap. From row 1 on the font drops to fontSize and the
        // gap becomes half a line.
        int sh = fm.getHeight(), rh=spaceHeightAdd + sh/4, sd = fm.getDescent(); 
        if (printed){
            // In the delivery-note pass, a bold "Surat Jalan" heading is drawn near the middle, at
            // (l-85)/2, before the title rows.
            if (isSuratJalan){
                String m = "Surat Jalan";
                g.setFont(new Font(fontName, Font.BOLD, fontSize+2));
                g.drawString(retail.translate_plain(m).toUpperCase(),  (int) ((l - 85) / 2F),    y + 12);
            }
            g.setFont(bf);
        }
        //tampilkan logo        
        int i=0,x = 0;
        for (Object[] row: titleHeader){
            if (i==1){
                bf = new Font(fontName, Font.PLAIN, fontSize);
                fm = g.getFontMetrics(bf);
                sh = fm.getHeight();
                rh = spaceHeightAdd + sh/2;
                sd = fm.getDescent();
                if (printed)g.setFont(bf);
            }
            // The logo is drawn only with row 0 and is loaded once per button. "center" places it
            // mid-page and pushes text down by its full height. A numeric position places it at
            // that x; if that is in the left half, the text starts 2 units right of the logo.
            if (i==0 && logoPath.length() >0){                
                if (logoImage==null)logoImage = retail.load_image((JLabel) null, logoPath);
                int dy,dx = 0;
                if (logoPosition.toLowerCase().equals("center")){
                    dx = (int) ((l - logoImage.getWidth())/2F);
                    dy = logoImage.getHeight();
                    y += dy;
                }else if (retail.is_number(logoPosition)){
                    dx = Integer.valueOf(logoPosition);
                    if (dx < (int) (l/2F)) x = dx + logoImage.getWidth() + 2;
                    // With a numeric position on a wide page, y moves down by half of the logo's
                    // extra height over three text lines. A 60-high logo with 15-high lines adds
                    // (60-45)/2 = 7.
                    y += narrowPage ? logoImage.getHeight() : (int) (Math.max(0,logoImage.getHeight() - 3*sh)/2F);                
                }
                if (printed)g.drawImage(logoImage, dx,0, null);
            }
            y += sh;
            // From row 4 on, rows are kept below the logo's bottom edge so they never overlap it.
            if (i > 3 && logoPath.length()>0) y = Math.max(y, logoImage.getHeight());
            if (printed){
                int xl = i > 3 || narrowPage ? 0 : x;
                for (Object w: row){
                    // Row 0 on wide pages is painted with a blue-green-red gradient spanning about
                    // 10 units per character. Printer names containing both the checked brand and
                    // "Q-" or "X-" get solid black instead.
                    if (i==0 && !narrowPage){
                        Point2D.Float ps = new Point2D.Float(xl, y-sd),
                                      pe = new Point2D.Float(xl+w.toString().length() * 10, y+sd);                    
                        float[] dist = {0.0f, 0.20f,1.0f};
                        Color[] colors = {Color.BLUE,Color.GREEN,Color.RED};
                        if (printerName.contains("EPSON") && (printerName.contains("Q-") || printerName.contains("X-"))) colors = new Color[]{Color.BLACK,Color.BLACK,Color.BLACK};
                        ((Graphics2D) g).setPaint(new LinearGradientPaint( ps, pe,dist,colors));                    
                    }else if (i<2)((Graphics2D) g).setPaint(Color.black);
                                                                        
                    // Only narrow pages with centerTitle set centre rows 0 to 2. Every other cell
                    // is placed from xl.
                    int xe = centerTitle && narrowPage && i <= 2 ? (int) ((float) (l - fm.getStringBounds(w.toString(), g).getWidth())/2F) :  0;
                    g.drawString(w.toString(),   0+xl+xe,y-sd);
                    // Only the first cell of rows 0 to 3 starts right of a left logo. Each later
                    // cell steps from the left edge by 10 for texts under 3 characters, otherwise
                    // by the width of "KODE PELANGGAN" on pages under 670 wide, or by 70.
                    if (i <= 3 && !narrowPage && xl == x)xl = 0;
                    xl += w.toString().length() < 3 ? 10 : (l < 670 ? (int) fm.getStringBounds("KODE PELANGGAN",g).getWidth() : 70);
                }
            }
            y+=rh;i++;
        }
        return y + rh;
    }
    
    /**
     * Draws the title block and the column header band only when y is 0, i.e. at the top of a
     * page, and returns the y where the first row starts. On narrow pages it only sets the three
     * receipt columns and returns after the first rule.
     */
    public int add_header(Graphics g, int y,int l,int pageIndex,int pageCount){
        if (y!=0) return y;
        Graphics2D g2 = (Graphics2D) g;
        Boolean printed = pages.size() >= pageIndex;
        
        y = add_title_header(g, y, l,pageIndex,pages.size());
        int x = columnOffset, wl=l-2*columnOffset;
        if (printed){
            g.setColor(new Color(156,154,140));g.drawLine(0, y, l, y);
        }
        y++;
        
        Font bf = new Font(fontName, Font.BOLD, fontSize);
        FontMetrics fm = g.getFontMetrics(bf);
        int sh = fm.getHeight(), rh=spaceHeightAdd + sh/2, sd = fm.getDescent();
        if (narrowPage){
            int sxx = (int) fm.getStringBounds("1.100.000",g).getWidth();
            // Narrow receipts use three columns: the text, a 3-unit gap for " : ", and the width
            // of "1.100.000" for amounts. The text column takes the rest of wl.
            if (printed && columnWidths==null)columnWidths = new int[]{wl - 3 - sxx, 3,
                  sxx            
            };
            g2.setPaint(Color.black);            
            return y;
        }else{
            if (printed){
                g.setColor(new Color(196,194,183));g.drawLine(0, y, l, y);
            }
            y++;
            
            if (printed){
                g.setColor(new Color(218,215,201));g.drawLine(0, y, l, y);
            }
            y++;            
            if (printed && pageIndex != 0){
                Point2D.Float ps = new Point2D.Float(0,0),
                              pe = new Point2D.Float(1,0);
                float[] dist = {0.0f, 0.1f,1.0f};
                Color[] colors = {Color.BLUE,Color.GREEN,Color.RED};
                ((Graphics2D) g).setPaint(new LinearGradientPaint( ps, pe,dist,colors));                     
    
            }
            y+=3;
            g2.setFont(bf);            
    
            y+=sh;
            if (printed){
                g2.setPaint(Color.black);

                // Column widths are taken from the table. If their sum exceeds 770, the widest
                // column gives up the excess, then all widths scale to wl. For example,
                // {100,400,100,300} sums to 900, so 400 becomes 270; with wl 540 the widths become
                // {70,189,70,210}.
                if (columnWidths==null){
                    int x_temp,x_temp_biggest,x_column_sum;
                    x_temp = 0;x_temp_biggest = 0;x_column_sum = 0;
                    columnWidths = new int[table.getColumnCount()];
                    for (int col=0;col< table.getColumnCount();col++){                    
                        columnWidths[col] = Math.abs(table.getColumnModel().getColumn(col).getWidth());
                        if (x_temp_biggest < columnWidths[col]){
                            x_temp_biggest = columnWidths[col];
                            x_temp = col;
                        }
                        x_column_sum += columnWidths[col];
                    }                
                    if(x_column_sum > 770){                    
                        columnWidths[x_temp] =  columnWidths[x_temp] - (x_column_sum - 770);
                        x_column_sum = 770;
                    }
                    for (int col=0;col< table.getColumnCount();col++){
                        columnWidths[col] = columnWidths[col] *  wl / x_column_sum;
                    }                    
                }
                for (int col=0;col< table.getColumnCount();col++){
                    // Hidden (zero-width) columns are skipped without moving x, matching the row
                    // drawing in print.
                    if (columnWidths[col] ==0) continue;
                    String c = table.getColumnName(col);     
                    
                    // In the delivery-note pass the price, discount and total headers are left
                    // blank but still take up their width, so the other columns keep their
                    // positions.
                    if (isSuratJalan & (c.equals(translateTerm("Harga")) || c.equals(translateTerm("Diskon")) || c.equals(translateTerm("Total")))){x+=columnWidths[col]; continue;}
                                     
                    // Non-String columns are right-aligned. A 13-unit gap is kept when the next
                    // column holds Strings, and the header text width is then subtracted below.
                    int xe = table.getColumnClass(col) != String.class ? columnWidths[col] - (col < table.getColumnCount()-1 && table.getColumnClass(col+1) == String.class ? 13 : 0): 0;   
                                             
                    // Headers containing "<br>" print on two lines. The "<html><center>" prefix is
                    // stripped from the first part, and right alignment uses the wider of the two
                    // parts.
                    if (c.indexOf("<br>")>=0){
                        String [] d = c.split("<br>");
                        d[0] = d[0].replace("<html><center>","");
                        if (table.getColumnClass(col) != String.class) xe -=  (int) fm.getStringBounds(d[0],g).getWidth() > (int) fm.getStringBounds(d[1],g).getWidth() ? (int) fm.getStringBounds(d[0],g).getWidth() : (int) fm.getStringBounds(d[1],g).getWidth();
                        g2.drawString(d[0],x+xe  ,y-2*sd-1);
                        g2.drawString(d[1],x+xe  ,y+1*sd-1);
                    }else{
                        if (table.getColumnClass(col) != String.class) xe -=  (int) fm.getStringBounds(c,g).getWidth();
                        g2.drawString(c,x+xe  ,y-sd);
                    }                                                            
                    x+=columnWidths[col];
                }          
                bf = new Font(fontName, Font.PLAIN, fontSize);
                fm = g2.getFontMetrics(bf);
                sh = fm.getHeight();
                rh = spaceHeightAdd + sh/2;
                sd = fm.getDescent();
                g2.setFont(bf);
            }            
            y+=4;
            if (printed){
                g.setColor(new Color(218,215,201));g.drawLine(0, y, l, y);
            }
            y++;
            if (printed){                
                g.setColor(new Color(196,194,183));g.drawLine(0, y, l, y);
            }
            y++;
            if (printed){
                g.setColor(new Color(156,154,140));g.drawLine(0, y, l, y);
            }
            y++;
            y+=rh;
            if (printed)g2.setPaint(Color.black);
            return y;
        }        
    }
    
    /**
     * Draws the "Halaman (n)" footer with rules at y and returns 0 (PAGE_EXISTS). Narrow receipts
     * get no footer; their filled page prints too and the rest follows on the next one.
     */
    public int page_exists(Graphics g, int y,int l,int pageIndex,int pageCount){
        if (narrowPage)return PAGE_EXISTS;
        // The footer font is italic and one point smaller than the body. The page number is
        // right-aligned 3 units from the edge, below three rules.
        Font bf = new Font("Times New Roman", Font.ITALIC, fontSize -1);
        FontMetrics fm = g.getFontMetrics(bf);
        int sh = fm.getHeight(), rh=spaceHeightAdd + sh/2,sd = fm.getDescent();
        g.setFont(bf);
            g.setColor(new Color(218,215,201));g.drawLine(0, y, l, y);
            y++;
            g.setColor(new Color(196,194,183));g.drawLine(0, y, l, y);
            y++;
            g.setColor(new Color(156,154,140));g.drawLine(0, y, l, y);
            y++;
            y+=rh;
            y+=sh;   
            ((Graphics2D) g).setPaint(Color.black);
            
            String m = "Halaman (" + (pageIndex+1) + ")";      
            g.drawString(m,l-3 - (int) fm.getStringBounds(m, g).getWidth() , y -sd);            
        return PAGE_EXISTS;
    }
    
    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Label types with "all" use the label layout. A WriterException from it is swallowed, and
        // control falls through to the table layout below.
        if (printType == 3 || printType == 4) {            
            try {
                if (retail.convert_null(retail.setting.get("Jenis Printer Barcode")).toLowerCase().equals("all")) return print_barcode_all(g, pf, pageIndex);
            } catch (WriterException ex) {                
            }
        }
        String str = getText().toLowerCase();
        // The delivery-note pass is recognised only by the button text, which actionPerformed
        // changes to "Surat Jalan …" for that job.
        isSuratJalan = str.contains(retail.translate_plain("Surat Jalan").toLowerCase());

        // An empty pages list marks the first call of a job. The row counters restart, and
        // totalRows counts table rows plus summary rows; skipped empty rows reduce it later.
        if (pages.size() ==0){
            lastRowIndex = -1;
            totalRows = table.getRowCount() + tableSummary.length;
            wrappedRows = 0;
        }        
        // PrinterJob may call print more than once per page, so built pages are replayed. A new
        // index after the last row was placed ends the job.
        if (pageIndex >= pages.size() && lastRowIndex == totalRows - 1)return NO_SUCH_PAGE;                
        
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());                                                                                            
        Font bf = new Font(fontName, Font.PLAIN, fontSize);
        FontMetrics fm = g.getFontMetrics(bf);
        // h keeps one line plus a gap free at the bottom for the page footer.
        int sh = fm.getHeight(), rh=spaceHeightAdd + sh/2,sd = fm.getDescent(),y=0,w=(int) pf.getImageableWidth(),
            h = (int) pf.getImageableHeight() - ( rh + sh ),wl= 0,rl = 0,x = 0;
        g2.setFont(bf);
        ArrayList datas;    
        int r_awal=0,r_akhir=0,r_taken=0;
        // A repeat call replays the stored rows. r_taken is the count of rows after this page:
        // with totalRows 50 and pages of 20, 20 and 10, page 1 gives 50-40 = 10.
        if (pageIndex < pages.size()){
            datas = (ArrayList) pages.get(pageIndex);        
            r_awal = 0;
            r_akhir = datas.size();
            int r_total = 0;
            for (int z=0;z <= pageIndex;z++) r_total += ((ArrayList) pages.get(z)).size();
            r_taken = totalRows - r_total;
        }else{
            datas = new ArrayList();
            r_awal = lastRowIndex+1;
            r_akhir = table.getRowCount() + tableSummary.length;
        }
        wl=w-2*columnOffset;
        // In dialogs whose class name contains "Fretur", narrow rows read quantity, discount and
        // total one or two model columns further right.
        int lane = dialogClass.getName().indexOf("Fretur")>=0 ? 1 : 0;
        for (int r1=r_awal;      r1<r_akhir; r1++){
            // r2 counts the rows left including this one. For example, with 10 table rows and 3
            // summary rows, r1 9 gives r2 4 (a table row) and r1 10 gives r2 3 (the first summary
            // row).
            int r2 = r_akhir - r1 + r_taken;
            if (r2 > tableSummary.length){
                y=add_header(g,y,w,pageIndex,pages.size());                    
            }
            y+=sh;
            Boolean printed = true;                
            ArrayList r ;
            if (pageIndex < pages.size()){
                r = (ArrayList) datas.get(r1);                                                            
            }else{
                // A page ends when y passes h, or at the first summary row when all summary rows
                // would not fit, so the summary block is never split across pages.
                if (y > h || (y + (sh + rh)*tableSummary.length > h) && r2 == tableSummary.length){                    
                    // A page that cannot hold even one row reports that the configured height is
                    // too small and ends the job.
                    if (datas.size() ==0){
                        JOptionPane.showMessageDialog(parentDialog,retail.translate_plain("Setting Page H(eight) terlalu kecil!\n\n\n"),retail.translate_plain("Page Height terlalu kecil"), JOptionPane.ERROR_MESSAGE);
                        return NO_SUCH_PAGE;
                    }
                    pages.add(datas);                            
                    y-=sh;                                                         
                    // When the requested page is now complete, its footer is drawn and it is
                    // returned. Otherwise an earlier page was being built without drawing, and the
                    // loop starts a fresh list from y 0.
                    if (pages.size() > pageIndex){
                        return page_exists(g, y,w,pageIndex,pages.size());
                    }else{
                        datas = new ArrayList();
                        y=0;
                        continue;
                    }
                }else{                            
                    if (r2>tableSummary.length){
                        String c0=table.getValueAt(r1, table.convertColumnIndexToView(0+firstColumn)).toString();
                        // In sales and purchase dialogs, a row whose first visible cell is empty,
                        // or renders as empty, is dropped. totalRows shrinks, so replayed pages
                        // still count the rows after them.
                        if ((dialogClass.getName().indexOf("Fpenjualan")>=0 || dialogClass.getName().indexOf("Fpembelian")>=0) &&
                            (c0.isEmpty() ||  ((JLabel) table.getCellRenderer(r1, table.convertColumnIndexToView(0+firstColumn)).getTableCellRendererComponent(table, table.getValueAt(r1, table.convertColumnIndexToView(0+firstColumn)), false,false,r1, table.convertColumnIndexToView(0+firstColumn))).getText().isEmpty())
                        ){
                            //skip empty row                            
                            totalRows--;
                            y-=sh;
                            continue;
                        }
                        r = new ArrayList();
                        // A narrow line is the name, then " @price" and " X qty" when the quantity
                        // is not 0 or 1, then " (Disc. …)" when the discount is not "0". The line
                        // total goes in the third column.
                        if (narrowPage){
                            String a = (c0.length() >= maxTextLength ? c0 + " - " : "") + tableModel.getValueAt(r1, 1).toString(),
                                    b = tableModel.getValueAt(r1, 4+lane).toString(), 
                                    h1 = b.equals("0") ? "" : " (Disc. " + retail.format_qty_default(Integer.valueOf(b)) + ")",
                                    c = tableModel.getValueAt(r1, 3+lane).toString(); 
                            if (retail.use_qty_decimal)c = retail.format_string_places(c,-retail.qty_decimal_places);
                            b = c.equals("1") || c.equals("0") ? "" : (" @" + retail.format_qty_default(Integer.valueOf(tableModel.getValueAt(r1, 2).toString())));
                            // With showUnit the quantity and unit replace the " X qty" part, and
                            // the "@price" part stays.
                            c = showUnit ? (" " + c + " " + tableModel.getStringAt(r1, (int) tableModel.col_index.get("satuan"))) : (c.equals("1") || c.equals("0") ? "": " X" + c);
                            String d = tableModel.getValueAt(r1, 5+lane+lane).toString();                        
                            d = retail.format_qty_default( Integer.valueOf(d));                            
                            // The discount and unit price are left out when the discount column is
                            // narrower than 17 and "Hide minimized column in output" is "ya".
                            if (table.getColumnModel().getColumn(table.convertColumnIndexToView((int) tableModel.col_index.get("diskon"))).getWidth()< 17 && retail.convert_null(retail.setting.get("Hide minimized column in output")).toLowerCase().equals("ya")){
                                h1 = "";
                                b = "";
                            }
                            if (showUnit){
                                String c1= table.getColumnName(0);
                                // When the first column header is the translated "Banyak", the
                                // quantity and unit are moved in front of the name.
                                if( c1.equals(retail.translate_title("Banyak"))){                                
                                    a = c.trim() + " " + a;
                                    c = "";
                                }
                            }
                            int len_text = a.length();
                            a += b + c + h1;
                            // maxlm is the width left for the text after the ": " and amount
                            // columns, less 2.
                            int maxlm = (int) (wl - columnWidths[1] - columnWidths[2] -2);
                            // An overlong line is split. If the name alone fits and so does the
                            // price, quantity and discount tail, the split falls at the end of the
                            // name. Otherwise cutOff grows from 10 one character at a time until
                            // the width passes maxlm.
                            if ((int) fm.getStringBounds(a,g).getWidth() > maxlm){
                                int cutOff = 10;
                                //check apakah harga satuan dan banyak cukup
                                if ((int) fm.getStringBounds(a.substring(0,len_text),g).getWidth() <= maxlm && (int) fm.getStringBounds("  " + b+c+h1,g).getWidth() <= maxlm){
                                    cutOff = len_text;                        
                                }else for (char cx : a.toCharArray()){                        
                                    if ((int) fm.getStringBounds(a.substring(0,cutOff),g).getWidth() > maxlm) break;
                                    cutOff++;
                                }
                                // The first part is stored as its own three-cell row ending in
                                // "-", and wrappedRows grows by one. The rest is indented by two
                                // spaces and carries the ": amount" cells.
                                r.add(a.substring(0,cutOff) + "-");
                                r.add("");
                                r.add("");
                                datas.add(r);
                                wrappedRows++;
                                r = new ArrayList();
                                int aPos = a.length() - cutOff;
                                a = "  "  + (aPos <= 0 ?  "" : a.substring(cutOff,a.length()) );
                            }
                            r.add(a);
                            r.add(" : ");
                            r.add(d);
                        }else{
                            // Wide rows take each cell's text from its renderer: a JButton, a
                            // JLabel, or a panel of three labels joined by spaces with hidden ones
                            // left out. A row whose cells are all empty or "0" is dropped, and
                            // totalRows shrinks.
                            Boolean fillRow = false;
                            
                            for (int j=0;j<table.getColumnCount();j++){
                                String c1=table.getColumnName(j);
                                //skip hide kolom                
                                if ((isSuratJalan && c1.equals(retail.translate_title("Harga"))) || (isSuratJalan && c1.equals(retail.translate_title("Diskon"))) || (isSuratJalan && c1.equals(retail.translate_title("Total")))){r.add(""); continue;}
                                JComponent jc = (JComponent) table.getCellRenderer(r1,j).getTableCellRendererComponent(table, table.getValueAt(r1,j), false,false,r1,j);                
                                c0 = "";                
                                if (jc instanceof JButton){
                                    c0=((JButton) jc).getText();                
                                }else if (jc instanceof JLabel){
                                    c0=((JLabel) jc).getText();                
                                }else if (jc.getComponentCount() > 2 && jc.getComponent(0) instanceof JLabel && jc.getComponent(1) instanceof JLabel && jc.getComponent(2) instanceof JLabel){
                                    c0 = (jc.getComponent(0).isVisible() ? ((JLabel)jc.getComponent(0)).getText() : "") + 
                                         (jc.getComponent(1).isVisible() ? " " + ((JLabel)jc.getComponent(1)).getText() : "") + 
                                         (jc.getComponent(2).isVisible() ? " " + ((JLabel)jc.getComponent(2)).getText() : "");                                     
                                }                                             
                                if (c0.trim().length()>0 && !c0.equals("0")) fillRow=true;
                                r.add(c0);
                            }
                            if (!fillRow){
                                r = new ArrayList();
                                totalRows--;
                                y-=sh;
                                continue;
                            }
                        }
                    }else r = new ArrayList(Arrays.asList(tableSummary[tableSummary.length + r1-r_akhir]));                                
                }          
                datas.add(r);
                // lastRowIndex only advances when a new row is laid out. The check at the top of
                // print compares it with totalRows-1.
                lastRowIndex = r1;
            }                
            printed = pages.size() >= pageIndex;                                        
            // wrappedRows is added to r2 in both tests, so rows stay on the table-row branch until
            // r2 + wrappedRows drops to the summary length.
            if (r2 + wrappedRows > tableSummary.length){
                x = columnOffset;
                for (int xx=0;xx < r.size(); xx++){
                    int xe = 0;
                    rl = columnWidths[xx];
                    if (rl == 0)continue;
                    String k = r.get(xx).toString();
                    if (k.isEmpty()){x+=rl; continue;}
                    // Non-String columns, and on narrow pages the last column, are right-aligned
                    // within their width. On wide pages a 13-unit gap is kept before a String
                    // column.
                    if (!narrowPage && (table.getColumnClass(xx) != String.class ) || (narrowPage && xx == r.size()-1) ){
                        xe = rl -1 - (int) fm.getStringBounds(k,g).getWidth() - (!narrowPage && xx <table.getColumnCount()-1 && table.getColumnClass(xx+1) == String.class ? 13 : 0);
                    }
                    if (printed) g2.drawString(k,x+xe  ,y-sd);                
                    x+=rl;
                }
            }else{
                // lines above the summary rows
                if (r2 + wrappedRows == tableSummary.length){
                    // The rules are drawn one line up, so they sit between the last item row and
                    // the first summary row. Narrow receipts get only the lightest rule.
                    y-=sh;
                    if (printed){
                        g.setColor(new Color(218,215,201));g.drawLine(0, y, w, y);
                    }
                    y++;
                    if (printed && !narrowPage){
                        g.setColor(new Color(196,194,183));g.drawLine(0, y, w, y);
                    }
                    y++;
                    if (printed && !narrowPage){
                        g.setColor(new Color(156,154,140));g.drawLine(0, y, w, y);
                    }
                    y++;
                    y+=sh + rh;
                    if (printed)g2.setPaint(Color.black);
                }
                if (printed){
                    x = columnOffset;
                    // Summary rows with more than three cells draw their leading cells left to
                    // right. Each cell is shifted by the character count of the cell before it. A
                    // cell starting with "---" becomes a 70-unit line, and "[plain]" markers are
                    // stripped.
                    if (r.size() >3){
                        String k = "";
                        x=columnOffset;
                        for (int xx=0;xx < r.size()-3; xx++){                    
                            x+=k.length();
                            k=r.get(xx).toString().replace("[plain]","");
                            if (k.startsWith("---")){
                                g2.drawLine(x, y, x+70, y);
                            }else if (k.trim().length() > 0 ) g2.drawString(k,x  ,y-sd);
                        }                
                    }                
                    // On wide pages the body switches to bold at the first summary row, or when
                    // the row is the first line of a page, and stays bold for the rest of the
                    // page.
                    if ((r2 + wrappedRows ==  tableSummary.length && !narrowPage) || (y==sh && !narrowPage)){
                        bf = bf.deriveFont(Font.BOLD, fontSize);
                        fm = g2.getFontMetrics(bf);
                        sh = fm.getHeight();
                        rh = spaceHeightAdd + sh/2;
                        sd = fm.getDescent();
                        g2.setFont(bf);
                    }
                    // Narrow summary rows are bold unless their first cell contains "[plain]", so
                    // each row can choose its own weight.
                    if (narrowPage && r2 + wrappedRows <= tableSummary.length){
                        if (r.get(0).toString().contains("[plain]")){
                            bf = bf.deriveFont(Font.PLAIN, fontSize);
                        }else{
                            bf = bf.deriveFont(Font.BOLD, fontSize);
                        }
                        fm = g2.getFontMetrics(bf);
                        sh = fm.getHeight();
                        rh = spaceHeightAdd + sh/2;
                        sd = fm.getDescent();
                        g2.setFont(bf);
                    }
                    String k = r.get(r.size()-1).toString().replace("[plain]","");
                    // The last cell is right-aligned at w - columnOffset, or 1 unit further left
                    // when there are two or more cells. A single-cell row is centred instead when
                    // centerTitle is set.
                    x=(r.size() >=2 ? -1 : 0 )  + (centerTitle && r.size() == 1 ? (int) (wl - fm.getStringBounds(k,g).getWidth())/2 : w - columnOffset - (int) fm.getStringBounds(k,g).getWidth());
                    g2.drawString(k,x,y-sd);
                    int dx2 = narrowPage ? ( 0 + (int) fm.getStringBounds(": Rp. 22.200.000", g).getWidth() ) : ( 100 );
                    if (r.size() >= 2) {
                        k=r.get(r.size()-2).toString().replace("[plain]","");
                        // The label before the value sits 100 units left of the right edge on wide
                        // pages. On narrow pages it sits one sample-amount width left of the edge,
                        // and two-cell rows use the combined width of ": 2222" and "Poin
                        // sebelumnya".
                        x=w - columnOffset - (narrowPage && (r.size() == 2) ? ((int) fm.getStringBounds( ": 2222", g).getWidth() + (int) fm.getStringBounds( "Poin sebelumnya", g).getWidth()) : dx2);
                        g2.drawString(k,x,y-sd);
                    }
                    if (r.size() >= 3) {
                        k=r.get(r.size()-3).toString().replace("[plain]","");
                        // The third cell from the end steps left again by the same distance, or on
                        // narrow three-cell rows by the width of a sample label that depends on
                        // whether the dialog is a sales return.
                        x=x - (narrowPage && (r.size() == 3 )? ((int) fm.getStringBounds( dialogClass.getName().indexOf("retur_penjualan")>=0 ? "Sub Total Returx":"ANDA HEMAT", g).getWidth()) : dx2);
                        g2.drawString(k,x,y-sd);
                    }                
                }
            }
            y+=rh;
        }
        // Rows ran out before the page filled, so this partial page is stored. An empty list means
        // the last page was already done.
        if (pages.size() == pageIndex){
            if (datas.size() ==0) return NO_SUCH_PAGE;
            pages.add(datas);
        }
        // A page 0 with no rows after it has no footer. Otherwise the final page's footer is
        // pushed down to h, the bottom margin.
        if (pageIndex == 0 && r_taken <= 0)return PAGE_EXISTS;
        if (pages.size() - 1 == pageIndex && lastRowIndex == totalRows - 1) y=h;
        
        return page_exists(g, y,w,pageIndex,pages.size());
    }

    /**
     * Lays out barcode labels in a grid of columnWidth by rowHeight cells, using the same page
     * building and replay scheme as print. Each row in pages holds price, code and name, or three
     * "skip" markers.
     */
    public int print_barcode_all(Graphics g, PageFormat pf, int pageIndex) throws WriterException {
        Boolean hasTable = table !=null;                
        // On the first call the label count comes from the button text, and the skipped slots are
        // added on. For example, 2 selected rows with "(6)" give 3 labels per item outside
        // purchase dialogs, and skip 2 makes totalRows 8.
        if (pages.size() ==0){
            skipCount = 0;
            lastRowIndex = -1;
            totalRows = hasTable ? table.getSelectedRowCount() : 1;            
            if (totalRows <= 0) return NO_SUCH_PAGE;
            itemIndex = -1;
            labelsPerItem = 1;
            String str = getText();
            int labelsPerAllBarang=totalRows,rtrim = str.indexOf("(");            
            if (rtrim > 0) {
                labelsPerAllBarang = Integer.valueOf(str.substring(rtrim+1,str.length() - 1).trim());
                if (dialogClass.getName().indexOf("Fpembelian")<0) labelsPerItem = Math.max(1,labelsPerAllBarang/totalRows);                
                totalRows = labelsPerAllBarang;
            }   
            if (skipComboBox != null) skipCount = skipComboBox.getSelectedIndex();
            totalRows+=skipCount;
            if (hasTable)selectedRows = table.getSelectedRows();
        }        
        if (pageIndex >= pages.size() && lastRowIndex == totalRows -1) return NO_SUCH_PAGE;        
        // The initials printed at the top right of each label fall back to "TK" when the setting
        // is empty.
        String toko = retail.convert_null(retail.setting.get("Inisial Perusahaan"));
        if ( toko.isEmpty() ) toko = "TK";
        Font bf = new Font("Tahoma", Font.PLAIN, 9);        
        FontMetrics fm = g.getFontMetrics(bf);
        int sh = fm.getHeight(),rh=sh/6,sd=fm.getAscent();
        Font bfCode = new Font("Lucida Console", Font.PLAIN, 7);        
        FontMetrics fmCode = g.getFontMetrics(bfCode);
        int shCode = fmCode.getHeight();
            
        Double yi= pageFormat.getImageableY();
        // With "reverse" orientation, a replayed page is shifted down by its stored row count
        // times the row pitch, offset by reverseOffset.
        if ("reverse".equals(retail.db.cfg.get( "print_" + printKey + "_orientation")) && pages.size() > pageIndex ) yi= (double) (reverseOffset + (rowHeight + rh) * ((ArrayList) pages.get(pageIndex)).size());
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pageFormat.getImageableX(), yi);
        double scale_h = scaleHorizontal/1000d, scale_v  = scaleVertical/1000d;        
        // The scale only applies when both values are positive and at least one differs from 1000.
        // This mirrors the paper enlargement in actionPerformed.
        if ((scaleHorizontal != 1000 || scaleVertical != 1000) && scaleHorizontal >0 && scaleVertical >0 ) g2.scale(scale_h, scale_v);
        Font bf3 = new Font("Tahoma", Font.BOLD, 10);
        int sh3 = g.getFontMetrics(bf3).getHeight();
        Font bf2 = new Font("Times New Roman", Font.ITALIC, 8);
        FontMetrics fm2 = g.getFontMetrics(bf2);
        int sh2 = fm2.getHeight();               
            
        // Positions are advanced before drawing: x and y mark the far corner of the current cell,
        // and each label is drawn at (x-columnWidth, y-rowHeight).
        int x= columnOffset,y=rowHeight + reverseOffset;
        int xl = pageWidth - columnOffset, yl = pageHeight;   
        
        int r_awal=0,r_akhir=0,r_taken = 0;
        ArrayList datas;
        if (pageIndex < pages.size()){
            datas = (ArrayList) pages.get(pageIndex);                
            r_awal = 0;
            r_akhir = datas.size();
            int r_total = 0;
            for (int z=0;z <= pageIndex;z++) r_total += ((ArrayList) pages.get(z)).size();
            r_taken = totalRows - r_total;
        }else{
            datas = new ArrayList();
            r_awal = lastRowIndex + 1;
            r_akhir = totalRows;
        }
            
            
        ArrayList r;
        String v;
        int xx,yy,rowsLeft = 0;        
        for (int r1=r_awal;      r1<r_akhir; r1++){
            rowsLeft = r_akhir - r1 + r_taken;            
            x+=columnWidth;
            // A label moves to the next row once x passes the right edge by more than 10. For
            // example, with width 400 and column width 121, x goes 121, 242, 363, then 484 > 410
            // starts a new row at 121.
            if (x > xl+10){
                x=columnOffset + columnWidth;
                y+=rowHeight;y+=rh;
            }            
            if (pageIndex < pages.size() ){
                r = (ArrayList) datas.get(r1);                                                            
            }else{
                // A label past the page height closes the page. The page is returned at once when
                // it is the requested one; otherwise the loop carries on into a fresh list.
                if (y > yl){
                        if (datas.size() ==0){
                            JOptionPane.showMessageDialog(parentDialog,retail.translate_plain("Setting Page H(eight) terlalu kecil!\n\n\n"),retail.translate_plain("Page Height terlalu kecil"), JOptionPane.ERROR_MESSAGE);
                            return NO_SUCH_PAGE;
                        }
                        pages.add(datas);
                        y-=rowHeight;
                        if (pages.size() > pageIndex){
                            return PAGE_EXISTS;
                        }else{
                            datas = new ArrayList();
                            y+=rowHeight;                            
                            continue;
                        }
                }
                r = new ArrayList();  
                if (rowsLeft > 0 ){                
                    // The first skipCount slots hold "skip" markers. They take up grid cells but
                    // are not drawn on page 0, so printing starts at a partly used sheet's next
                    // free label.
                    if (r1 < skipCount)for (int i=0;i<3;i++) r.add("skip");                    
                    else{
                        // Outside purchase dialogs the item is (r1-skipCount)/labelsPerItem, e.g.
                        // slot 7 with skip 2 and 3 per item is item 1. In purchase dialogs the
                        // item advances when the counter is down to 1, and the counter is then set
                        // from that row's quantity divided by qty_multiplier.
                        if (dialogClass.getName().indexOf("Fpembelian")>=0){
                            if (labelsPerItem ==1)itemIndex++;
                        }else itemIndex = (int) Math.floor((r1 - skipCount)/labelsPerItem);
                        
                        int bb=selectedRows[itemIndex];                         
                        if (dialogClass.getName().indexOf("Fpembelian")>=0){                            
                            if (labelsPerItem ==1){
                                if (printType == 3 ) labelsPerItem = Math.max(1,Integer.valueOf(table.getValueAt(bb, table.convertColumnIndexToView(3+firstColumn)).toString()) / retail.qty_multiplier);
                            }else labelsPerItem--;                            
                        }
                        String n = hasTable ? table.getValueAt(bb, table.convertColumnIndexToView(1+firstColumn)).toString() : titleHeader[3][0].toString(),
                            k = hasTable ? table.getValueAt(bb, table.convertColumnIndexToView(0+firstColumn)).toString() : titleHeader[1][0].toString(),                        
                            m = n;

                        // A row with an empty code uses up its index without a label. x steps back
                        // so the next label takes this cell.
                        if (k.isEmpty()){
                            lastRowIndex = r1;
                            x-=columnWidth;
                            continue;
                        }

                        // With the auto-update setting on, a numeric code shorter than 13 is
                        // padded on the left with '1' to 12 characters and passed to retail.ean13.
                        // For example, "12345" becomes "111111112345" first. Other codes go
                        // through retail.code93.
                        Boolean ean13 = retail.is_number(k) && retail.convert_null(retail.setting.get("Otomatis update barcode EAN13 saat print barcode")).toLowerCase().equals("ya") && k.length() < 13;
                        String k0 = k,
                               k1 = ean13 ? retail.ean13(retail.repeat_char('1', 12-k.length()) + k) : retail.code93(k);
                        // When the printable code differs from the stored code in upper case, the
                        // stored code is rewritten: through the table in Fedit_barang dialogs,
                        // otherwise by an UPDATE on barang with quotes doubled. Any error other
                        // than "no rows updated" stops the job.
                        if (( printType == 3 || printType == 4) && !k1.equals(k0.toUpperCase())){                            
                            if (dialogClass.getName().indexOf("Fedit_barang")>=0){
                                table.setValueAt(k1, bb, table.convertColumnIndexToView(0+firstColumn));
                            }else{
                                if (tableModel ==null) tableModel = retail.db;
                                tableModel.exec("UPDATE barang SET code='" + k1.replace("'", "''") + "' WHERE code='" + k0.replace("'", "''") +"'");
                            }                   
                            if (!tableModel.err_msg.isEmpty() && !tableModel.err_msg.contains(retail.translate_plain("tidak ada data yang bisa diupdate"))){
                                JOptionPane.showMessageDialog(parentDialog,retail.translate_plain("Pengubahan barcode dari \"") + k0 + retail.translate_plain("\" menjadi \"") + k1 + retail.translate_plain("\" Gagal! \nPesan Kesalahan: ") + tableModel.err_msg + "\n\n\n", retail.translate_plain("Pengubahan Barcode Gagal"), JOptionPane.ERROR_MESSAGE);
                                return NO_SUCH_PAGE;
                            }
                            // Purchase dialogs are refreshed after a code change so their table
                            // shows the new code.
                            if (dialogClass.getName().indexOf("Fpembelian")>=0) retail.click_button("Brefresh", parentDialog);
                        }
                        v = "0";
                        if (dialogClass.getName().indexOf("Fpembelian")>=0){
                            int rtrim = m.lastIndexOf("[");
                            if (rtrim > 0) {                        
                                v = m.substring(rtrim + 4 - 3,m.length() - 1).trim().replace(",", retail.digit_separator);
                                m = m.substring(0,rtrim-1);
                            }
                        } else v = retail.format_qty_default(Integer.valueOf((hasTable ? table.getValueAt(bb, table.convertColumnIndexToView(priceColumn)) : titleHeader[4][0]).toString()));
                             
                        if (m.length() > 30){
                            m = m.substring(0,29) + "..";    
                        }
                        // The row is stored as price, code, name. The drawing below reads these
                        // three cells by position.
                        r.add(v);r.add(k1);r.add(m);
                    }
                }
                datas.add(r);                
                lastRowIndex = r1;
            }            
            // Skip slots on the first page are counted but not drawn. Skip markers on later pages
            // would be drawn, since the test only holds them back on page 0.
            Boolean printed = pages.size() >= pageIndex && (r1 >= skipCount || pageIndex > 0);
            if (rowsLeft > 0 && printed ){ 
                xx = x-columnWidth;yy = y-rowHeight;

                g2.setFont(bf);                                        
                if (retail.hak_akses.indexOf("'Print harga di label barang'")>=0 )g2.drawString(retail.translate_plain("Rp. "),xx+2,yy+sd+10);
                
                g2.setFont(bf2);
                // Pages wider than 300 paint the initials with a red-orange-blue gradient. The
                // paint is reset to black right after.
                if (pageWidth > 300){
                    Point2D.Float ps = new Point2D.Float(xx + columnWidth-10 - marginLeft - (int) fm2.getStringBounds( toko, g).getWidth(), yy+sd+3-5),
                    pe = new Point2D.Float(xx + columnWidth-10 - marginLeft, yy+sd+3);
                    float[] dist = {0.0f, 0.3f, 1.0f};
                    Color[] colors = {Color.RED, Color.ORANGE, Color.BLUE};
                    g2.setPaint(new LinearGradientPaint( ps, pe,dist,colors));
                }
                g2.drawString(toko,xx + columnWidth-10 - marginLeft - (int) fm2.getStringBounds( toko, g).getWidth(),yy+sd+3);
                if (pageWidth > 300)((Graphics2D) g).setPaint(Color.black);
                int ty = yy+rh+sh2;

                g2.setFont(bf3);//bold
                // The price is drawn bold after "Rp. " only for users whose access string contains
                // the price right, matching the label-driver path.
                if (retail.hak_akses.indexOf("'Print harga di label barang'")>=0 )g2.drawString(r.get(0).toString(),xx+20,ty+sd);
                ty+=rh + sh3 - 10;
                
                Hashtable hashTable = new Hashtable();
                hashTable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                String k = r.get(1).toString();                                                    
                
                // A valid 13-digit code is encoded as EAN-13, any other code as Code 93, and 1x15
                // is requested as the matrix size.
                BitMatrix matrix = k.length() == 13 && retail.is_number(k) && k.equals(retail.ean13(k)) ? new EAN13Writer().encode(k, BarcodeFormat.EAN_13, 1, 15, hashTable) : new Code93Writer().encode(k, BarcodeFormat.CODE_93, 1, 15, hashTable);
                int width = matrix.getWidth(), height = matrix.getHeight(),x1,y1,xp=10;
                for (x1 = 0; x1 < width; x1++) {
                    for (y1 = 0; y1 < height; y1++) {
                        if (matrix.get(x1, y1)) {
                            // Each set matrix cell becomes one 1x1 square, so the bar widths
                            // follow the encoder's module pattern at the current scale.
                            g2.fillRect(xx + xp-2-4 + x1, ty + y1+sd, 1, 1);                            
                        }
                    }
                }
                ty+=rh + 15  + 7;          
              
                g2.setFont(bfCode);
                // Codes of 10 or more characters get a space after every three characters except
                // at the end. For example, "1234567890123" prints as "123 456 789 012 3".
                g2.drawString(k.length() >= 10 ? k.replaceAll("...(?!$)", "$0 ") : k,xx+4,ty+sd);
                ty+=rh + shCode;
                g2.setFont(bf);
                g2.drawString(r.get(2).toString(),xx+3,ty+sd);
            }
        }    
        // The page is stored as in print. An empty list means every label was already placed on
        // earlier pages.
        if (pages.size() == pageIndex){
            if (datas.size() ==0) return NO_SUCH_PAGE;
            pages.add(datas);
        }
        if (pageIndex == 0 && r_taken <= 0) return PAGE_EXISTS;
            
        if (pages.size() - 1 == pageIndex && lastRowIndex == totalRows -1) y=yl;                        
        return PAGE_EXISTS;
    }      
}
