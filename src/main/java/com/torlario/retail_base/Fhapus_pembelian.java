/*
 * Reuses Fhapus_penjualan with its own title, so prepareSave works on the beli tables.
 */
package com.torlario.retail_base;

import java.awt.Window;

public class Fhapus_pembelian extends Fhapus_penjualan {

	public Fhapus_pembelian(Window parent) {
		super(parent, "Hapus Data Pembelian");
		title="Hapus Data Pembelian";
	}

}
