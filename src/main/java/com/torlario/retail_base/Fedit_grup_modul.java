/*
 * Edits which modules each user group may use, as pairs of grup_id and modul_id chosen from
 * combos. Only pairs whose group and module both still exist are shown. Closing after any
 * selection change warns that the application must be restarted.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/*
============================
    Edit Hak Akses CLASS
============================
*/
public class Fedit_grup_modul extends Fedit {

  /*=====================
        CONSTUCTORS
  ======================*/
  public Fedit_grup_modul(Window owner) {
    super(owner, "Edit Hak Akses Modul",
            "Edit Data Hak Akses Modul");
    setVisible(true);
  }

  /*=====================
         INITS
  ======================*/
  @Override
  final void setup() {
    // The module combo loads the modul table directly when retail.rupiah_format is set; otherwise
    // it lists id and keterangan ordered by id.
    JCdb user_grup_combo = new JCdb("user_grup");
    final JCdb modul_combo = new JCdb(
            (retail.rupiah_format ? "modul" : "SELECT id, keterangan FROM modul ORDER BY id"));

    dbModel.col_editor = new JComponent[]{user_grup_combo, modul_combo};
    dbModel.col_width = new int[]{180, 350};
    query = "SELECT grup_id, modul_id "
            + "  FROM user_grup_modul WHERE grup_id IN (SELECT id FROM user_grup) AND modul_id IN (SELECT id FROM modul) ORDER BY 1,2";

    // Runs during setup(), before the base class reads the query, so rows holding -1 in either
    // column are deleted before the table is loaded.
    dbModel.exec("DELETE FROM user_grup_modul WHERE grup_id = -1 OR modul_id = -1", null, true);
  }

  /*===========================
          CLOSE PROCEDURE
  ============================*/
  @Override
  final void close() {
    // modified becomes true on any settled selection change, including the one made when the
    // dialog opens on a non-empty table, so the warning can appear without any edit.
    if (modified) {
      JOptionPane.showMessageDialog(this,
              translatePlain("\nMohon tutup kemudian ") + translatePlain("jalankan kembali aplikasi ini") + translatePlain(" jika Saudara mengubah ")
              + translatePlain("Hak Akses Modul") + "!\n\n\n\n\n", translatePlain("Mohon ") + translatePlain("jalankan kembali aplikasi ini"),
              JOptionPane.ERROR_MESSAGE);
    }
    super.close();
  }
}
