/*
 * Opens the attendance list from the absensi table, showing id and tgl ordered by tgl. The first
 * column is edited through a combo built from the user table's absensi_id and username, and the
 * dialog is shown as soon as the base constructor has built it.
 */
package com.torlario.retail_base;

import java.awt.Window;

import javax.swing.JComponent;

/*
============================
  Edit Absensi CLASS
============================
*/
public class Fedit_absensi extends Fedit {

  /*
   ==============
   CONSTUCTORS
   ==============
   */
  public Fedit_absensi(Window owner) {
    super(owner, "Edit Absensi", "Edit Data Absensi");
    setVisible(true);
  }

  /*=====================
         INITS
  ======================*/
  @Override
  final void setup() {
    JCdb user_combo = new JCdb("SELECT absensi_id, username FROM user ORDER BY id");

    dbModel.col_editor = new JComponent[]{user_combo, null};
    dbModel.col_width = new int[]{150, 200};
    query = "SELECT  id, tgl FROM absensi ORDER BY 2";
  }
}
