/*
 * Dialog for one user group row: a name field limited to 20 characters and a 255-character note,
 * with the name required, saved by prepareInsert into user_grup.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class Ftambah_grup
        extends Ftambah {

    public Ftambah_grup(Window parent) {
        super(parent, "Tambah Grup User");

        this.title = "Tambah Grup User";
        JLabel label1 = new JLabel(retail.translate_title_exact("Grup User"), SwingConstants.LEFT);

        label1.setBounds(70, 80, 65, 35);
        this.panel.add(label1);

        this.nameField = new JTextField(20);
        // The field sits 15 px right of label1 at index 3 and 3 px lower; setupFields later stacks
        // label2 and noteField under this pair.
        this.nameField.setBounds(15 + this.panel.getComponent(3).getX() + this.panel.getComponent(3).getWidth(), this.panel.getComponent(3).getY() + 3, 200, 29);
        this.panel.add(this.nameField);

        JLabel label2 = new JLabel(retail.translate_lower_title("Keterangan"), SwingConstants.LEFT);

        this.panel.add(label2);
        this.noteField = new JTextField(255);
        this.panel.add(this.noteField);


        this.requiredFields.add(this.nameField);

        setupFields();

        // Widened after setupFields, which had copied nameField's 200 px width.
        this.noteField.setSize(new Dimension(500, this.nameField.getHeight()));
        this.nameField.requestFocus();
        this.firstField = this.nameField;

        setVisible(true);
    }

    @Override
    final Boolean prepareSave() {
        return prepareInsert("user_grup");
    }
}
