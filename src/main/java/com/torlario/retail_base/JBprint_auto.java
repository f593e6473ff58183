/*
 * Prints the JTable handed to the button, which must already sit inside a JDialog. A click commits
 * any open cell edit, can point the shared printer job at a configured printer, builds a footer
 * from the dialog's table_summary rows, and can shrink narrow columns to zero width. The print
 * itself runs later on the event thread. That deferred step reads summaryText, hiddenColumnWidths
 * and savedMinWidth, which actionPerformed sets, and it restores the shrunk columns afterwards
 * even when printing fails.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class JBprint_auto extends JButton implements java.awt.event.ActionListener
{
    private JDialog dialog;
    /**
     * Used to look up table_summary by reflection, so any JDialog subclass can supply footer rows
     * without a shared interface.
     */
    private Class dialogClass;
    JTable table;
    String summaryText;
    /**
     * Maps a column index in the table's column model to its width before it was set to zero; null
     * when no column was shrunk.
     */
    Map hiddenColumnWidths;
    /**
     * Min width of the first shrunk column, later put back on every shrunk column.
     */
    int savedMinWidth = 0;
    
    public JBprint_auto(JTable table)
    {
        super();
        
        this.setText("F7 - print");
        this.setIcon(new ImageIcon("img/document-print.png"));
        this.setAlignmentX(7.0F);
        this.setIconTextGap(7);
        this.setMnemonic('P');
        
        this.table = table;
        
        // getAncestorOfClass returns null when the table is not yet inside a JDialog, and the next
        // line would then throw. The button must therefore be built after the table is placed in
        // its dialog.
        dialog = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, table);
        dialogClass = dialog.getClass();
        
        this.addActionListener(this);
        this.addFocusListener(retail.button_focus_listener);
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        // Blocks repeat clicks while the handler runs. It is enabled again at the end of this
        // method, before the deferred print has run.
        this.setEnabled(false);
        
        // Stopping the editor writes the value being typed into the model, so it appears on paper.
        if(table.isEditing())
            table.getCellEditor().stopCellEditing();
        
        try {
            final PrinterJob printerJob = retail.printer_job;
            
            // dm baru, kita setPrintService-nya tiap kali.
            if(retail.convert_null(retail.setting.get("Multi Printer")).toLowerCase().equals("ya"))
            {
                // Current service of the shared job, compared below so it is replaced only when it
                // differs.
                PrintService ps = printerJob.getPrintService();
                PrintService new_ps = null;
                
                PrintService[] printService = PrinterJob.lookupPrintServices();
                
                // cari apakah ada printer yg namanya ada di daftar utk normal printing
                if(retail.db.cfg.get("print_normal_printer") != null && 
                    !retail.db.cfg.get("print_normal_printer").toLowerCase().equals("default printer"))
                {
                    // Matches the configured name exactly and case-sensitively against each
                    // installed service; the first match wins.
                    for (PrintService service : printService) 
                    {
                        String s = retail.db.cfg.get("print_normal_printer");

                        if(s.equals(service.getName()))
                        {
                            new_ps = service;
                            break;
                        }
                    }
                }
                
                // kalau printer normal tidak ditemukan, pakai default printer saja yah...
                if(new_ps == null) new_ps = PrintServiceLookup.lookupDefaultPrintService();
                                           
                
                if(ps == null || !ps.equals(new_ps))
                    printerJob.setPrintService(new_ps);  
            }
                        
            // Reset on every click so footer rows from an earlier print never carry over.
            summaryText = "";
                            
            try 
            {
                // Each returned row becomes one footer line. A missing method or no access leaves
                // the footer empty. Any other failure, such as an exception thrown inside
                // table_summary, reaches the outer catch and nothing is printed.
                final Object[][] vals = (Object[][]) 
                        dialogClass
                            .getMethod("table_summary")
                                .invoke(this.dialog);
                
                for (Object[] caption : vals)
                {
                    String caps = "";
                    int cc = 0;
                    
                    for (Object cap : caption)
                    {
                        // Builds each row as follows. The first value is used as is. Before the
                        // second, retail.spaces(3) goes in front of the whole text and a space
                        // after it. Before the third, retail.spaces(1) is appended. Later values
                        // follow directly. E.g. {"Total", 5, "pcs"} builds spaces(3)+"Total
                        // 5"+spaces(1)+"pcs".
                        if(cc == 1) caps = retail.spaces(3) + caps + " ";
                        else if(cc == 2) caps = caps + retail.spaces(1);
                                                
                        caps += cap.toString();
                        cc++;
                    }
                    
                    // Every row, including the first, is preceded by ".\n".
                    summaryText += ".\n" + caps;
                }
            } catch (NoSuchMethodException | IllegalAccessException ex) {}
                        
            // buat print out-nya biasanya kolom yg diminimize sudah ndak usar
            // dicantumkan lagi.
            // kolom2 yg di-0-kan kita gunakan hashmap.
            
            hiddenColumnWidths = null;
            
            final TableColumnModel columnModel = table.getColumnModel();
            
            // Shrinking happens here, before printing, because the printable renders the current
            // column widths.
            if(retail.convert_null(retail.setting.get("Hide minimized column in output")).toLowerCase().equals("ya"))
            {  
                savedMinWidth = 0;
                
                for(int col=0; col < table.getColumnCount(); col++)
                {
                    // A width of 17 or less counts as minimized.
                    if(columnModel.getColumn(col).getWidth() <= 17)
                    {
                        TableColumn column = columnModel.getColumn(col);

                        // Only the first shrunk column's min width is kept.
                        if(savedMinWidth == 0) savedMinWidth = column.getMinWidth();
                        if(hiddenColumnWidths == null)
                            hiddenColumnWidths = new HashMap();

                        hiddenColumnWidths.put(col, column.getWidth());

                        // Min width goes to 0 first; otherwise setPreferredWidth would clamp 0 up
                        // to the old minimum.
                        column.setMinWidth(0);
                        column.setPreferredWidth(0);
                    }
                }
            }
                        
            // Queued on the event thread, so actionPerformed returns before printing. The column
            // model and the fields set above are read when this runs.
            SwingUtilities.invokeLater(new Runnable() { 
                public void run() {
                    
                    // FIT_WIDTH scales the table to the page width. A footer shorter than 4
                    // characters, such as the empty one, is dropped. MessageFormat treats quotes
                    // and braces as syntax, so quotes are doubled and each '{' is quoted to print
                    // it literally.
                    printerJob.setPrintable(
                            table.getPrintable(JTable.PrintMode.FIT_WIDTH,
                            null, // header di set di masing2 table
                            summaryText.length() < 4 ? null : new MessageFormat(summaryText.replace("'", "''").replace("{", "'{'"))), 
                                retail.default_page_format);

                    // Print errors are caught here so the column restore below still runs.
                    try { printerJob.print(); } catch (Exception e) 
                        { JOptionPane.showMessageDialog(dialog, retail.translate_plain("Gagal print. \nPesan Kesalahan: ") + e, retail.translate_plain("Gagal Print"), JOptionPane.ERROR_MESSAGE); }
                    
                    // SELALU
                    // kolom2 yg di-0-kan tadi kita restore
                    if(hiddenColumnWidths != null)
                    { 
                        for(Map.Entry<Integer, Integer> entry : 
                                ((Set<Map.Entry>) hiddenColumnWidths.entrySet()))
                        {
                            TableColumn column = columnModel.getColumn(entry.getKey());

                            // Puts back each shrunk column's earlier width and the single saved
                            // min width.
                            column.setPreferredWidth(entry.getValue());
                            column.setMinWidth(savedMinWidth);
                        }
                    }                    
                }
            });
            
        } catch (Exception ex) {
            // Errors raised before the print is queued end here, including failures in printer
            // selection and in table_summary, and then no print happens.
            JOptionPane.showMessageDialog(dialog, retail.translate_plain("Gagal print. \nPesan Kesalahan: ") + ex, retail.translate_plain("Gagal Print"), JOptionPane.ERROR_MESSAGE);
        }
        
        this.setEnabled(true); 
    }
}
