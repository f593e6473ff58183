/*
 * Sets up a Fedit table editor over the pelanggan table. setup fills dbModel's per-column editors
 * and widths and the SELECT query, and these must line up one-to-one by position. The width of the
 * poin column depends on two settings. When "Multi Harga Jual" starts with "ya", a level_harga
 * column with its own combo editor is spliced in at index 4, right after diskon.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JComponent;

public class Fedit_pelanggan extends Fedit {
	@Override final void setup(){
		// Only a value of exactly "ya", ignoring case, shows the poin column; any other value
		// gives it width 0.
		final Boolean show_poin=retail.convert_null(retail.setting.get("Tampilkan Poin Member")).toLowerCase().equals("ya");
		// A "Harga Poin Member" value starting with "-" widens a shown poin column from 40 to 80.
		final Boolean rupiah=retail.convert_null(retail.setting.get("Harga Poin Member")).startsWith("-");
		dbModel.col_editor=new JComponent[] {null, null, null,  null, null,  null, null, null, null, null };
		// There are ten entries, one per column of the query below, and the id column is given
		// width 0.
		dbModel.col_width=  new int[] {    0,  105,  200,    50,  show_poin?(rupiah?80:40):0,      100, 90, 90, 80,  300 };
		query="SELECT id, code, name, diskon,   poin                                 , kontak, no_hp, no_telp, kota, alamat  FROM pelanggan";
		Boolean level_harga = retail.convert_null(retail.setting.get("Multi Harga Jual")).toLowerCase().startsWith("ya");
		if(level_harga){
			// make room for the price level column at index 4
			dbModel.col_editor=Arrays.copyOf(dbModel.col_editor, dbModel.col_width.length+1);
			dbModel.col_width=Arrays.copyOf(dbModel.col_width, dbModel.col_width.length+1);
			// Walks from the end so no entry is overwritten before it is copied: with ten columns,
			// index 9 moves to 10 first and index 4 ends at 5, leaving slot 4 free.
			for(int i=(dbModel.col_width.length-2); i>=4; i--){
				dbModel.col_editor[i+1] = dbModel.col_editor[i];
				dbModel.col_width[i+1] = dbModel.col_width[i];
			}
			JCdb H_level_harga=new JCdb("def_level_harga");
			// translate the stored level names when they are not in the current language yet
			if(H_level_harga.getItemCount()>0 && !H_level_harga.getItemAt(H_level_harga.getItemCount()-1).toString().equals(retail.translate_lower_title(H_level_harga.getItemAt(H_level_harga.getItemCount()-1).toString()))){
				retail.db.exec("UPDATE def_level_harga SET name=CASE name "
						+ "WHEN ? THEN ? "
						+ "WHEN ? THEN ? "
						+ "WHEN ? THEN ? "
						+ "WHEN ? THEN ? "
						+ "END"
						, new String[]{"Normal",retail.translate_lower_title("Normal"),
								"Grosir 1",retail.translate_lower_title("Grosir 1"),
								"Grosir 2",retail.translate_lower_title("Grosir 2"),
								"Grosir 3",retail.translate_lower_title("Grosir 3") }, true);
				// Reloads the combo so it lists the renamed values.
				H_level_harga=new JCdb("def_level_harga");
			}
			dbModel.col_editor[4] = H_level_harga;
			dbModel.col_width[4] = 90;
			// Puts level_harga right after diskon so the query's fifth column matches index 4; the
			// query holds "diskon" only once, so only that spot changes.
			query=query.replace("diskon", "diskon, level_harga");
		}
	}
	public Fedit_pelanggan(final Window parent) {
		super(parent,"Edit Pelanggan", "Edit Data Pelanggan");
		setVisible(true);
	}
}
