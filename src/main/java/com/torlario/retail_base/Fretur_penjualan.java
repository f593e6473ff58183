/*
 * Opens the shared Fretur return form with the sales-return title and shows it immediately.
 */
package com.torlario.retail_base;

public class Fretur_penjualan
extends com.torlario.retail_base.Fretur
{
  public Fretur_penjualan( final javax.swing.JFrame prev_frame )
  {
    super( prev_frame, "Retur Penjualan" );
    setVisible( true );
  }
}
