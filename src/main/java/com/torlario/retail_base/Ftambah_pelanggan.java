/*
 * Builds the dialog for adding a customer. The constructor lays out labelled text fields, plus a
 * four-entry price-level combo when the multi-price setting starts with "ya", and marks which
 * fields are required or numeric. It then either shows the dialog or, for one configured company
 * name with a preset code, fills the name and clicks the save button without ever showing it.
 * prepareSave builds an INSERT ... SELECT into pelanggan that takes the next id from the current
 * maximum, with a parameter array in placeholder order. afterSave closes the dialog only when it
 * was opened with a code.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Ftambah_pelanggan extends Ftambah{
     
    /**
     * Holds the code passed to the constructor so afterSave can tell whether the dialog was opened
     * with a preset code.
     */
    private      String        initialCode;
    private      JTextField    barcodeField, phoneField, cityField, addressField, discountField, contactField, telpField;
    private      JComboBox     priceLevelCombo;

    /**
     * autoCode is true only when the "Auto Code" setting, with null turned into a string by
     * convert_null, lowercases to exactly "ya". multiPrice accepts any value that starts with
     * "ya", such as "Ya" or "yaa".
     */
    private    Boolean        autoCode  =    retail.convert_null(retail.setting.get("Auto Code")).toLowerCase().equals("ya"),
                              multiPrice=    retail.convert_null(retail.setting.get("Multi Harga Jual")).toLowerCase().startsWith("ya") ;

    /**
     * Passes "" as the code, so nothing is prefilled and afterSave does not close the dialog.
     */
    public Ftambah_pelanggan(Window parent){ this( parent, "");}

    public Ftambah_pelanggan(Window par, String code){
        super(par, "Tambah Pelanggan");
        title           =   "Tambah Data Pelanggan";
        initialCode     =   code;
            // Nama Pelanggan
        String nam =   "Nama Pelanggan";
        JLabel label = new JLabel(retail.translate_title_exact(nam), JTextField.RIGHT); label.setBounds(85, 80, 100, 35); panel.add(label);
            nameField      =       new JTextField(50);
            // Places the name field 15 px right of the panel's fourth component (index 3) and 3 px
            // below its top, at 200 x 29.
            nameField.setBounds(15 + panel.getComponent(3).getX() + panel.getComponent(3).getWidth(), panel.getComponent(3).getY()+3, 200, 29); panel.add(nameField);
         nam =      "Kode Pelanggan";
         JLabel codeLabel = new JLabel(retail.translate_title_exact(nam), JTextField.RIGHT); panel.add(codeLabel);
            barcodeField      =       new JTextField(20); panel.add(barcodeField);
            barcodeField.setToolTipText(retail.translate_plain("scan barcode"));
            barcodeField.setName("barcode target");
            barcodeField.setText(code);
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
         if (multiPrice){
            nam =      "Level Harga";
            label = new JLabel(retail.translate_title_exact(nam), JTextField.RIGHT); panel.add(label);
                // The list order sets the stored value, because prepareSave saves the selected
                // index as level_harga: Normal is 0 and Grosir 3 is 3.
                priceLevelCombo      =       new JComboBox( new String[]{
                                              retail.translate_lower_title(" Normal" )
                                            , retail.translate_lower_title(" Grosir 1" )
                                            , retail.translate_lower_title(" Grosir 2" )
                                            , retail.translate_lower_title(" Grosir 3" ) });
                panel.add(priceLevelCombo);
         }
            requiredFields.add(nameField);
            // The code is required only when auto code is off. With auto code on, an empty code is
            // generated from the next id in prepareSave.
            if (!autoCode)
                requiredFields.add(barcodeField);
            numericFields.add(discountField);
        setupFields();
         
        codeLabel.setDisplayedMnemonic('E');
        contactLabel.setDisplayedMnemonic('N');
        phoneLabel.setDisplayedMnemonic('H');
        telpLabel.setDisplayedMnemonic('P');
        cityLabel.setDisplayedMnemonic('T');
        // The widths are set after setupFields and take the name field's height, so these rows
        // keep one height.
        nameField.setSize(new Dimension(300, nameField.getHeight()));
        barcodeField.setSize(new Dimension(130, nameField.getHeight()));
        addressField.setSize(new Dimension(500, nameField.getHeight()));
        discountField.setSize(new Dimension(40, nameField.getHeight()));
            // %   (untuk dipakai dalam Transaksi Penjualan)
            JLabel pakai = new JLabel(
                  "%      (" +retail.translate_plain("untuk dipakai")
                + retail.translate_plain(" dalam ")+retail.translate_title_exact("Transaksi Penjualan")
                                                                     +")" );
            // The note sits directly right of discountField and uses its position as it stands
            // after setupFields, because the field was added without bounds of its own.
            pakai.setBounds(discountField.getX()+discountField.getWidth(), discountField.getY(), 350, discountField.getHeight()); panel.add(pakai);
          if (multiPrice){
            // priceLevelCombo exists only when multiPrice is true, so this block needs the same
            // guard as the one that creates it.
            priceLevelCombo.setSize(new Dimension(100, nameField.getHeight()));
            // (untuk dipakai dalam Transaksi Penjualan)
            pakai = new JLabel(
                  "      (" +retail.translate_plain("untuk dipakai")
                + retail.translate_plain(" dalam ")+retail.translate_title_exact("Transaksi Penjualan")
                                                                     +")" );
            pakai.setBounds(priceLevelCombo.getX()+priceLevelCombo.getWidth(), priceLevelCombo.getY(), 350, priceLevelCombo.getHeight()); panel.add(pakai);
          }

        nameField.requestFocus();
        firstField = nameField;

        // for this company a given code is saved at once as the customer name
        String nama_pt = retail.convert_null(retail.setting.get("Nama Perusahaan"));
        // The setting is compared in lower case. With a match and a non-empty code, the save
        // button is clicked in code and setVisible is never called. Because initialCode is then
        // non-empty, afterSave closes the dialog.
        if (nama_pt.toLowerCase().equals("toko contoh" ) && code.length()> 0 ){
           nameField.setText(code);
           this.Bsimpan.doClick();
        }else
           setVisible(true);
    }

    @Override
    final Boolean     prepareSave(){
        // The new id is IFNULL(MAX(id), 0) + 1 inside the same statement, so an empty table gives
        // id 1. With auto code on and an empty code field, the code becomes CONCAT of that id and
        // the bound empty text. For example, MAX(id) = 41 gives id 42 and code "42". Otherwise the
        // code is the bound field text.
        sqlQuery= " INSERT INTO pelanggan ("
                + "            id      , code, name, kontak, no_hp, no_telp, kota, alamat, diskon "+(multiPrice? ", level_harga" : "")+" ) "
                + " SELECT              IFNULL( MAX(id), 0) + 1,   "+
                                        (autoCode
                && barcodeField.getText().length () == 0  ? "CONCAT( IFNULL( MAX(id), 0) + 1, ? )" : "?")
                                        +" ,   ?  ,   ?  ,   ?  ,     ?  ,   ? ,     ?  ,    ?   "
                                        +(multiPrice? ",      ?     " : "")
                     +" FROM pelanggan"
        ;

        // The order must match the placeholders: code, name, kontak, no_hp, no_telp, kota, alamat,
        // diskon. In the CONCAT case the empty code text is still bound first.
        String[] params_    =  new String[]{  barcodeField.getText()
                                         ,nameField.getText()
                                         ,contactField.getText()
                                         ,phoneField.getText()
                                         ,telpField.getText()
                                         ,cityField.getText()
                                         ,addressField.getText()
                                         ,discountField.getText()
                                        };
        if (multiPrice) {
            // The array grows by one and the price-level index goes last, matching the trailing
            // placeholder that is added only under multiPrice.
            params_=  Arrays.copyOf(params_, params_.length +1);
            params_[params_.length - 1]  =  String.valueOf(priceLevelCombo.getSelectedIndex());
        }
        params =           params_;
        // Always returns true; no field checks happen here.
        return  true;
    }

    @Override
    final void        afterSave(){
        // The close happens only when a non-empty code was given; with the one-arg constructor
        // this method closes nothing.
        if (! initialCode.isEmpty()) this.close();
    }
}
