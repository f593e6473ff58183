/*
 * Opens the modul table using the base setup's id, name and keterangan layout, shown right after
 * construction.
 */
package com.torlario.retail_base;

import java.awt.Window;

/*
============================
  Edit Modul CLASS
============================
*/
public class Fedit_modul extends Fedit {

  /*=====================
        CONSTUCTORS
  ======================*/
  public Fedit_modul(Window owner) {
    super(owner, "Edit Modul", "Edit Data Modul");
    setVisible(true);
  }
}
