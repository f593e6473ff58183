package com.torlario.retail_base;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Records a customer's point exchange, which takes the points off pelanggan.poin, or, when the
 * setting "Harga Poin Member" is negative (not -100), a top-up, which adds to the customer's
 * deposit there. Opened with a customer code, that customer is chosen and the form closes after
 * saving.
 */
@SuppressWarnings("serial")
public class Ftambah_penukaran_poin
        extends Ftambah
{
    private JCdb pelangganCombo;
    private JTextField poinField;
    private String initialCode;
    /**
     * Field initializers run only after the superclass constructor returns, so this value exists
     * only from that point on.
     */
    private Boolean isTopUp = Ftambah_penukaran_poin.topUp();

    public Ftambah_penukaran_poin(Window parent)
    {
        this(parent, "");
    }

    public Ftambah_penukaran_poin(Window parent, String code)
    {
        // isTopUp is still null while super runs, so the mode is read again here for the window
        // title.
        super(parent, Ftambah_penukaran_poin.topUp() ? "TopUP Pelanggan" : "Penukaran Poin");

        this.title = (this.isTopUp ? "Input TopUP Pelanggan" : "Input Penukaran Poin");
        this.initialCode = code;
        JLabel label1 = new JLabel(retail.translate_lower_title("Pelanggan"), SwingConstants.LEFT);

        label1.setBounds(90, 90, 80, 35);
        this.panel.add(label1);
        // Customer id 1 is sorted by the key -111 instead of by its name.
        this.pelangganCombo = new JCdb("SELECT id, CONCAT(name, ' - ', code) FROM pelanggan ORDER BY IF(id=1,-111,name)");
        this.errors += this.dbConnection.err_msg;
        // The display text is "name - code", so the given code is matched at its end.
        for (int i = 0; i < this.pelangganCombo.getItemCount(); i++) {
            // An empty code matches nothing, so defaultIndex keeps its value; if several customers
            // end with the code, the last one wins.
            if (code.length() > 0 && this.pelangganCombo.getItemAt(i).toString().endsWith(" - " + code)) {
                this.defaultIndex = i;
            }
        }
        if (this.pelangganCombo.getItemCount() > 0) {
            this.pelangganCombo.setSelectedIndex(this.defaultIndex);
        }
        this.pelangganCombo.setBounds(15 + this.panel.getComponent(3).getX() + this.panel.getComponent(3).getWidth(), this.panel.getComponent(3).getY() + 3, 330, 29);
        this.panel.add(this.pelangganCombo);
        JLabel label2 = new JLabel(retail.translate_lower_title(this.isTopUp ? "TopUP" : "Poin"), SwingConstants.LEFT);

        this.panel.add(label2);
        this.poinField = new JTextField(9);
        this.panel.add(this.poinField);
        JLabel label3 = new JLabel(retail.translate_lower_title("Keterangan"), SwingConstants.LEFT);

        this.panel.add(label3);
        this.noteField = new JTextField(255);
        this.panel.add(this.noteField);

        this.requiredFields.add(this.poinField);
        this.numericFields.add(this.poinField);

        setupFields();

        // These sizes are set after setupFields, so they are the last ones applied.
        this.poinField.setSize(new Dimension(100, this.pelangganCombo.getHeight()));
        this.noteField.setSize(new Dimension(500, this.pelangganCombo.getHeight()));
        this.poinField.requestFocus();
        this.firstField = this.poinField;

        // Any read error during setup ends the form before it is shown.
        if (!this.errors.equals(""))
        {
            JOptionPane.showMessageDialog(this, this.errors, retail.translate_title("Data Gagal diinisiasi"), JOptionPane.ERROR_MESSAGE);
            close();
            return;
        }
        setVisible(true);
    }

    /**
     * The mode of Fedit_penukaran_poin.isTopUp, read when the form opens.
     */
    private static Boolean topUp()
    {
        // -100 is excluded because Ftransaksi reads it as 100 points per unit, not as a top-up.
        return retail.convert_null(retail.setting.get("Harga Poin Member")).startsWith("-") && !retail.convert_null(retail.setting.get("Harga Poin Member")).equals("-100");
    }

    @Override
    final Boolean prepareSave()
    {
        // The row is inserted only when the customer's points changed; an exchange needs enough
        // points, otherwise nothing changes and the save reports that no data was updated.
        this.sqlQuery = " SET @succeed=0 ;\n"
                + " UPDATE pelanggan SET poin = poin " + (this.isTopUp ? "+" : "-") + " ? + 1-(@succeed:=1) WHERE id = ?" + (this.isTopUp ? "" : " AND poin >= ?") + " ;\n"
                + " INSERT INTO penukaran_poin (             id         , pelanggan_id, poin, keterangan, tanggal, user_id )  SELECT IFNULL( MAX(id), 0) + 1,       ?     ,   ?  ,      ?    ,  NOW() ,    ?     FROM penukaran_poin HAVING @succeed=1 ;\n";
        // (@succeed:=1) evaluates to 1, so "+ 1-(@succeed:=1)" adds nothing to poin and only sets
        // the flag for a row that passed the WHERE. IFNULL(MAX(id), 0) + 1 gives id 1 on an empty
        // table.
        String poin = retail.read_component_number(this.poinField, false, 0);
        String pelanggan_id = String.valueOf(((jcdb_item) this.pelangganCombo.getSelectedItem()).get_id());
        String[] insert = {pelanggan_id, poin, this.noteField.getText(), String.valueOf(retail.user_id)};
        // The parameters follow the placeholders: the UPDATE's amount and id, plus the amount
        // again for an exchange's poin check, then the INSERT's customer, amount, note and user.
        // E.g. 50 points for customer 7 by user 2: 50, 7, 50, 7, 50, note, 2.
        String[] update = this.isTopUp ? new String[]{poin, pelanggan_id} : new String[]{poin, pelanggan_id, poin};
        this.params = new String[update.length + insert.length];
        System.arraycopy(update, 0, this.params, 0, update.length);
        System.arraycopy(insert, 0, this.params, update.length, insert.length);
        return Boolean.valueOf(true);
    }

    @Override
    final void afterSave()
    {
        // Opened for one customer, the form closes after a save; opened without a code, it stays
        // open for the next entry.
        if (!this.initialCode.isEmpty()) {
            close();
        }
    }
}
