/*
 * Opens the absensi_setting table with nine plain-text columns and no custom editors, shown right
 * after construction. The base selection listener treats column 0 as a row id. Here that column is
 * setting, so a row whose setting reads "0" or "" is removed as unsaved once the selection moves
 * away from it.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComponent;

/*
============================
  Edit Absensi CLASS
============================
*/
public class Fedit_absensi_setting extends Fedit {

  /*
   ==============
   CONSTUCTORS
   ==============
   */
  public Fedit_absensi_setting(Window owner) {
    super(owner, "Setting Absensi", "Setting Absensi");
    setVisible(true);
  }

  /*=====================
         INITS
  ======================*/
  @Override
  final void setup() {
    // The editor and width arrays have nine entries, one for each selected column, in the query's
    // order.
    dbModel.col_editor = new JComponent[]{null, null, null, null, null, null, null, null, null};
    dbModel.col_width = new int[]{178, 125, 60, 60, 127, 127, 60, 60, 125};
    query = "SELECT "
            + "       setting, "
            + " mulai_absen_masuk, "
            + "masuk, "
            + "istirahat, "
            + "akhir_absen_istirahat, "
            + "mulai_absen_kembali, "
            + "kembali, "
            + "pulang, "
            + "akhir_absen_pulang "
            + "  FROM absensi_setting";
  }
}
