/*
 * Builds the daily cash report, with one row per date and user that combines cash-in and cash-out
 * entries, sales totals and returns. get_sql produces the query text from the inherited date range
 * and user filter. init_table sets the widths, labels and types, which line up with the selected
 * columns by position. The constructor ignores its opener argument and passes only the window and
 * title on.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;

class CashReport extends Flaporan{

 		CashReport(CashReportOpener opener, Window old_focus, String title){
 			super(old_focus, title);
 		}			
 		/**
 		 * Returns the daily query followed by a second copy in which String.replace turns every
 		 * 'kas LEFT JOIN' into a RIGHT JOIN. That copy's WHERE kas.tgl IS NULL keeps only sales
 		 * days with no kas row, so UNION ALL repeats nothing, and ORDER BY 2, 1 sorts by date,
 		 * then user. In it, user, date and the retur join fall back to the faktur values through
 		 * IFNULL. Each subquery runs from the start date through the stop date at 23:59:59, and
 		 * drops the user_id condition when user_selected is -13.
 		 */
 		public String get_sql(){
 			// Sales for invoice numbers starting with R take the total of the lowest-id backup row
 			// instead of the current total. Returns walk each invoice's backups from the highest
 			// id down, each time subtracting the previous difference for the same invoice: current
 			// 60 with backups 80 and 100 gives 20, then 100-60-20 = 20, so 40 in all. kas_akhir
 			// sums the user variables set earlier in the row: 100 + 20 + 300 + (-40) = 380.
 			String daily_sql =
 					" SELECT IFNULL(kas.username, IFNULL(faktur.username,'')) AS user, IFNULL(kas.tgl, IFNULL(faktur.tgl,CURRENT_DATE)) AS tanggal," +
 					" @kas_masuk:=CAST(IFNULL(kas_masuk, 0) AS SIGNED) AS diskon, @kas_keluar:=CAST(IFNULL(kas_keluar, 0) AS SIGNED) AS kas_keluar," +
 					" @penjualan:=IFNULL(penjualan,0) AS penjualan, @retur:=IFNULL(retur*-1,0) AS retur, @kas_akhir:=CAST(@kas_masuk+@kas_keluar+@penjualan+@retur AS SIGNED) AS kas_akhir"+
 					"  , '' AS gambar "+
          "     ,"+
          "     -1 AS i_total "+
          "     ,"+
          "     "+ 
          "      CAST(@kas_akhir AS SIGNED)," +
          "      "+
          "      CAST(@retur AS SIGNED) AS ppn "+
          "  ,"+
          "      "+
          "      -1*CAST(@penjualan AS SIGNED) AS potongan "+
          "        "+
          "    ,"+
          "    "+ 
          "    CAST(@kas_keluar AS SIGNED)" +
 					" FROM ("+
 					" SELECT username, SUM(IF(masuk_keluar=1,amount,0)) AS kas_masuk, SUM(IF(masuk_keluar=-1,amount,0)) AS kas_keluar, DATE(tanggal) AS tgl, user_id"+
 					" FROM kas"+
 					" LEFT JOIN user ON user_id=user.id"+					
 					" WHERE tanggal BETWEEN '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"' AND '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date)+" 23:59:59' "+
          (user_selected == -13? "" : " AND user_id = "+user_selected )+" GROUP BY tgl, user_id "+
 					" ) AS kas"+
 					" LEFT JOIN ( SELECT username, SUM( IF( no_faktur NOT LIKE 'R%', total, (SELECT total FROM jual_faktur_backup WHERE faktur_id=jual_faktur.id ORDER BY id LIMIT 1) ) ) AS penjualan, DATE(tgl_faktur) AS tgl, user_id"+
 					" FROM jual_faktur"+
 					" LEFT JOIN user ON user_id=user.id"+					
 					" WHERE tgl_faktur BETWEEN '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"' AND '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date)+" 23:59:59' "+
          (user_selected == -13? "" : " AND user_id = "+user_selected )+" GROUP BY tgl, user_id "+
 					" ) AS faktur"+
 					" ON faktur.tgl=kas.tgl AND faktur.user_id=kas.user_id"+
 					" LEFT JOIN ("+
 						" SELECT SUM(total_retur) AS retur, DATE(tgl_action) AS tgl, user_id FROM ("+
 						"  SELECT selisih_total  - IF(@last_key=_key, CAST( @last_selisih_total AS SIGNED ), 0 ) AS total_retur, tgl_action, user_action AS user_id, @last_key:=_key, @last_selisih_total:=selisih_total "+ 
	 					"  FROM "+
	 					"  ("+
	 					"  	SELECT @last_key:=0, @last_selisih_total:=0 "+
	 					"  ) dummy , "+
	 					"  ( "+
	 					"     SELECT tgl_action, f.total-fo.total AS selisih_total, f.faktur_id AS _key, user_action "+
	 					"     FROM jual_faktur_backup f "+
	 					"     INNER JOIN jual_faktur fo ON f.faktur_id=fo.id "+
	 					"     ORDER BY f.faktur_id, f.id DESC "+
	 					"  ) "+
	 					"  der "+
 					"  ) "+
 					"  der "+
 					" WHERE tgl_action BETWEEN '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstart_date)+"' AND '"+(new SimpleDateFormat("yyyy-MM-dd")).format(Dstop_date)+" 23:59:59' "+
           (user_selected == -13? "" : " AND user_id = "+user_selected )+" GROUP BY tgl, user_id "+
 					" ) AS retur"+ 					
 					" ON IFNULL(kas.tgl, faktur.tgl)=retur.tgl AND IFNULL(kas.user_id, faktur.user_id)=retur.user_id";
        // second half adds the days that have sales but no cash entries
        return daily_sql+
                    " UNION ALL"+
                    daily_sql.replace("kas LEFT JOIN", "kas RIGHT JOIN")+" WHERE kas.tgl is NULL ORDER BY 2, 1";
 				}
 			/**
 			 * Widths, labels and types are parallel 13-entry arrays matched to the query columns
 			 * by position. The third width takes what is left of the scroll pane after the fixed
 			 * widths, and the last six columns get width 0.
 			 */
 			public void init_table(){
 				db.col_width = new int[]{-95, -85, -(scrollpane.getWidth()-15-65-85-90-65-50-85-120), -90, -100, -100, -100, 0,
                                                                                   0, 0, 0, 0, 0
                                                                                };
 				db.col_label = new String[]{"user", "tanggal", "kas_masuk", "kas_keluar", "penjualan", "retur", "kas_akhir",
                      "gambar", "diskon", "total_faktur", "ppn", "diskon_faktur", "sub_total"};
 				db.col_type  = new int[]{Types.VARCHAR, Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER};
 				Ldisc_item.setText(retail.translate_plain("Kas Masuk"));
 				Lsub_total.setText(retail.translate_plain("Kas Keluar"));
 				Ldiskon.setText(retail.translate_plain("Penjualan"));
 				Lppn.setText(retail.translate_plain("Retur"));
 				Ltotal.setText(retail.translate_plain("Kas Akhir"));
 				Lgambar.setVisible(false);
 			}
 			
 		}
