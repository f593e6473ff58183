/*
 * Opens the stock card report and adds its item controls: a read-only name field, a length-limited
 * code field and an item picker button. They are laid out right to left beside the export button,
 * on that button's panel. packageEnabled is read from the 'Aktifkan Paket' setting, and the report
 * and the picker listener consult it to decide whether package items count. Pressing Enter in the
 * code field and using the button both end by clicking the report's refresh button.
 */
package com.torlario.retail_base;

import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

final class StockCardOpener implements ActionListener{

            /**
             * True only when the setting, lower-cased, equals ya; it is evaluated once, when the
             * opener is constructed.
             */
            final Boolean packageEnabled = 
                retail.convert_null(retail.setting.get("Aktifkan Paket")).toLowerCase().equals("ya");
           
            @Override
            public final void actionPerformed(ActionEvent evt){
                
                Window old_focus = retail.focus_manager.getFocusedWindow();
                Flaporan lap = new StockCardReport(
                        this, "Petugas", old_focus, 
                        "Kartu Stok", "",
                        new db_connection()
                );
                // JTable.getColumn throws IllegalArgumentException when no column has the given
                // identifier, so these translated headers must already be in the table.
                Flaporan.table.getColumn(retail.translate_title("Masuk")).setCellRenderer(retail.decimal_renderer);
                Flaporan.table.getColumn(retail.translate_title("Keluar")).setCellRenderer(retail.decimal_renderer);
                Flaporan.table.getColumn(retail.translate_title("Sisa")).setCellRenderer(retail.decimal_renderer);
                
                JPanel buttonPanel = (JPanel) lap.Bexport_xls.getParent();
                lap.Tnama_barang = new JTextField(50);
                lap.Tkode_barang = new JTextField_context_menu(20);   
                lap.Tkode_barang.addActionListener(new StockCardCodeListener(this, lap));

                lap.Bbarang= new JButton(retail.translate_lower_title("Barang"),retail.icon_search);                    
                    lap.Bbarang.setIconTextGap(lap.Bexport_xls.getIconTextGap());
                    // Each control is placed from the x of the one laid out before it, so the
                    // order matters. With the export button at x=800, the button spans 666–778,
                    // the code field 539–659, its label 504–534, the name field 244–494 and its
                    // label 89–239.
                    lap.Bbarang.setBounds(lap.Bexport_xls.getX()-107-27,
                            lap.Bexport_xls.getY(),112,lap.Bexport_xls.getHeight()); 
                    lap.Bbarang.setMnemonic('B');
                    lap.Bbarang.addFocusListener(retail.button_focus_listener);
                    lap.Bbarang.setToolTipText(retail.translate_plain("Klik lalu pilih barang lalu tekan Enter"));
                    buttonPanel.add(lap.Bbarang); 
                    lap.Bbarang.addActionListener(new StockCardItemPickListener(this, lap)); 

                lap.Tkode_barang.setBounds(lap.Bbarang.getX()-120-7,lap.Bexport_xls.getY(),120,lap.Bexport_xls.getHeight());                
                buttonPanel.add(lap.Tkode_barang);
                lap.Tkode_barang.setName("barcode target");
                AbstractDocument doc = (AbstractDocument) lap.Tkode_barang.getDocument();                
                // With the field's 20 columns, the regex is .{0,20}, matching 0 to 20 characters.
                doc.setDocumentFilter(new PatternFilter(".{0,"+lap.Tkode_barang.getColumns()+"}"));
                lap.Tkode_barang.setMargin(new Insets (0, 7, 0, 0));  

                lap.Lkode_barang = new JLabel(retail.translate_lower_title("Kode"), SwingConstants.RIGHT);
                    lap.Lkode_barang.setLabelFor(lap.Tkode_barang);
                    // Because of setLabelFor, the O mnemonic on this label moves focus to the code
                    // field.
                    lap.Lkode_barang.setDisplayedMnemonic('O');
                    lap.Lkode_barang.setBounds(lap.Tkode_barang.getX()-30-5,lap.Bexport_xls.getY(),30,lap.Bexport_xls.getHeight()); 
                buttonPanel.add(lap.Lkode_barang);

                lap.Tnama_barang.setBounds(lap.Lkode_barang.getX()-250-10,lap.Bexport_xls.getY(),250,lap.Bexport_xls.getHeight());
                buttonPanel.add(lap.Tnama_barang);
                lap.Tnama_barang.setEditable(false);
                lap.Tnama_barang.setBackground(retail.highlight_color);
                lap.Tnama_barang.setMargin(new Insets (0, 7, 0, 0)); 

                lap.Lnama_barang = new JLabel(retail.translate_lower_title("Barang"), SwingConstants.RIGHT);
                    lap.Lnama_barang.setBounds(lap.Tnama_barang.getX()-150-5,lap.Bexport_xls.getY(),150,lap.Bexport_xls.getHeight());                
                buttonPanel.add(lap.Lnama_barang);

                lap.setVisible(true);
                retail.main_frame.setVisible(true);
                retail.db.close();
            }       	

}
