/*
 * Opens the shared Fretur return form with the purchase-return title and shows it immediately.
 */
package com.torlario.retail_base;

public class Fretur_pembelian
extends com.torlario.retail_base.Fretur
{
  public Fretur_pembelian( javax.swing.JFrame prev_frame ){
    super( prev_frame, "Retur Pembelian" );
    setVisible( true );
  }
}
