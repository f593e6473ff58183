/*
 * A dialog for changing the logged-in user's password. It holds three password fields, and the
 * new-password and confirmation fields are required. prepareSave checks that those two match and
 * then leaves an UPDATE and its parameters in sqlQuery and params. The UPDATE stores an MD5 hash
 * and touches only the current user's row, and only when the old password matches or the stored
 * hash is that of an empty string.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class Fganti_password extends Ftambah {
	private JPasswordField oldpas;
	private JPasswordField newpas;
	private JPasswordField conpas;
	public Fganti_password(final Window parent){
		super(parent,"Ganti Password");
		title="Ganti Password \""+retail.nama+"\"";
		final JLabel Loldpas=new JLabel(retail.translate_plain("Password Saat Ini (kosongkan jika belum pernah ganti password)"), JLabel.RIGHT);
		Loldpas.setBounds(   0+90,      0+90, 370, 35);
		panel.add(Loldpas);
		oldpas= new JPasswordField(16);
		// Placed 15 pixels to the right of panel component 3 and 3 pixels lower, so it lines up
		// with that component.
		oldpas.setBounds(15+panel.getComponent(3).getX()+panel.getComponent(3).getWidth(), panel.getComponent(3).getY()+3, 200, 29);
		panel.add(oldpas);
		
		final JLabel Lnewpas=new JLabel(retail.translate_lower_title("Password Baru"), JLabel.RIGHT);
		panel.add(Lnewpas);
		newpas=new JPasswordField(16);
		panel.add(newpas);
		final JLabel Lconpas=new JLabel(retail.translate_lower_title("Konfirmasi Password Baru"), JLabel.RIGHT);
		panel.add(Lconpas);
		conpas=new JPasswordField(16);
		panel.add(conpas);
		requiredFields.add(newpas);
		requiredFields.add(conpas);
		setupFields();
		Lnewpas.setDisplayedMnemonic('B');
		Lconpas.setDisplayedMnemonic('N');
		setVisible(true);
	}
	@Override final Boolean prepareSave(){
		String error="";
		if(!(new String(newpas.getPassword())).equals(new String(conpas.getPassword()))){
			error+=retail.translate_plain("\nMohon samakan isian \" Password \" dan \" ")+retail.translate_lower_title("Konfirmasi Password \"!");
			newpas.requestFocus();
		}
		if(!error.equals("")){
			error+="\n\n\n\n";
			JOptionPane.showMessageDialog(Fganti_password.this, error, retail.translate_plain("Isian harus diperbaiki"), JOptionPane.ERROR_MESSAGE);
			return false;
		}else{
			// An empty old-password field matches only an account whose stored hash is MD5 of '';
			// a wrong old password matches no row.
			sqlQuery=" UPDATE user SET password=MD5(?) WHERE ( password=MD5(?) OR password=MD5('') ) AND id=?";
			// The values follow the order of the ? placeholders: new password, old password, user
			// id.
			params=new String[] {new String(newpas.getPassword()), new String(oldpas.getPassword()), String.valueOf(retail.user_id)};
			return true;
		}
	}
}
