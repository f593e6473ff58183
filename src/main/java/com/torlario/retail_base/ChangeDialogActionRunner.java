/*
 * Runs one queued step for the Fpenjualan form: action 0 clicks Bprint and 1 clicks Bsimpan, each
 * followed by the thank-you sound, and any other value focuses and selects Tdibayar. It then
 * starts a one-second ScanStateResetListener timer when checkZero is set and retail.barcode_buffer
 * is one or more zeros, and otherwise clears retail.flag_x at once.
 */
package com.torlario.retail_base;

class ChangeDialogActionRunner implements Runnable
{
private int action; // action to do
private Boolean checkZero;

final Fpenjualan owner;

ChangeDialogActionRunner( Fpenjualan owner, int action, Boolean checkZero )
{
  this.owner = owner;
  this.action = action;
  this.checkZero = checkZero;
}

@Override
public void run()
{
  if ( this.action == 0 ) { 
    this.owner.Bprint.doClick();
    retail.play_wav( this.owner.thankYouSoundPath );
  }
  else if ( this.action == 1 ) { 
    this.owner.Bsimpan.doClick(); // simpan
    retail.play_wav( this.owner.thankYouSoundPath );
  }
  else
  {
    this.owner.Tdibayar.requestFocus();
    this.owner.Tdibayar.selectAll();
  }
  if ( this.checkZero && retail.barcode_buffer.toString().matches("[0]{1,}") )
  {
    new javax.swing.Timer(1000,new ScanStateResetListener(this)).start();
  }
  else
    retail.flag_x = false;
}
};
