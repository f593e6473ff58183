/*
 * When the item-code field fires its action with a non-blank code, empties barang_ids so the
 * refresh makes get_sql look the typed code up again.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StockCardCodeListener implements ActionListener{
        private StockCardOpener owner;
 		StockCardCodeListener(StockCardOpener opener,Flaporan laporan){this.laporan = laporan;}		
 		private Flaporan laporan;
 		@Override
 		public void actionPerformed(ActionEvent e){
                    if(laporan.Tkode_barang.getText().trim().length()>0){
                        laporan.barang_ids="";
                        laporan.Brefresh.doClick();
                    }
 		}
    }
