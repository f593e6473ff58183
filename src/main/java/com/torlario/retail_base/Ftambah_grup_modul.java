/*
 * Dialog that links a user group to a module by inserting both selected ids into user_grup_modul.
 * Both combos are filled through JCdb, and any error text left on dbConnection after each is built
 * is collected in errors. A non-empty result shows one error and closes the dialog before it
 * becomes visible. Closing after at least one save shows a message before the normal close.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class Ftambah_grup_modul
        extends Ftambah
{
    private JComboBox grupCombo;
    private JComboBox modulCombo;

    public Ftambah_grup_modul(Window parent)
    {
        super(parent, "Tambah Hak Akses Modul");

        this.title = "Tambah Hak Akses Modul";
        JLabel label2 = new JLabel(retail.translate_title_exact("Grup User"), SwingConstants.LEFT);

        label2.setBounds(70, 80, 65, 35);
        this.panel.add(label2);
        this.grupCombo = new JCdb("user_grup");
        this.errors += this.dbConnection.err_msg;
        this.grupCombo.setBounds(15 + this.panel.getComponent(3).getX() + this.panel.getComponent(3).getWidth(),
                this.panel.getComponent(3).getY() + 3, 330, 29);
        this.panel.add(this.grupCombo);
        JLabel label1 = new JLabel(retail.translate_plain("Modul"), SwingConstants.LEFT);

        this.panel.add(label1);
        // retail.rupiah_format chooses between passing "modul" and an explicit query ordered by
        // id.
        this.modulCombo = new JCdb(retail.rupiah_format.booleanValue() ? "modul" : "SELECT id, keterangan FROM modul ORDER BY id");

        this.errors += this.dbConnection.err_msg;
        // A placeholder with id -1 is inserted first and selected, and defaultIndex stays 0 so
        // clearing returns to it.
        this.modulCombo.insertItemAt(new jcdb_item(-1, "[  " + retail.translate_title("Pilih Modul") + " .....  ]"), 0);
        this.modulCombo.setSelectedIndex(0);
        this.modulCombo.setMaximumRowCount(17);
        this.panel.add(this.modulCombo);

        this.requiredFields.add(this.modulCombo);

        setupFields();

        this.modulCombo.requestFocus();
        this.firstField = this.modulCombo;
        if (!this.errors.equals(""))
        {
            JOptionPane.showMessageDialog(this, this.errors, retail.translate_plain("Data Gagal diinisiasi"), JOptionPane.ERROR_MESSAGE);
            // super.close skips this class's override, so no message is shown on this path.
            super.close();
            return;
        }
        setVisible(true);
    }

    @Override
    final Boolean prepareSave()
    {
        this.sqlQuery = " INSERT INTO user_grup_modul (  grup_id, modul_id )  VALUES                      (     ?   ,   ?      ) ";
        // Each parameter is the get_id of the selected jcdb_item; no id column is generated here,
        // unlike prepareInsert.
        this.params = new String[]{String.valueOf(((jcdb_item) this.grupCombo.getSelectedItem()).get_id()), String.valueOf(((jcdb_item) this.modulCombo.getSelectedItem()).get_id())};
        return Boolean.valueOf(true);
    }

    @Override
    final void close()
    {
        if (this.saved.booleanValue()) {
            JOptionPane.showMessageDialog(this, retail.translate_plain("\nMohon tutup kemudian ") + retail.translate_plain("jalankan kembali aplikasi ini") + retail.translate_plain(" jika Saudara mengubah ") + retail.translate_plain("Hak Akses Modul") + "!\n\n\n\n\n", retail.translate_plain("Mohon ") + retail.translate_plain("jalankan kembali aplikasi ini"), JOptionPane.ERROR_MESSAGE);
        }
        super.close();
    }
}
