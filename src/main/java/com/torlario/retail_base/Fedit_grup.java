/*
 * Opens the user_grup table with the base three-column id, name and keterangan layout, and shows
 * the dialog right after the base constructor builds it.
 */
package com.torlario.retail_base;

import java.awt.Window;

/*
============================
  Edit Grup CLASS
============================
*/
public class Fedit_grup extends Fedit {

  /*=====================
        CONSTUCTORS
  ======================*/
  public Fedit_grup(Window owner) {
    super(owner, "Edit Grup User", "Edit Data Grup User");
    setVisible(true);
  }

  /*=====================
         INITS
  ======================*/
  @Override
  final void setup() {
    configureTable("user_grup");
  }
}
