/*
 * Sets up a Fedit table editor over supplier rows: nine columns whose editors and widths match the
 * SELECT by position, with the id column at width 0.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComponent;

public class Fedit_supplier extends Fedit {
	@Override final void setup(){
		dbModel.col_editor=new JComponent[] {null,   null, null, null,null,null,null,null,null };
		dbModel.col_width=  new int[] {    0,   70, 200,   50, 100, 90, 90, 80, 300 };
		query="SELECT id, code, name, diskon, kontak, no_hp, no_telp, kota, alamat  FROM supplier";
	}
	public Fedit_supplier(final Window parent) {
		super(parent,"Edit Supplier", "Edit Data Supplier");
		setVisible(true);
	}
}
