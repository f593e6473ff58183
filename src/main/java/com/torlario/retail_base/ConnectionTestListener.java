/*
 * Tries a JDBC connection with the values currently typed in the configuration dialog, without
 * saving them, and reports success or a likely cause of failure in a message dialog. A successful
 * connection is closed only after the modal success message is dismissed.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class ConnectionTestListener implements ActionListener{

    private JTextField driverField, hostField, portField, databaseField, userField;
    private JPasswordField passwordField;
    private Fconfig owner;

    ConnectionTestListener(
            Fconfig owner, 
            JTextField driverField, 
            JTextField hostField, 
            JTextField portField, 
            JTextField databaseField, 
            JTextField userField, 
            JPasswordField passwordField){
        this.owner = owner;
        this.driverField = driverField;
        this.hostField = hostField;
        this.portField = portField;
        this.databaseField = databaseField;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override
    public void actionPerformed(ActionEvent ev){
        Connection c = null;
        try{
            c = DriverManager.getConnection("jdbc:"+driverField.getText().trim()+"://"+hostField.getText().trim()+":"+
                                            portField.getText().trim()+"/"+databaseField.getText().trim(),
                                            userField.getText().trim(), new String(passwordField.getPassword()));
            JOptionPane.showMessageDialog(owner, 
                                          Fconfig.translate("Koneksi ke Database Berhasil! \n\n\n"), 
                                          Fconfig.translate("Koneksi Berhasil!"), 
                                          JOptionPane.INFORMATION_MESSAGE);
            c.close();

        }catch (Exception e2){
            String penyebab = "";
            // Only a message containing the text Access denied is treated as a settings problem.
            // Every other failure gets the hint that the database server should be started.
            if (e2.getMessage().indexOf("Access denied") >= 0){
                penyebab = Fconfig.translate("Pastikan konfigurasi koneksi sudah benar!\n\n\n");
            }else{
                penyebab = Fconfig.translate("Pastikan server database sudah dijalankan!\n\n\n");
            }

            JOptionPane.showMessageDialog(owner, 
                                          Fconfig.translate("Koneksi ke Database Gagal!\n")+penyebab, 
                                          Fconfig.translate("Koneksi Gagal!"), 
                                          JOptionPane.ERROR_MESSAGE);
            // Any exception from this cleanup is ignored, so the error dialog already shown is the
            // only report.
            try{
                if (!c.isClosed()){
                    c.close();
                }
            }catch (Exception b){
            }
        }
    }
}
