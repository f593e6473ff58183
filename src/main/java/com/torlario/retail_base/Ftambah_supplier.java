/*
 * Builds the dialog for adding a supplier, always shown once built. Its fields match the customer
 * dialog except that there is no price level. The constructor lays out the fields, makes the code
 * required only when auto code is off, and sizes the fields after setupFields. prepareSave writes
 * an INSERT ... SELECT into supplier whose id, and when needed code, come from the current maximum
 * id, with eight parameters in placeholder order.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class Ftambah_supplier extends Ftambah{
     
    private      JTextField    codeField, phoneField, cityField, addressField, discountField, contactField, telpField;
    /**
     * True only when the "Auto Code" setting, with null turned into a string, lowercases to
     * exactly "ya".
     */
    private               Boolean        autoCode  =    retail.convert_null(retail.setting.get("Auto Code")).toLowerCase().equals("ya") ;

    /**
     * Delegates with "" so the code field starts empty.
     */
    public Ftambah_supplier(Window parent){   this( parent, "");}

    public Ftambah_supplier(Window parent, String code){    super(parent, "Tambah Supplier");
         title           =   "Tambah Data Supplier";
            // Nama Supplier
        String nam =   "Nama Supplier";
        JLabel label = new JLabel(retail.translate_title_exact(nam), JTextField.RIGHT); label.setBounds(85, 80, 100, 35); panel.add(label);
            nameField      =       new JTextField(50);
            // Places the name field relative to the panel's fourth component (index 3): 15 px past
            // its right edge and 3 px below its top.
            nameField.setBounds(15 + panel.getComponent(3).getX() + panel.getComponent(3).getWidth(), panel.getComponent(3).getY()+3, 200, 29); panel.add(nameField);
         nam =      "Kode Supplier";
         JLabel codeLabel = new JLabel(retail.translate_title_exact(nam), JTextField.RIGHT); panel.add(codeLabel);
            codeField      =       new JTextField(23); panel.add(codeField);
            codeField.setText(code);
         nam =      "Kontak";
         JLabel contactLabel = new JLabel(retail.translate_plain(nam), JTextField.RIGHT); panel.add(contactLabel);
            contactField      =       new JTextField(30); panel.add(contactField);
         nam =      "No. HP";
         JLabel phoneLabel = new JLabel(retail.translate_lower_title(nam), JTextField.RIGHT); panel.add(phoneLabel);
            phoneField      =       new JTextField(50); panel.add(phoneField);
         nam =      "No. Telp.";
         JLabel telpLabel = new JLabel(retail.translate_lower_title(nam), JTextField.RIGHT); panel.add(telpLabel);
            telpField      =       new JTextField(50); panel.add(telpField);
         nam =      "Kota";
         JLabel cityLabel = new JLabel(retail.translate_lower_title(nam), JTextField.RIGHT); panel.add(cityLabel);
            cityField      =       new JTextField(127); panel.add(cityField);
         nam =      "Alamat";
         label = new JLabel(retail.translate_lower_title(nam), JTextField.RIGHT); panel.add(label);
            addressField      =       new JTextField(127); panel.add(addressField);
         nam =      "Diskon";
         label = new JLabel(retail.translate_lower_title(nam), JTextField.RIGHT); panel.add(label);
            discountField      =       new JTextField(2); panel.add(discountField);
            requiredFields.add(nameField);
            // With auto code on, an empty code is allowed because prepareSave then builds one from
            // the next id.
            if (!autoCode) requiredFields.add(codeField);
            numericFields.add(discountField);
        setupFields();

        codeLabel.setDisplayedMnemonic('D');
        contactLabel.setDisplayedMnemonic('N');
        phoneLabel.setDisplayedMnemonic('H');
        telpLabel.setDisplayedMnemonic('P');
        cityLabel.setDisplayedMnemonic('T');
        // These widths are set after setupFields and reuse the name field's height.
        nameField.setSize(new Dimension(300, nameField.getHeight()));
        codeField.setSize(new Dimension(130, nameField.getHeight()));
        addressField.setSize(new Dimension(500, nameField.getHeight()));
        discountField.setSize(new Dimension(40, nameField.getHeight()));
            // %   (untuk dipakai dalam Transaksi Pembelian)
            JLabel pakai = new JLabel(
                  "%      (" +retail.translate_plain("untuk dipakai")
                + retail.translate_plain(" dalam ")+retail.translate_title_exact("Transaksi Pembelian")
                                                                     +")" );
            // The note sits right of discountField and uses its position after setupFields,
            // because the field was added without bounds.
            pakai.setBounds(discountField.getX()+discountField.getWidth(), discountField.getY(), 350, discountField.getHeight()); panel.add(pakai);

        nameField.requestFocus();
        firstField = nameField;

        setVisible(true);
    }

    @Override
    final Boolean     prepareSave(){
        // The id is IFNULL(MAX(id), 0) + 1, so an empty table gives 1. With auto code on and a
        // blank code, the code is that id joined to the bound empty text. For example, MAX(id) = 9
        // gives id 10 and code "10".
        sqlQuery    =      " INSERT INTO supplier ("
                + "            id      , code, name, kontak, no_hp, no_telp, kota, alamat, diskon ) "
                + " SELECT             IFNULL( MAX(id), 0) + 1,   "
                +  (autoCode
                && codeField.getText().length () == 0  ? "CONCAT( IFNULL( MAX(id), 0) + 1, ? )" : "?")
                +" ,   ?  "
                +  ",   ?  "+","+"   ?  "+", "+"   ?  "+", "+"   ? "+", "+"  ?  "+", "+"   ?   "
                +" FROM supplier"
                ;
                // The order follows the placeholders: code, name, kontak, no_hp, no_telp, kota,
                // alamat, diskon. The code text is bound even when it is empty and used inside
                // CONCAT.
                params              =   new String[]{   codeField.getText()
                                                              , nameField.getText()
                                                              , contactField.getText()
                                                              , phoneField.getText()
                                                              , telpField.getText()
                                                              , cityField.getText()
                                                              , addressField.getText()
                                                              , discountField.getText()
                                                            };
          
        // Always returns true; no checks are made beyond those the base class runs.
        return  true;
    }

}
