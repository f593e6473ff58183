package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComponent;

public class Fedit_user extends Fedit{
	@Override final void setup(){
		dbModel = new db_connection();
		Boolean fitur_absensi = retail.hak_akses.indexOf("'Absensi'")>=0;
		JCdb H_grup_hak_akses = new JCdb("user_grup");
		JCdb H_gender=new JCdb("def_gender");
		// translate the stored gender names when they are not in the current language yet
		if(H_gender.getItemCount()>0 && !H_gender.getItemAt(0).toString().equals(retail.translate_plain(H_gender.getItemAt(0).toString()))){
			// Any name other than "Wanita" becomes the translated "Pria", so this relies on the
			// table holding only these two.
			retail.db.exec("UPDATE def_gender SET name=IF( name=?,?,?)", new String[]{"Wanita",retail.translate_plain("Wanita"),retail.translate_plain("Pria")}, true);
			H_gender=new JCdb("def_gender");
		}
		dbModel.col_editor=new JComponent[] {null,   null, null, null,null,null,null,null,null,null,    H_gender,null, null,     H_grup_hak_akses, null,  null, null };
		// Width 0 hides the attendance and payroll columns when hak_akses lacks 'Absensi'.
		dbModel.col_width=  new int[] {    -40, fitur_absensi?60:0, 100, 150, fitur_absensi?70:0,fitur_absensi?75:0,fitur_absensi?70:0,fitur_absensi?130:0,fitur_absensi?90:0, 40,  60, 100, 120, 80, 100,   100, 400 };
		// The alias makes tgl_ubah column 8 "bayar_gaji", which the constructor turns into a
		// button. The column order here must keep it at index 8.
		query="SELECT id,       absensi_id, username, nama,           gaji,      bonus_gaji,      tgl_gajian,  gajian_terakhir, tgl_ubah"+(fitur_absensi?" AS bayar_gaji":"")+", aktif,  gender,  nip, jabatan, grup_id, no_hp, no_telp, alamat   FROM user ORDER BY 1";
	}
	public Fedit_user(final Window parent) {
		super(parent,"Edit User", "Edit Data User");
		// bayar_gaji: the salary is paid through the attendance report of the pay period; the editor
		// is an instance of its own, so its period is that of the row it edits, not of the row painted last
		if(table!=null && retail.hak_akses.indexOf("'Absensi'")>=0){ table.getColumnModel().getColumn(8).setCellRenderer(new Button_CellEditor()); table.getColumnModel().getColumn(8).setCellEditor(new Button_CellEditor()); }
		setVisible(true);
	}
}
