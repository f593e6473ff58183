/*
 * Builds a stock card for one item code, covering sales and purchase invoices for the item and,
 * with packages enabled, for packages listing it, with an opening stock row and a running balance.
 * get_brg turns the typed code into three values: the quoted id list barang_ids, the starting
 * stock stok_awal and the quantity expression qty_expr. get_sql calls get_brg when barang_ids is
 * empty and pastes those values into the query. init_table, table_summary and title_header set the
 * columns, the summary rows and an extra header line naming the item.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.swing.JOptionPane;

class StockCardReport extends Flaporan{

 		/**
 		 * owner supplies packageEnabled to get_brg, so it must be non-null before get_sql runs.
 		 */
 		StockCardReport(StockCardOpener owner,String filter_label, Window old_focus, String title, String message, db_connection db){
 			super(filter_label, old_focus, title, message, db);
                        this.owner = owner;
 		}			
                
                /**
                 * Resets the three outputs first, so a failed query or a missing code returns with
                 * barang_ids empty, and get_sql then returns an empty string.
                 */
                public void get_brg(){
                    barang_ids="";
                    qty_expr="";
                    // a code found only in packages has no item row of its own: no name, no stock
                    stok_awal="0";
                    this.Tnama_barang.setText("");
                    String kode = Tkode_barang.getText().trim();
                    if(!owner.packageEnabled){
                        db.exec(
                            "SELECT id, name, stok FROM barang WHERE code= ? ",
                            new String[]{kode},
                            true
                        );
                    }else{
                        // With packages on, a row matches when its own code equals kode, or when
                        // kode sits at an odd position of the comma list deskripsi, read as
                        // code,quantity pairs whose following value is the package's quantity. For
                        // A01,2,B05,3 and kode B05, FIND_IN_SET gives 3 and the list has 3 commas,
                        // so element 4, which is 3, is taken and *1 makes it numeric. A01,2,B05
                        // has only 2 commas and yields 0. Only the row whose code is kode keeps
                        // its name and stock.
                        db.exec(
                            "SELECT id, IF(code=code_utama,name,'xpaketanx') AS name, IF( code=code_utama, stok, IF(LENGTH(deskripsi)-LENGTH( REPLACE(deskripsi, ',', '')) >= (@idx:=FIND_IN_SET( code_utama, deskripsi)), SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',@idx+1),',',-1),0) )*1 AS stok_or_bahan_qty "+
                            " FROM ("+
                            "         SELECT id, name, stok, code, ? COLLATE utf8_general_ci AS code_utama, deskripsi FROM barang WHERE code= ?  OR FIND_IN_SET( ?, deskripsi) % 2 = 1"+
                            "      ) der",
                            new String[]{kode, kode, kode},
                            true
                        );
                    }
                    if(db.err_msg.length()>0){
                        this.Tnama_barang.setText("");
                        JOptionPane.showMessageDialog(null, db.err_msg, retail.translate_title("Pencarian data barang Gagal"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    try{                        
                        String id_no_package = "";
                        if(!db.rs.next()){
                            this.Tnama_barang.setText("");
                            JOptionPane.showMessageDialog(retail.main_frame, new StringBuilder().append(   retail.translate_title("\nMaaf, Data Barang dengan Kode: '")).append(Tkode_barang.getText()).append(retail.translate_plain("' tidak ditemukan!\n\n\n\n\n")).toString(), retail.translate_plain("Data tidak ditemukan"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // rows named 'xpaketanx' are package items; their quantity factor goes into the CASE expression
                        do{
                            // barang_ids becomes a quoted comma list such as '12','40' for the IN
                            // clauses in get_sql. When several non-package rows share the code,
                            // the last one's stock, id and name win.
                            if(!barang_ids.equals("")) barang_ids+=",";
                            barang_ids+= "'"+db.rs.getString(1)+"'";
                            if(!db.rs.getString(2).equals("xpaketanx")){
                                stok_awal=db.rs.getString(3);
                                id_no_package = db.rs.getString(1);
                                this.Tnama_barang.setText(db.rs.getString(2));
                            }else{
                                // Each package adds WHEN id THEN factor, the factor being column
                                // 3, taken from deskripsi.
                                qty_expr+=" WHEN "+db.rs.getString(1)+" THEN "+db.rs.getString(3);
                            }
                        }while(db.rs.next());
                        
                        db.rs.close();
                        if(qty_expr.equals("")){                       	
                            qty_expr="banyak";
                        }else{
                            // Item 12 with package 40 holding 3 units gives (banyak * CASE
                            // barang_id WHEN 12 THEN 1  WHEN 40 THEN 3 ELSE 0 END), so one package
                            // sold counts as 3 units. Without the item's own row, the THEN 1
                            // branch is left out.
                            qty_expr="(banyak * CASE barang_id "+ (id_no_package.isEmpty() ? "" : "WHEN "+ id_no_package +" THEN 1 ") + qty_expr +" ELSE 0 END)";                            
                        }
                    }catch (Exception e){
                        db.err_msg+=retail.translate_plain("\nMaaf, Data Barang Gagal dibaca!\n\n\n(")+e+")";
                        this.Tnama_barang.setText("");
                        JOptionPane.showMessageDialog(retail.main_frame, db.err_msg+"\n\n\n\n\n", retail.translate_title("Pembacaan Data Barang Gagal"), JOptionPane.ERROR_MESSAGE);                        
                    }
                }
 			/**
 			 * Without a code it returns msg:-prefixed text instead of SQL, and an empty string
 			 * when get_brg found no ids. UNION ALL names the columns after the first select, so
 			 * only position counts, and each part yields 13 columns in init_table's order.
 			 * Descriptions join invoice number, partner name and total with ' - '. CONCAT_WS skips
 			 * a NULL name from the LEFT JOIN, and FORMAT's commas become dots, so 1,250,000 shows
 			 * as 1.250.000. Invoice dates run through the stop date at 23:59:59, and user_selected
 			 * -13 drops the user filter.
 			 */
 			public String get_sql(){
                                if(Tkode_barang.getText().trim().length()==0)return "msg:"+retail.translate_plain("Mohon pilih barang atau scan barcode barang ")+retail.translate_plain("lebih dulu")+"!:"+retail.translate_lower_title("Pilih Barang");
                                if(barang_ids==null || barang_ids.length()==0){
                                    get_brg();
                                    if(barang_ids.length()==0) return "";
                                } 
                                // The first row is dated 1970-01-01, so ORDER BY 1 puts it before
                                // every invoice. It sets @saldo_awal by working back from current
                                // stock: stok_awal plus the quantity sold minus the quantity
                                // bought from the start date on, with no upper limit. The outer
                                // select then adds each row's sisa, -qty for sales and +qty for
                                // purchases. Stock 50, with 30 sold and 20 bought since the start,
                                // opens at 60; a sale of 5 drops it to 55 and a purchase of 10
                                // raises it to 65.
                                return " SELECT tanggal, keterangan_transaksi, diskon, masuk, keluar, CAST( @saldo_awal:=@saldo_awal + sisa AS SIGNED ) AS sisa, t1, gambar "+
                                      " "+
                                      "       ,"+                  
                                      "      "+
                                      "       i_total "+
                                      "      "+
                                      "       ,"+
                                      "       "+
                                      "       t2,"+
                                      "       "+
                                      "       ppn "+
                                      "  ,"+
                                      "      "+
                                      "       potongan "+
                                      "         "+
                                      "     ,"+
                                      "     "+
                                      "     masuk2"+   
                                           " FROM ("+
                                           " SELECT CAST( '1970-01-01' AS DATE ) AS tanggal, '"+ retail.translate_lower_title("Stok Awal") +"' AS keterangan_transaksi , @saldo_awal:="+stok_awal+" + IFNULL( ( SELECT SUM("+qty_expr+") FROM jual_faktur f INNER JOIN jual i ON f.id=i.faktur_id WHERE barang_id IN ("+ barang_ids+") AND tgl_faktur >= '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"'"+(user_selected == -13? "" : " AND user_id = "+user_selected )+" ), 0) - IFNULL( ( SELECT SUM("+qty_expr+") FROM beli_faktur f INNER JOIN beli i ON f.id=i.faktur_id WHERE barang_id IN ("+ barang_ids+") AND tgl_faktur >= '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"'"+(user_selected == -13? "" : " AND user_id = "+user_selected )+" ), 0) AS diskon, 0 AS masuk, 0 AS keluar, 0 AS sisa, 0 AS t1, ''"+ 
                                           " AS gambar "+
                                      " "+
                                      "       ,"+                  
                                      "      "+
                                      "       -1 AS i_total "+
                                      "      "+
                                      "       ,"+
                                      "       "+
                                      "       0 AS t2,"+
                                      "       "+
                                      "       CAST( @saldo_awal AS SIGNED ) AS ppn "+
                                      "  ,"+
                                      "      "+
                                      "       0 AS potongan "+
                                      "         "+
                                      "     ,"+
                                      "     "+
                                      "     0 AS masuk2 "+
                                    " UNION ALL SELECT tgl_faktur AS tanggal, CONCAT_WS(' - ' COLLATE utf8_general_ci, CONCAT( '"+retail.translate_plain("Faktur Jual")+": ', no_faktur ), p.name, REPLACE(FORMAT(i.total, 0), ',', '.') ) AS keterangan_transaksi, 0 AS diskon, 0 AS masuk, "+ qty_expr +" AS keluar, -1* "+ qty_expr+" AS sisa, 0, '' AS gambar "+
                                      " "+
                                      "       ,"+                  
                                      "      "+
                                      "       -1 AS i_total "+
                                      "      "+
                                      "       ,"+
                                      "       "+
                                      "       0,"+
                                      "       "+
                                      "       -1*"+qty_expr+" AS ppn "+
                                      "  ,"+
                                      "      "+
                                      "       "+ qty_expr +" AS potongan "+
                                      "         "+
                                      "     ,"+
                                      "     "+
                                      "     0 AS masuk "+
                                    " FROM jual_faktur f INNER JOIN jual i ON f.id=i.faktur_id"+
                                    " LEFT JOIN pelanggan p ON pelanggan_id=p.id WHERE barang_id IN ("+ barang_ids+") AND tgl_faktur BETWEEN '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"' AND '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date)+" 23:59:59' "+(user_selected == -13? "" : " AND user_id = "+user_selected )+
                                    " UNION ALL SELECT tgl_faktur AS tanggal, CONCAT_WS(' - ' COLLATE utf8_general_ci, CONCAT( '"+retail.translate_plain("Faktur Beli")+": ', no_faktur ), p.name, REPLACE(FORMAT(i.total, 0), ',', '.') ) AS keterangan_transaksi, 0 AS diskon, "+ qty_expr +" AS masuk, 0 AS keluar, "+ 
                                                    "     "+ qty_expr +" AS sisa, 0, '' AS gambar "+
                                      " "+
                                      "       ,"+                  
                                      "      "+
                                      "       -1 AS i_total "+
                                      "      "+
                                      "       ,"+
                                      "       "+
                                      "       0,"+
                                      "       "+
                                      "        1*"+qty_expr+" AS ppn "+
                                      "  ,"+
                                      "      "+
                                      "       0 AS potongan "+
                                      "         "+
                                      "     ,"+
                                      "     "+
                                      "     "+ qty_expr +" AS masuk "+
                                    " FROM beli_faktur f INNER JOIN beli i ON f.id=i.faktur_id"+
                                    " LEFT JOIN supplier p ON supplier_id=p.id WHERE barang_id IN ("+ barang_ids+") AND tgl_faktur BETWEEN '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"' AND '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date)+" 23:59:59' "+(user_selected == -13? "" : " AND user_id = "+user_selected )+" ORDER BY 1) der ";
 				} 		

 				/**
 				 * Parallel 13-entry arrays match the query columns by position, and the keterangan
 				 * width is what remains of the scroll pane after the fixed widths. The total
 				 * caption and field are hidden, which table_summary reflects.
 				 */
 				public void init_table(){
 		 			db.col_width = new int[]{-95, -(scrollpane.getWidth() -15-95-100-100-100), 0, -100, -100, -100, 0, 0,
                                                                                            0, 0, 0, 0, 0
                                           };
 		 			db.col_label = new String[]{"tanggal", "keterangan", "saldo_awal", "masuk", "keluar", "sisa", "kas_akhir", "gambar",
                          "diskon", "total_faktur", "ppn", "diskon_faktur", "sub_total"};
 					db.col_type  = new int[]{Types.DATE, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, 
                                                                Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER
                                            };
 					Ldisc_item.setText(retail.translate_lower_title("Stok Awal"));
 		 			Lsub_total.setText(retail.translate_plain("Masuk"));
 					Ldiskon.setText(retail.translate_plain("Keluar"));
 					Lppn.setText(retail.translate_lower_title("Stok Sisa"));
 					this.Ltotal.setVisible(false);
                                        Ttotal.setVisible(false);
 		 		} 			
                
                private StockCardOpener owner;
                
                /**
                 * Five rows of label, separator and value from the summary fields; the last row
                 * stays blank while Ltotal and Ttotal are hidden, as init_table leaves them.
                 */
                @Override public Object[][] table_summary(){
                    return new Object[][]{
                        {Ldisc_item.getText(),  ":  ", Tdisc_item.getText()},
                        {Lsub_total.getText(),  ":  ", Tsub_total.getText()},
                        {Ldiskon.getText(),     ":  ", Tdiskon.getText()},
                        {Lppn.getText(),        ":  ", Tppn.getText()},
                        {this.Ltotal.isVisible()?this.Ltotal.getText():"",  (this.Ttotal.isVisible()?":  ":""), (this.Ttotal.isVisible()?this.Ttotal.getText():"")}
                    };
                }

                /**
                 * Arrays.copyOf copies the base header into an array one longer, and the new last
                 * slot gets a row with the item name and code.
                 */
                @Override public Object[][] title_header() {       
                        Object[][] header = super.title_header();
                        Object[][] result = Arrays.copyOf(header, header.length+1);
                        result[result.length-1] = new Object[]{
                            retail.translate_lower_title("Barang"),
                            ":  "+Tnama_barang.getText(),
                            "             ",
                            retail.translate_lower_title("Kode:  ")+Tkode_barang.getText()
                        };
                        return result;     
                }
    }
