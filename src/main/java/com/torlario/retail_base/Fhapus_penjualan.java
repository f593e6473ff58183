/*
 * A dialog that archives and removes invoices dated before a chosen day. A date picker, defaulting
 * to one month back, enables the save button when a date is committed. prepareSave leaves a batch
 * of SQL in sqlQuery. The title picks the tables: a title containing "jual" selects the jual
 * family, and any other title selects the beli family. For the line, backup-line, backup-invoice
 * and invoice tables, matching rows are copied into a *_hapus twin and then deleted.
 */
package com.torlario.retail_base;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXDatePicker;

public class Fhapus_penjualan extends Ftambah {
	 /**
	  * Holds the cutoff date that prepareSave reads.
	  */
	 JXDatePicker datePicker;
		public Fhapus_penjualan(final Window parent){
			this(parent,"Hapus Data Penjualan");
		}
		public Fhapus_penjualan(final Window parent, String this_title) {
			super(parent,this_title);
			// prepareSave picks its tables from this title, so it must stay set to the caller's
			// text.
			title=this_title;
			JLabel Lsebelum = new JLabel(retail.translate_title(title+" sebelum"), JLabel.RIGHT); 
			Lsebelum.setBounds(         0+90,            0+90, 270, 35);
			panel.add(Lsebelum);
			Calendar lastMonth=Calendar.getInstance();
			// The default is one month back from now; Calendar clamps the day, so the 31st of a
			// month followed by a 30-day month becomes the 30th of that month.
			lastMonth.add(Calendar.MONTH, -1);
			Date defaultDate = lastMonth.getTime();
			datePicker=new JXDatePicker( defaultDate );
			datePicker.setFont(new Font("Book Antigua",Font.PLAIN,12));
			datePicker.getEditor().setMargin(new java.awt.Insets(0, 7, 0, 0));
			datePicker.setFormats(new DateFormat[]{new SimpleDateFormat("dd-MM-yyyy")});
			datePicker.setLinkDay(new Date(), retail.translate_plain("Hari ini")+": {0, date, EEEE, dd-MM-yyyy}");
			// Placed 6 pixels to the right of panel component 3 and 3 pixels lower.
			datePicker.setBounds(6+panel.getComponent(3).getX()+panel.getComponent(3).getWidth(), panel.getComponent(3).getY()+3, 150, 29);
			panel.add(datePicker);
			Lsebelum.setLabelFor(datePicker);
			Lsebelum.setDisplayedMnemonic('P');
			datePicker
			.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					// Only a committed pick enables the buttons; every other action command from
					// the picker is ignored.
					if(!"datePickerCommit".equals(event.getActionCommand()))
					{
						return;
					}
					Bsimpan.setEnabled(true);
					Bkosongkan.setEnabled(true);
				}
			});
			
			// changedUpdate is empty and insertUpdate only calls it, so typing in the editor
			// enables nothing.
			datePicker.getEditor().getDocument().addDocumentListener(new DocumentListener() {@Override public void changedUpdate(DocumentEvent e) {}@Override public void insertUpdate(DocumentEvent e) {changedUpdate(e);}
			@Override public void removeUpdate(DocumentEvent e) {
				// After a deletion, the buttons are enabled only if some text is left in the
				// editor.
				if(!datePicker.getEditor().getText().isEmpty()){
					Bsimpan.setEnabled(true);
					Bkosongkan.setEnabled(true);
				}
			}
			});
			
			// The clear button is hidden here, even though the listeners above still enable it.
			Bkosongkan.setVisible(false);
			setVisible(true);
		}
		
		@Override final Boolean prepareSave(){
			// Titles containing "jual" work on the jual tables; every other title works on the
			// beli tables.
			String table=title.contains("jual")?"jual":"beli";
			// a cleared or unreadable date deletes nothing
			if(datePicker.getDate()==null){
				JOptionPane.showMessageDialog(this, retail.translate_plain("\nIsian tidak boleh kosong!\n\n\n\n"), retail.translate_title("Isian Kosong"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The date is formatted as yyyy-MM-dd inside quotes; the comparisons below use <, so
			// invoices dated on the chosen day itself are kept.
			String date = "'"+(new SimpleDateFormat("yyyy-MM-dd")).format(datePicker.getDate()) + "'";
			// move all invoices older than the chosen date (and their backups) into the *_hapus tables
			sqlQuery=" INSERT INTO "+table+"_hapus SELECT * FROM "+table+" WHERE faktur_id IN (SELECT id FROM "+table+"_faktur WHERE tgl_faktur < "+date+")  ;"
					+"\n DELETE FROM "+table+" WHERE faktur_id IN (SELECT id FROM "+table+"_faktur WHERE tgl_faktur < "+date+")  ;"
					+"\n INSERT INTO "+table+"_backup_hapus SELECT * FROM "+table+"_backup WHERE faktur_backup_id IN (SELECT id FROM "+table+"_faktur_backup WHERE tgl_faktur < "+date+")  ;"
					+"\n DELETE FROM "+table+"_backup WHERE faktur_backup_id IN (SELECT id FROM "+table+"_faktur_backup WHERE tgl_faktur < "+date+")  ;"
					+"\n INSERT INTO "+table+"_faktur_backup_hapus SELECT * FROM "+table+"_faktur_backup WHERE tgl_faktur < "+date+"  ;"
					+"\n DELETE FROM "+table+"_faktur_backup WHERE tgl_faktur < "+date+"  ;"
					+"\n INSERT INTO "+table+"_faktur_hapus SELECT * FROM "+table+"_faktur WHERE tgl_faktur < "+date+"  ;"
					+"\n DELETE FROM "+table+"_faktur WHERE tgl_faktur < "+date+"  ;"
					+"\n ALTER TABLE "+table+"_faktur AUTO_INCREMENT = 1"
					+"  ;\n";
			// The statement order matters: the line and backup-line rows are found through
			// tgl_faktur in the invoice tables, so they must be moved before those invoice rows
			// are deleted.
			return true;
		}
}
