/*
 * Dialog for one modul row with a required name of up to 50 characters and a 255-character note.
 * Its title "Tambah Data Modul" lets the inherited prepareSave derive the table name "modul".
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class Ftambah_modul
        extends Ftambah {

    public Ftambah_modul(Window parent) {
        super(parent, "Tambah Modul");

        this.title = "Tambah Data Modul";
        JLabel label1 = new JLabel(retail.translate_plain("Modul"), SwingConstants.LEFT);

        label1.setBounds(70, 80, 65, 35);
        this.panel.add(label1);

        this.nameField = new JTextField(50);
        this.nameField.setBounds(15 + this.panel.getComponent(3).getX() + this.panel.getComponent(3).getWidth(), this.panel.getComponent(3).getY() + 3, 200, 29);
        this.panel.add(this.nameField);

        JLabel label2 = new JLabel(retail.translate_lower_title("Keterangan"), SwingConstants.LEFT);

        this.panel.add(label2);
        this.noteField = new JTextField(255);
        this.panel.add(this.noteField);


        this.requiredFields.add(this.nameField);

        setupFields();

        // Widened after setupFields, which had copied the 200 px width of nameField to it.
        this.noteField.setSize(new Dimension(500, this.nameField.getHeight()));
        this.nameField.requestFocus();
        this.firstField = this.nameField;

        setVisible(true);
    }
}
