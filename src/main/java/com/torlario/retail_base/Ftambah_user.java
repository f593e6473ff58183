/*
 * Builds the dialog for adding a user. It takes login details, personal data, a group loaded into
 * a JCdb from user_grup and, when the access list contains 'Absensi', attendance number, salary
 * and pay-day fields. The constructor collects any database error from loading the groups and then
 * either reports it and closes or shows the dialog. prepareSave first requires the two password
 * entries to match. It then builds an INSERT ... SELECT into user that takes the next id from the
 * current maximum, passes the password through the database's MD5, and puts the attendance number
 * first among the parameters only when one was typed.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class Ftambah_user extends Ftambah{
     
    private           JTextField     usernameField, fullNameField, absenceNoField
                            , salaryField, payDayField, phoneField, telpField, addressField, nipField, positionField;
    private           JPasswordField passwordField, confirmPasswordField;
    private           JComboBox      genderCombo, groupCombo;

    /**
     * A plain substring test on hak_akses that includes the single quotes, so only the quoted name
     * 'Absensi' matches.
     */
    private Boolean         hasAbsensi  = retail.hak_akses.indexOf("'Absensi'") >= 0;

    public Ftambah_user(Window parent){   super(parent, "Tambah User");
        title   =   "Tambah Data User";
        // Keterangan User
        String namKolektor=   "Username";
        JLabel label = new JLabel(retail.translate_plain(namKolektor), JTextField.RIGHT); label.setBounds(60, 80, 150, 35); panel.add(label);
            usernameField      =       new JTextField(10);
            usernameField.setBounds(15 + panel.getComponent(3).getX() + panel.getComponent(3).getWidth(), panel.getComponent(3).getY()+3, 200, 29); panel.add(usernameField);
        namKolektor   =      "Password";
        label = new JLabel(retail.translate_plain(namKolektor), JTextField.RIGHT); panel.add(label);
            passwordField      =       new JPasswordField(16); panel.add(passwordField);
        namKolektor =      "Konfirmasi Password";
        JLabel confirmLabel = new JLabel(retail.translate_title_exact(namKolektor), JTextField.RIGHT); panel.add(confirmLabel);
            confirmPasswordField      =       new JPasswordField(16); panel.add(confirmPasswordField);
        namKolektor=      "Nama Lengkap";
        label = new JLabel(retail.translate_title_exact(namKolektor), JTextField.RIGHT); panel.add(label);
            fullNameField      =       new JTextField(50); panel.add(fullNameField);
        namKolektor=      "Gender";
        label = new JLabel(retail.translate_plain(namKolektor), JTextField.RIGHT); panel.add(label);
            genderCombo      =       new JComboBox( new String[]{ retail.translate_plain(" Wanita")
                                                    , retail.translate_plain(" Pria")} ); panel.add(genderCombo);
         // These three fields are created even when they stay off the panel, so the numeric
         // registration, payDayField.setSize and prepareSave can use them without null checks.
         absenceNoField  =     new JTextField(4);
         salaryField     =     new JTextField(9);
         payDayField     =     new JTextField(2);
         if (hasAbsensi){
             namKolektor        =      "No. Absensi";
             label = new JLabel(retail.translate_plain(namKolektor), JTextField.RIGHT); panel.add(label);
                panel.add(absenceNoField);
             namKolektor        =      "Gaji" ;
             label = new JLabel(retail.translate_lower_title(namKolektor), JTextField.RIGHT); panel.add(label);
                panel.add(salaryField);
             namKolektor        =      "Tgl. Gajian" ;
             label = new JLabel(retail.translate_plain(namKolektor), JTextField.RIGHT); panel.add(label);
                panel.add(payDayField);
         }
             namKolektor        =      "No. HP";
             JLabel phoneLabel = new JLabel(retail.translate_lower_title(namKolektor), JTextField.RIGHT); panel.add(phoneLabel);
                phoneField      =       new JTextField(50); panel.add(phoneField);
             namKolektor        =      "No. Telp." ;
             JLabel telpLabel = new JLabel(retail.translate_lower_title(namKolektor), JTextField.RIGHT); panel.add(telpLabel);
                telpField      =       new JTextField(50); panel.add(telpField);
             namKolektor        =      "Alamat" ;
             label = new JLabel(retail.translate_lower_title(namKolektor), JTextField.RIGHT); panel.add(label);
                addressField      =       new JTextField(127); panel.add(addressField);
             namKolektor=      "No. Induk Pegawai" ;
             JLabel nipLabel = new JLabel(retail.translate_plain(namKolektor), JTextField.RIGHT); panel.add(nipLabel);
                nipField      =       new JTextField(50); panel.add(nipField);
             namKolektor=      "Jabatan" ;
             label = new JLabel(retail.translate_lower_title(namKolektor), JTextField.RIGHT); panel.add(label);
                positionField      =       new JTextField(50); panel.add(positionField);
            namKolektor   =      "Grup";
            label = new JLabel(retail.translate_title(namKolektor), JTextField.RIGHT); panel.add(label);
                // err_msg is appended right after the combo is built, so a failure while loading
                // user_grup reaches the check below before the dialog is shown.
                groupCombo        =  new JCdb("user_grup");
                errors    +=  dbConnection.err_msg;
                panel.add(groupCombo);
            requiredFields.add(usernameField);
            requiredFields.add(passwordField);
            requiredFields.add(confirmPasswordField);
            requiredFields.add(fullNameField);
         // The attendance, salary and pay-day fields are registered as numeric whether or not they
         // were added to the panel.
         numericFields.add(absenceNoField);
         numericFields.add(salaryField);
         numericFields.add(payDayField);
        setupFields();

        phoneLabel.setDisplayedMnemonic('H');
        telpLabel.setDisplayedMnemonic('T');
        nipLabel.setDisplayedMnemonic('I');
        confirmLabel.setDisplayedMnemonic('F');
        usernameField.setSize(new Dimension(130, usernameField.getHeight()));
        // The password, confirmation, group and gender controls copy the username field's size,
        // 130 px wide.
        passwordField.setSize(usernameField.getSize());
        confirmPasswordField.setSize(usernameField.getSize());
        groupCombo.setSize(usernameField.getSize());
        genderCombo.setSize(usernameField.getSize());
        fullNameField.setSize(new Dimension(300, usernameField.getHeight()));
        addressField.setSize(new Dimension(500, usernameField.getHeight()));
        payDayField.setSize(new Dimension(40, usernameField.getHeight()));

        usernameField.requestFocus();
        firstField = usernameField;

        // Any collected error shows a message and closes the dialog instead of showing it.
        if (!errors.equals(""))
        {
            JOptionPane.showMessageDialog(this, errors, retail.translate_title("Data Gagal diinisiasi"), JOptionPane.ERROR_MESSAGE);
            this.close();
        }else
            setVisible(true);
    }

    @Override
    final Boolean    prepareSave(){
         // getPassword returns char arrays, so they are turned into Strings to compare them and to
         // bind the first one.
         String p1= new String(passwordField.getPassword()),
                p2= new String(confirmPasswordField.getPassword());
        // On a mismatch, focus goes to the confirmation field and false is returned before
        // sqlQuery and params are set.
        if ( ! p1.equals(p2)){
             confirmPasswordField.requestFocus();
             JOptionPane.showMessageDialog(this, retail.translate_plain("\nMohon samakan isian \" Password \" dan \" ")+retail.translate_lower_title("Konfirmasi Password \"")+" !\n\n\n\n", retail.translate_plain("Isian harus diperbaiki"), JOptionPane.ERROR_MESSAGE);
             return false;
        }
        // A typed attendance number is used only when the attendance fields are shown.
        boolean customAbsence = hasAbsensi && !absenceNoField.getText().isEmpty();
        // The id is IFNULL(MAX(id), 0) + 1. Without a typed number, absensi_id is that id plus
        // 100: MAX(id) = 4 gives id 5 and absensi_id 105. The password column gets MD5 of the
        // bound text.
        sqlQuery    =    " INSERT INTO user ("
                + "           id         ,                 absensi_id                                                 ,           gaji                    ,                tgl_gajian                      , username, password, nama, gender, no_hp, no_telp, alamat, nip, jabatan, grup_id) "
                + " SELECT           IFNULL( MAX(id), 0) + 1, "
                              +(customAbsence ? "?" :
                                                           "IFNULL( MAX(id), 0) + 1+100")
                + " ,            ?                      ,                      ?                            ,       ?      ,  MD5(?) ,   ? ,   ? ,   ?  ,    ?   ,    ?  ,  ? ,     ?  ,    ?   FROM user"
                ;

                // Salary and pay day bind as "0" when the attendance fields are hidden. The gender
                // index gives 0 for Wanita and 1 for Pria, and the group binds the id of the
                // selected jcdb_item.
                params              = new String[]{  (  hasAbsensi  ? salaryField.getText()    :      "0"),
                                                      (  hasAbsensi ? payDayField.getText()    :      "0"),
                                                      usernameField.getText()
                                                    , p1   
                                                    , fullNameField.getText()
                                                    , String.valueOf(genderCombo.getSelectedIndex())
                                                    , phoneField.getText()
                                                    , telpField.getText()
                                                    , addressField.getText()
                                                    , nipField.getText()
                                                    , positionField.getText()
                                                    , String.valueOf(((jcdb_item) groupCombo.getSelectedItem()).get_id())
                                                    };
        // a given absence number is bound as the first parameter
        if (customAbsence) {
            // The number is put in front because the absensi_id placeholder comes before all the
            // others, which turns 12 parameters into 13.
            String[] withAbsence = new String[params.length + 1];
            withAbsence[0] = absenceNoField.getText();
            System.arraycopy(params, 0, withAbsence, 1, params.length);
            params = withAbsence;
        }
        // Reached only when both password entries match.
        return  true;
    }
}
