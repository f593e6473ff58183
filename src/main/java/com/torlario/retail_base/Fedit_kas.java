/*
 * Edits cash in/out or bank-transfer entries from the kas table, filtered by lunas_id. Its own
 * model keeps the sign of the amount in line with the in/out column. Changing the direction flips
 * the amount's sign, and entering an amount of the opposite sign switches the direction. The
 * variant is picked from the translated window title: 3 for the "Tunai" title and 2 otherwise.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComponent;

/*
=================================

                Edit Kas Tunai Masuk/Keluar CLASS

=================================
*/
public class Fedit_kas extends Fedit {

    /**
     * Set by setup() during the base constructor. It has no initializer, so the value assigned
     * there is kept.
     */
    private int paymentType;

    /*=====================
           CONSTUCTORS
    ======================*/
    public Fedit_kas(Window owner) {
        // Type 3 gives the "Kas Tunai Masuk/Keluar" titles; any other value gives "Bank Transfer".
        this(owner, 3);
    }

    public Fedit_kas(Window owner, int type) {
        super(owner, type == 3 ? "Edit Kas Tunai Masuk/Keluar" : "Edit Bank Transfer",
                type == 3 ? "Edit Data Kas Tunai Masuk/Keluar" : "Edit Data Bank Transfer");
        setVisible(true);
    }

    /*=====================
           INITS
    ======================*/
    @Override
    final void setup() {

        // Model yang menjaga tanda amount sesuai dengan masuk/keluar
        dbModel = new db_connection() {
            @Override
            public void setValueAt(Object value, int row, int col) {
                // Writes whose to_str form, after trimming, matches the current value are skipped
                // entirely.
                if (!to_str(col, getValueAt(row, col).toString().trim()).equals(to_str(col, value.toString().trim()))) {
                    if (col == 1 || col == 2) {
                        if (col == 1) {
                            // The direction key from the combo and the amount must share a sign;
                            // if they differ, the amount is negated first, e.g. a key below zero
                            // with an amount of 5000 stores -5000.
                            int value_i = Integer.valueOf(to_db(1, value));
                            int amount = getIntAt(row, 2);
                            if (value_i > 0 && amount < 0
                                    || value_i < 0 && amount > 0) // balik tanda amount agar sesuai masuk/keluar
                            {
                                super.setValueAt(-1 * amount, row, 2);
                            }
                        } else { // klo yang dirubah adalah amount(2), maka ikut ganti tipe masuk/keluar
                            // For an amount edit, a sign that disagrees with the row's direction
                            // key switches column 1 to the combo entry for the negated key. This
                            // assumes the amount text parses as an integer.
                            int idx = Integer.valueOf(to_db(1, getValueAt(row, 1)));
                            int v = Integer.valueOf(value.toString());
                            if (idx > 0 && v < 0
                                    || idx < 0 && v > 0) {
                                super.setValueAt(((JCdb) col_editor[1]).my_string_of_key(-1 * idx), row, 1);
                            }
                        }
                    }
                    super.setValueAt(value, row, col);
                }
            }
        };

        JCdb kas_masuk_keluar_combo;
        // When the first combo entry's text differs from its translation, each row named "Masuk"
        // is renamed to the translated "Masuk" and every other row to the translated "Keluar", and
        // the combo is rebuilt from the updated table.
        if (((kas_masuk_keluar_combo = new JCdb("def_kas_masuk_keluar")).getItemCount() > 0 && !kas_masuk_keluar_combo.getItemAt(0).toString().equals(translatePlain(kas_masuk_keluar_combo.getItemAt(0).toString())))) {
            retail.db.exec("UPDATE def_kas_masuk_keluar SET name=IF( name=?,?,?)", new String[]{"Masuk", translatePlain("Masuk"), translatePlain("Keluar")}, true);
            kas_masuk_keluar_combo = new JCdb("def_kas_masuk_keluar");
        }

        JCdb user_combo = new JCdb("SELECT id, username FROM user ORDER BY 1");

        dbModel.col_editor = new JComponent[]{null, kas_masuk_keluar_combo, null, null, null, user_combo, null};
        dbModel.col_width = new int[]{0, 100, 100, 350, 150, 100, 80};

        // The title is already set by the JDialog constructor when setup() runs, so the cash or
        // bank choice is read from it instead of from the constructor's type argument.
        paymentType = super.getTitle().contains(translateTitle("Tunai")) ? 3 : 2;

        query = "SELECT id, masuk_keluar, amount, keterangan, tanggal, user_id, terminal"
                + "   FROM kas WHERE lunas_id=" + paymentType + " ORDER BY 1";
    }
}
