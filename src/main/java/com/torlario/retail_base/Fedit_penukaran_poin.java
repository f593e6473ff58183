/*
 * Edits penukaran_poin rows while keeping each pelanggan's poin balance in step. dbModel is
 * replaced by a db_connection subclass whose setValueAt and removeRow first run an UPDATE on
 * pelanggan. The row is changed only when dbModel.err_msg comes back empty; otherwise the message
 * is shown in an error dialog. isTopUp flips the sign of every balance change. Column 1 holds the
 * pelanggan id and column 2 the poin amount, while edits to other columns pass straight to the
 * base model.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class Fedit_penukaran_poin extends Fedit {
	/**
	 * True when "Harga Poin Member" starts with "-" but is not exactly "-100"; it is computed once
	 * when the class loads.
	 */
	static Boolean isTopUp = retail.convert_null(retail.setting.get("Harga Poin Member")).startsWith("-") && !retail.convert_null(retail.setting.get("Harga Poin Member")).equals("-100");
	@Override final void setup(){
		dbModel = new db_connection() {
			@Override public void setValueAt(Object aValue, int row, int column) {
				// Old and new values are compared through to_str, so an edit that converts to the
				// same text does nothing and no points move.
				if(to_str(column,getValueAt(row, column).toString().trim()).equals(to_str(column,aValue.toString().trim())))return;
				if(column == 1 || column == 2){
					String pelanggan_id = "";
					String poin = "";
					String[] query_params = null;
					// Changing the pelanggan moves the row's poin between two balances in one
					// exec. The first UPDATE takes the poin only from a balance at least that
					// large, and sets @succeed through 1-(@succeed:=1), which adds zero. For
					// example, poin 50 against a balance of 30 matches no row, so @succeed stays 0
					// and nobody is credited.
					if(column == 1){
						// pelanggan_id gets the id now selected in the combo editor, while
						// new_pelanggan_id, read before the cell changes, is the row's current
						// pelanggan.
						pelanggan_id = retail.convert_null(String.valueOf(((jcdb_item)((JComboBox)col_editor[column]).getSelectedItem()).get_id()));
						String new_pelanggan_id = to_db(column, getValueAt(row, column));
						poin = to_db(2, getValueAt(row, 2));
						if(new_pelanggan_id.isEmpty()){
							// An empty current pelanggan is replaced by -1313 so the second UPDATE
							// still gets a number in its WHERE clause.
							new_pelanggan_id="-1313";
						}
						// a top-up goes back from the row's customer first, who must still hold it
						if(isTopUp){ String id=pelanggan_id; pelanggan_id=new_pelanggan_id; new_pelanggan_id=id; }
						// move the points between customers; the second update only runs if the first one succeeded
						query = " SET @succeed=0 ;"
							  +"\n UPDATE pelanggan SET poin = poin - "+poin+" + 1-(@succeed:=1) WHERE id = "+pelanggan_id+" AND poin >= "+poin+"  ;"
							  +"\n UPDATE pelanggan SET poin = poin + "+poin+" WHERE @succeed=1 AND id = "+new_pelanggan_id+" ;\n";
					}else{
						pelanggan_id = to_db(1, getValueAt(row, 1));
						// The balance change is the old amount minus the new one, which is bound
						// to the ? placeholder.
						poin = to_db(column, getValueAt(row, column))+" - ?";
						// Two copies of the new value are needed, one for each ? placeholder,
						// because poin appears twice in the query.
						query_params = new String[]{aValue.toString(), aValue.toString()};
						if(isTopUp) poin="("+poin+")*-1";
						// The balance is changed only if it stays at or above zero. For example,
						// old 50 and new 80 give a change of -30, so a balance of 20 fails poin >=
						// 30 and is left alone.
						query = " UPDATE pelanggan SET poin = poin + "+poin
							+ " WHERE "
							+ "id = "+pelanggan_id+""
							+ " AND poin >= -1 * ("+poin+") "
							+" ;\n";
					}
					// No UPDATE runs when either the pelanggan text or the poin text is empty.
					if(!pelanggan_id.isEmpty() && !poin.isEmpty()){
						dbModel.exec(query, query_params, true);
					}
					if(!dbModel.err_msg.equals("")) JOptionPane.showMessageDialog(Fedit_penukaran_poin.this, dbModel.err_msg, retail.translate_title(dataTitle)+ retail.translate_plain(" Gagal"), JOptionPane.ERROR_MESSAGE);
					else super.setValueAt(aValue, row, column);
				}else super.setValueAt(aValue, row, column);
			}
			// Deleting a row gives its poin back to the pelanggan, or takes it away for a top-up,
			// before the row itself is removed.
			@Override public void removeRow(int row) {
				
				String pelanggan_id = to_db(1, getValueAt(row, 1));
				String poin = to_db(2, getValueAt(row, 2));
				// Appending *-1 negates the amount in SQL, so an amount of 40 is added as 40*-1.
				if(isTopUp) poin=poin+"*-1";
				query = " UPDATE pelanggan SET poin = poin + "+poin+" WHERE id = "+pelanggan_id+" ;\n";
				if(!pelanggan_id.isEmpty() && !poin.isEmpty()){
					dbModel.exec(query, null, true);
				}
				if(!dbModel.err_msg.equals("")) JOptionPane.showMessageDialog(Fedit_penukaran_poin.this, dbModel.err_msg, retail.translate_title(dataTitle)+ retail.translate_plain(" Gagal"), JOptionPane.ERROR_MESSAGE);
				else super.removeRow(row);
			}
		};
		// The pelanggan with id 1 is ordered by the key -111 instead of its name; the rest are
		// ordered by name.
		JCdb H_pelanggan = new JCdb("SELECT id, CONCAT(name, ' - ', code) FROM pelanggan ORDER BY IF(id=1,-111,name)");
		JCdb H_user = new JCdb("SELECT id, username FROM user ORDER BY id");
		// setValueAt reads the combo at index 1 to get the newly picked id, so the pelanggan
		// editor must stay at that position.
		dbModel.col_editor=new JComponent[] {null, H_pelanggan, null,  null, null, H_user };
		dbModel.col_width=  new int[] {    0, 310     , 70,    300, 130,     90 };
		query="SELECT id, pelanggan_id,    poin, keterangan, tanggal, user_id   FROM penukaran_poin ORDER BY 1";
	}
	public Fedit_penukaran_poin(final Window parent) {
		// Both titles switch to the TopUP wording when isTopUp is set.
		super(parent,isTopUp?"Edit TopUP Pelanggan":"Edit Penukaran Poin", isTopUp?"Edit Data TopUP Pelanggan":"Edit Data Penukaran Poin");
		setVisible(true);
	}
}
