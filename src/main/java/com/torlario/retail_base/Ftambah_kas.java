/*
 * Dialog that records one cash or bank movement in kas. kasType 3, also the default, selects the
 * cash titles and options; any other value selects the bank ones, and the value is stored in
 * lunas_id. The user picks incoming or outgoing and enters a required, signed, optionally decimal
 * amount. prepareSave turns the choice into a sign applied to the amount.
 */
package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class Ftambah_kas
        extends Ftambah
{
    private JComboBox masukKeluarCombo;
    private JTextField amountField;
    private JTextField noteField2;
    private int kasType;

    public Ftambah_kas(Window parent)
    {
        this(parent, 3);
    }

    public Ftambah_kas(Window parent, int kasType)
    {
        super(parent, kasType == 3 ? "Kas Tunai Masuk/Keluar" : "Bank Transfer");

        this.title = (kasType == 3 ? "Input Kas Tunai Masuk/Keluar" : "Input Bank Transfer");
        this.kasType = kasType;
        JLabel label3 = new JLabel(retail.translate_plain("Transaksi"), SwingConstants.LEFT);

        label3.setBounds(90, 90, 80, 35);
        this.panel.add(label3);
        String[] opsi;
        if (kasType == 3)
        {
            opsi = new String[]{retail.translate_plain(

                    " Kas Masuk"), retail.translate_plain(

                    " Kas Keluar")};
        }
        else
        {
            opsi = new String[]{retail.translate_plain(

                    " Masuk"), retail.translate_plain(

                    " Keluar")};
        }
        this.masukKeluarCombo = new JComboBox(opsi);
        // The second option is selected and made the defaultIndex, so clearing the form returns to
        // it.
        this.masukKeluarCombo.setSelectedIndex(1);
        this.defaultIndex = 1;
        this.masukKeluarCombo.setBounds(15 + this.panel.getComponent(3).getX() + this.panel.getComponent(3).getWidth(), this.panel.getComponent(3).getY() + 3, 200, 29);
        this.panel.add(this.masukKeluarCombo);
        JLabel label1 = new JLabel(retail.translate_lower_title("Nominal ") + " (" + retail.translate_plain(

                "Rp.") + ")", SwingConstants.LEFT);

        this.panel.add(label1);
        this.amountField = new JTextField(9);
        this.panel.add(this.amountField);
        // The name turns on the minus sign and decimal parts of the numeric pattern in
        // setupFields.
        this.amountField.setName("enable_sign_cur_decimal");
        JLabel label2 = new JLabel(retail.translate_lower_title("Keterangan"), SwingConstants.LEFT);

        this.panel.add(label2);
        this.noteField2 = new JTextField(255);
        this.panel.add(this.noteField2);


        this.requiredFields.add(this.amountField);
        this.numericFields.add(this.amountField);

        setupFields();

        this.noteField2.setSize(new Dimension(500, this.masukKeluarCombo.getHeight()));
        this.amountField.requestFocus();
        this.firstField = this.amountField;

        setVisible(true);
    }

    @Override
    final Boolean prepareSave()
    {
        this.sqlQuery = " INSERT INTO kas (             id         , masuk_keluar, amount, keterangan,  user_id, terminal, lunas_id )  SELECT IFNULL( MAX(id), 0) + 1,       ?     ,    ?  ,      ?    ,     ?   ,     ?   ,     ?      FROM kas";
        // Index 0 gives 1 and any other index gives -1; masuk_keluar stores this value itself.
        int multiplier = this.masukKeluarCombo.getSelectedIndex() == 0 ? 1 : -1;

        // Keeps its initial value when the local host lookup throws; otherwise the last byte of
        // the address is stored as terminal.
        byte[] ip = {0, 0, 0, 0};
        try {
            ip = InetAddress.getLocalHost().getAddress();
        } catch (UnknownHostException e) {}
        // The sign comes only from the combo: a typed -5000 is saved as -5000 with index 1 and as
        // 5000 with index 0.
        this.params = new String[]{String.valueOf(multiplier), String.valueOf(multiplier * Math.abs(Integer.valueOf(retail.read_component_amount(this.amountField)).intValue())), this.noteField2.getText(), String.valueOf(retail.user_id), String.valueOf(ip[3]), String.valueOf(this.kasType)};
        return Boolean.valueOf(true);
    }
}
