/*
 * Opens the item picker and, once its constructor returns, copies any selected code into the stock
 * card and clicks refresh.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StockCardItemPickListener implements ActionListener{
        private StockCardOpener owner;
 		StockCardItemPickListener(StockCardOpener owner,Flaporan laporan){
                    this.owner = owner;
                    this.laporan = laporan;
                }		
 		private Flaporan laporan;
 			@Override
 			public void actionPerformed(ActionEvent e){
 			   Fedit_barang po = new Fedit_barang(retail.main_frame, "", true);                               
                               if(po.selectedCodes.length()>0){
                                   laporan.Tkode_barang.setText(po.selectedCodes);  
                                   // With packages on, barang_ids is emptied so get_sql calls
                                   // get_brg, which also gathers packages listing the code.
                                   // Otherwise the picked id, name and stock are used directly
                                   // with the plain banyak quantity.
                                   if(owner.packageEnabled){
                                       laporan.barang_ids="";
                                   }else{
                                        laporan.barang_ids=po.selectedId; 
                                        laporan.Tnama_barang.setText(po.selectedName);
                                        laporan.stok_awal=po.selectedStok;
                                        laporan.qty_expr="banyak";
                                   }
                                   laporan.Brefresh.doClick();
                               }
 			}
     }
