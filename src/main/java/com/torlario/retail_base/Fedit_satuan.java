/*
 * Shows barang_satuan rows whose id is above 0, keeping Fedit's default setup except for the
 * query.
 */
package com.torlario.retail_base;

import java.awt.Window;

public class Fedit_satuan extends Fedit {	
	public Fedit_satuan(final Window parent) {
		super(parent,"Edit Satuan Barang", "Edit Data Satuan Barang");
		setVisible(true);
	}
	@Override final void setup(){
		super.setup();
		query="SELECT id, name, keterangan FROM barang_satuan WHERE id>0 ORDER BY 1";
	}
}
