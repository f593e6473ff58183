/*
 * Builds the dialog for adding a goods unit: a required unit name and a note field, laid out by
 * setupFields and shown at once. Saving hands the query building to the inherited prepareInsert
 * with the table name barang_satuan.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class Ftambah_satuan extends Ftambah{

    public Ftambah_satuan(Window parent){   super(parent, "Tambah Satuan Barang");
        title   =   "Tambah Satuan Barang";
        // Satuan Barang
        String namKolektor=   "Satuan Barang";
        JLabel label = new JLabel(retail.translate_title_exact(namKolektor), JTextField.LEFT); label.setBounds(70, 80, 95, 35); panel.add(label);
            nameField      =       new JTextField(30);
            // Places the name field 15 px right of the panel's fourth component (index 3) and 3 px
            // below its top.
            nameField.setBounds(15 + panel.getComponent(3).getX() + panel.getComponent(3).getWidth(), panel.getComponent(3).getY()+3, 200, 29); panel.add(nameField);
        namKolektor        =      "Keterangan";
        label = new JLabel(retail.translate_lower_title(namKolektor), JTextField.LEFT); panel.add(label);
            noteField      =       new JTextField(255); panel.add(noteField);
        requiredFields.add(nameField);
        setupFields();
        // The note width is set after setupFields and takes the name field's height.
        noteField.setSize(new Dimension(500, nameField.getHeight()));
        nameField.requestFocus();
        firstField = nameField;
        setVisible(true);
    }

    @Override
    final Boolean     prepareSave(){
        // Returns prepareInsert's result unchanged, so that call decides whether saving goes on.
        return prepareInsert("barang_satuan");
    }

}
