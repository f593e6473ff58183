package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class retail$86$2 implements ActionListener{
        private retail$86 owner;
 		retail$86$2(retail$86 this$1,Flaporan laporan){this.laporan = laporan;}		
 		private Flaporan laporan;
 		@Override
 		public void actionPerformed(ActionEvent e){
                    if(laporan.Tkode_barang.getText().trim().length()>0){
                        laporan.barang_ids="";
                        laporan.Brefresh.doClick();
                    }
 		}
    }
