/*
 * One-shot timer callback: clears retail.flag_x and both scan buffers, cancels any cell edit under
 * way in the owning form's table, then stops the Timer that fired it.
 */
package com.torlario.retail_base;

class ScanStateResetListener implements java.awt.event.ActionListener
{ 
private ChangeDialogActionRunner owner;

ScanStateResetListener( ChangeDialogActionRunner owner ){ 
  this.owner = owner;
}

public void actionPerformed( java.awt.event.ActionEvent e ){
  retail.flag_x = false;
  retail.barcode_buffer = new StringBuilder();
  retail.scan_buffer = new StringBuilder();
  if ( this.owner.owner.table.isEditing() ) this.owner.owner.table.getCellEditor().cancelCellEditing();
  ((javax.swing.Timer) e.getSource()).stop();
} };
