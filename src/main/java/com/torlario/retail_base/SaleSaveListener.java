/*
 * Handles the save button of the Fpenjualan sale form as a chain of checks, where any failure
 * shows a message (or nothing) and returns: payment against total, expiry, a daily sales cap kept
 * in transaksi_sum, the sale itself, and the customer or deposit. When autoRemoveEmpty or
 * usePaketStock is on, it then compares the requested quantity per item name with database stock.
 * Any excess on one id is moved onto other ids of the same name, either as new table rows or as
 * CASE fragments written into the owner's searchText and filterText. Only a sale that passes every
 * step reaches the optional drawer opening and owner.resetForm().
 */
package com.torlario.retail_base;

import static com.torlario.retail_base.Ftransaksi.translate;
import static com.torlario.retail_base.Ftransaksi.translateTitle;

import java.util.ArrayList;

import javax.swing.JOptionPane;

class SaleSaveListener implements java.awt.event.ActionListener
{ 
final Fpenjualan owner;

/**
 * SQL fragment placed inside GROUP_CONCAT of the stock query; it sets the order of the stok:id
 * entries and so the order in which other ids are drawn from.
 */
private String orderClause;

SaleSaveListener( Fpenjualan owner, String orderClause )
{
  this.owner = owner;
  this.orderClause = orderClause;
}

public void actionPerformed( java.awt.event.ActionEvent e ){
// Returns at once when Bsimpan is not visible, so nothing below runs in a form state that hides
// that button.
if ( ! this.owner.Bsimpan.isVisible() ) return;

// Rejects underpayment: a negative change is refused unless it equals minus the total, so with a
// total of 50000 a change of -50000 passes while -20000 is refused; totals of 0 or less skip this
// check.
if ( this.owner.changeAmount < 0 &&
     this.owner.changeAmount != -1 * this.owner.totalAmount &&
     this.owner.totalAmount > 0 ) {
  this.owner.showSaveError(
    translate("Maaf,")+translate(" jumlah dibayar ")+translate("tidak boleh ")+translate("lebih kecil dari ")+translate("total belanja")+translate(".\nSilahkan perbaiki atau isikan 0")+
    ( this.owner.nonTunai == 0 ? "" : translate(" jika non tunai") ) +"!\n\n\n\n\n" );
  return;
}
// A result of 2 or more from the expiry check stops the save without a further message here.
if ( retail.check_expiry_at( false, this.owner.tglFaktur.getDate() ) >= 2 )
  return;
// The daily cap check runs only when max_transactions is below 1000000000.
if ( retail.max_transactions < 1000000000 )
{
  // The query yields one code: -13 when information_schema has no ins_sum trigger on jual_faktur
  // with exactly that UPDATE body. Otherwise today's transaksi_sum row gives 333 if its value is
  // under max_transactions and 0 if not, and with no row for today the result is 333 when the
  // table has any row and -14 when it is empty.
  final String sql = "SELECT IF( ISNULL(( SELECT 1 FROM information_schema.triggers"+
    " WHERE TRIGGER_NAME='ins_sum' AND TRIGGER_SCHEMA='"+retail.db.cfg.get("database")+"'"+
    " AND EVENT_MANIPULATION='INSERT' AND EVENT_OBJECT_TABLE='jual_faktur'"+
    " AND ACTION_STATEMENT='UPDATE transaksi_sum SET value = IF(tgl=CURRENT_DATE,value,0) + NEW.total , tgl = CURRENT_DATE' )) ,-13 "+
    ", IFNULL(( SELECT IF(value<"+retail.max_transactions+",333,0) AS cek FROM transaksi_sum WHERE tgl=CURRENT_DATE), IF( ( SELECT COUNT(*) FROM transaksi_sum )>0,333,-14 ) )) ";
  // The result is left in itemTable.rs, which the loop further down reads.
  this.owner.itemTable.exec( sql, null, true );
  // Only a failing query, not a negative code, triggers repair: the default script keeps just the
  // first row of transaksi_sum after copying all rows to transaksi_sum_banyak, while "Auto Repair
  // SUM" starting with "ya" in any case instead rebuilds the table with one row for today holding
  // the sum of today's jual_faktur totals. The query then runs once more and a second failure
  // aborts the save.
  if ( ! this.owner.itemTable.err_msg.equals("") ) 
  {
    String fix = // script reset transaksi_sum
      "DROP TABLE IF EXISTS transaksi_sum_satu ;\n"+
      "CREATE TABLE transaksi_sum_satu SELECT * FROM transaksi_sum LIMIT 1 ;\n" +
      "DROP TABLE IF EXISTS transaksi_sum_banyak ;\n"+
      "CREATE TABLE transaksi_sum_banyak SELECT * FROM transaksi_sum ;\n" +
      "TRUNCATE transaksi_sum ;\n" +
      "INSERT INTO transaksi_sum SELECT * FROM transaksi_sum_satu ;";
    String msg = translate("\nMaaf, Data Penjualan Maksimum tidak ditemukan.\nPastikan komputer tidak mati mendadak (seperti akibat listrik mati) tanpa melalui proses shutdown secara normal!\nDan ")+
                 translate("Mohon tidak melakukan modifikasi langsung ke database!");
    if ( retail.convert_null(retail.setting.get("Auto Repair SUM")).toLowerCase().startsWith( "ya" ) )
    {
      fix = // script recalculate transaksi_sum
        "DROP TABLE IF EXISTS transaksi_sum ;\n"+
        "CREATE TABLE transaksi_sum ( tgl date NOT NULL default '0000-00-00', value int(10) unsigned NOT NULL default '0' ) ENGINE=MyISAM ;\n" +
        "INSERT INTO  transaksi_sum SELECT CURRENT_DATE, IFNULL(SUM(total),0) FROM jual_faktur WHERE tgl_faktur LIKE CONCAT(CURRENT_DATE,'%') ;";
      msg = translate("\nMaaf, Data Penjualan Maksimum Gagal diinisiasi!")+
            translate("\nMohon tidak melakukan modifikasi langsung ke database!");
    }
    this.owner.itemTable.exec( fix, null, true );
    this.owner.itemTable.exec( sql, null, true );
    if ( ! this.owner.itemTable.err_msg.equals("") )
    {
      javax.swing.JOptionPane.showMessageDialog(this.owner,msg+"\n\n\n\n\n", "Pembacaan Penjualan Maksimum Gagal", javax.swing.JOptionPane.ERROR_MESSAGE);
      return;
    }
  }
  // Each row is checked; a code of 0 or less picks its message (-14, -13, or 0 for the cap being
  // reached), closes the result set and stops the save, while a positive code such as 333 lets it
  // continue.
  try{
  while ( this.owner.itemTable.rs.next() )
  {
    int hasil = this.owner.itemTable.rs.getInt(1);
    if ( hasil <= 0 ) {
      String pesan = translate("\nMaaf, database tidak lengkap!")+translate(" Silahkan kembalikan ke keadaan semula ");
      String judul = translateTitle("Database Tidak Lengkap");
      switch ( hasil ) {
      case -14: pesan += "(sum)!"; break;
      case -13: pesan += "(trig)!"; break;
      case   0: pesan = translate("\nMaaf, Penjualan ")+translate(" Hari ini ")+translate("telah Melebihi Rp. ") + Ftransaksi.formatCurrency(retail.max_transactions); judul = translate("Melebihi Penjualan Maksimum"); break;
      }
      javax.swing.JOptionPane.showMessageDialog(this.owner,pesan+"\n\n\n\n\n",judul, javax.swing.JOptionPane.ERROR_MESSAGE);
      this.owner.itemTable.rs.close();
      return;
    }
  }
  this.owner.itemTable.rs.close();
  }
  catch ( Exception ex ) {
    // Any read failure closes the result set if it can, appends the exception text to
    // itemTable.err_msg and shows it through showErrorDialog.
    try{
    this.owner.itemTable.rs.close();
    }
    catch ( Exception ex2 ) {}
    this.owner.itemTable.err_msg += translate("\nMaaf, Data Penjualan Maksimum Gagal dibaca!")+"\n\n\n" + "("+ex+")";
    this.owner.showErrorDialog( translate("Pembacaan Data Penjualan Maksimum") );
    return;
  }
}

if ( ! this.owner.isValidSale() ) return;

String partner = this.owner.customerCombo.getSelectedItem().toString();
// The walk-in customer is recognised by the combo text "umum" in any letter case.
Boolean umum = partner.toLowerCase().equals("umum");
// With customerIndex negative and not -100, a walk-in entry requires a scanned or chosen customer
// first, and a named customer needs the absolute depositBalance not to exceed the integer shown in
// depositCombo.
if ( this.owner.customerIndex < 0 && this.owner.customerIndex != -100 && umum ) {
  javax.swing.JOptionPane.showMessageDialog(this.owner,translate("\nScan barcode atau pilih pelanggan ")+translate("lebih dulu!")+"\n\n\n\n\n\n",translateTitle("Pilih Pelanggan"),javax.swing.JOptionPane.ERROR_MESSAGE);
  return;
}
else if ( this.owner.customerIndex < 0 && this.owner.customerIndex != -100 && ! umum &&
  java.lang.Math.abs( this.owner.depositBalance ) > Integer.valueOf( this.owner.depositCombo.getSelectedItem().toString() ) ) {
  Object[] options = { translate("        TopUP        "), translate("       Batal       ") };
  // Choosing the first option opens the top-up form and queues TopUpPartnerRefreshRunner on the
  // event thread; either choice still ends this save attempt.
  if ( 0 == JOptionPane.showOptionDialog(this.owner,translate("\nMaaf, Deposit pelanggan \"")+partner+translate("\" tidak mencukupi!\n\n\n\n\n\n"),
                                           translate("Deposit tidak mencukupi"),JOptionPane.OK_CANCEL_OPTION,JOptionPane.INFORMATION_MESSAGE,
                                           retail.wink_icon,
                                           options, null) )
  {
    final String owner_code = this.owner.Ccode_agent.getSelectedItem().toString();
    new Ftambah_penukaran_poin(this.owner,owner_code);
    javax.swing.SwingUtilities.invokeLater(new TopUpPartnerRefreshRunner(this, owner_code));
  }
  return;
}

// From here the save button stays disabled, and searchText and filterText are emptied so the stock
// step below can rebuild them.
this.owner.Bsimpan.setEnabled(false);
this.owner.searchText = "";
this.owner.filterText = "";

if ( this.owner.autoRemoveEmpty || this.owner.usePaketStock ) { // auto klik habiskan stok jika stok berlebih
  ArrayList<Integer> itemStock = new ArrayList(); // hitung stok barang d db
  ArrayList<Integer> itemQuantity = new ArrayList(); // jumlah belanja per id
  ArrayList<Integer> itemID = new ArrayList();
  ArrayList<String> itemName = new ArrayList();
  String askIDs = "";
  String askStock = "";
  String names = "";
  String paket = "";
  // Two tallies: the lists hold one entry per database id with summed quantity, and itemQtyMap
  // sums quantity per item name across ids; rows (id 5, 2), (id 5, 3), (id 7, 1) all named "Teh"
  // give id 5 -> 5, id 7 -> 1 and "Teh" -> 6.
  java.util.Map<String, Integer> itemQtyMap = new java.util.HashMap(this.owner.itemTable.getRowCount());
  for ( int a = 0; a < this.owner.itemTable.getRowCount(); a++ )  // total belanja array by ID
  {
    String kode = this.owner.itemTable.getStringAt(a,0);
    if ( kode.isEmpty() ) continue;
    String db_kode = this.owner.itemTable.to_db(0,kode);
    String name = this.owner.itemTable.getStringAt(a,1);
    int qty = retail.row_unit_total(a, 7, this.owner.unitMap, this.owner.itemTable);
    
    // The code from to_db must parse as an int, since the id lists are kept as Integer.
    int i = itemID.indexOf(Integer.valueOf(db_kode)); // Convert to Integer for indexOf
    if ( i >= 0 ) 
      itemQuantity.set(i,qty+itemQuantity.get(i));
    else {
      itemQuantity.add(qty);
      itemID.add(Integer.valueOf(db_kode)); // Convert to Integer for add
      itemName.add("'"+retail.escape(name)+"'");
    }
    int nama_sudah_ada = 0;
    if (itemQtyMap.containsKey(name))
      nama_sudah_ada = itemQtyMap.get(name);
    itemQtyMap.put(name,qty+nama_sudah_ada);
  }
  // A sale whose rows all have an empty code stops here.
  if(itemID.size() <= 0){ this.owner.showSaveError(translate("tidak ada Data !"));return; }
  
  // The three lists are joined in the same order, so position n in askIDs matches position n in
  // askStock; with packageEnabled each id also becomes one SELECT of its quoted name and id,
  // joined by UNION.
  for ( int i = 0; i < itemID.size(); i++ )
  {
    if ( i > 0 ) { 
      askIDs += ","; askStock += ","; names += ",";
      if ( this.owner.packageEnabled ) paket += " UNION ";
    }
    askIDs += itemID.get(i);
    askStock += itemQuantity.get(i);
    names += itemName.get(i);
    if ( this.owner.packageEnabled ) paket += "SELECT " + itemName.get(i) + " name, " + itemID.get(i) + " id";
  }
  // ELT(FIELD(...)) maps a row's id to its requested quantity: with ids 5,9 and quantities 2,3, id
  // 9 gets FIELD 2 and ELT picks 3, while an id not in the list gets FIELD 0 and so NULL.
  askStock = "ELT( FIELD(id,"+askIDs+"), "+askStock+" ) ";
  askIDs = "id IN ("+askIDs+") ";
  names = "b.name IN (" + names + ") ";

// habis SELEKSI BARANG SATUAN DAN PAKETAN
String habis_sql =
( ! this.owner.packageEnabled ) ?
  "SELECT GROUP_CONCAT( DISTINCT CONCAT_WS( ':', b.stok, b.id ) "+orderClause+" ) AS habis, name FROM barang b WHERE " + names + "GROUP BY b.name HAVING COUNT( IF( b.stok < IFNULL( " +
    // ask_stok <= 1 selalu OK, karena minimal ada qty 1, minimal =1,
    // ask_stok < 1 tdk selalu aman, karena ask_stok bisa < 1 jika paketan/multi bahan
    // pakai <= 1 bisa salah, bila ada barang kembar pakai unique id
  askStock+", b.stok+1 ),1,NULL) )>0 "
:
  "SELECT CONCAT_WS( '!SEPR~', GROUP_CONCAT( DISTINCT habis_paket ORDER BY ordr SEPARATOR '!SEPR~' ), GROUP_CONCAT( DISTINCT habis ORDER BY ordr SEPARATOR '!SEPR~' ) ) AS habis, name FROM ( " +
    "    SELECT IFNULL( ask.name COLLATE utf8_general_ci, b.name ) AS name, ask.id, IF(MIN(b.stok)<0,1,NULL) AS is_habis, IF( MIN(b.stok) IS NULL, NULL, CONCAT_WS( ':', "+askStock+"+MIN(b.stok), ask.id ) ) AS habis_paket, GROUP_CONCAT( DISTINCT habis ORDER BY ordr SEPARATOR '!SEPR~' )  AS habis, ordr " +
    "    FROM ( "+
    "        SELECT IF( paket.code IS NULL, GROUP_CONCAT( DISTINCT CONCAT_WS( ':', b.stok, b.id ) "+orderClause+" ), NULL ) AS habis " +// IGNORE barang paket yang kurang stok, IGNORE barang yang telah/akan digunakan dlm paket yg kurang stok ( karena telah diatas )
    "        , MAX(paket.stok) -  SUM( ask_stok * CASE paket.code WHEN b.code THEN 1 WHEN bahan1 THEN bahan_qty1 WHEN bahan2 THEN bahan_qty2 WHEN bahan3 THEN bahan_qty3 WHEN bahan4 THEN bahan_qty4 WHEN bahan5 THEN bahan_qty5 ELSE 0 END ) AS stok " +
    "        , IF( paket.code IS NULL, MIN(b.tgl_kedaluwarsa), paket.tgl_kedaluwarsa ) AS ordr " + // KASUS ada code independen A; dan code B, A = bahan B. Krn order berdasarkan ordr, ORDER berdasarkan tgl_kedaluwarsa akan menyebabkan tampilan tdk duplikat krn tdk berurutan, lebih baik urut a -> A, b -> B ( jgn dirubah order by ignore case, bila dirubah, maka b->B sebelum a->A ( a->A dianggap b->A), sehingga ada melihat tdk duplikat ) 
    "        , b.name, GROUP_CONCAT(DISTINCT ask_id) AS ask_ids " +
    "        FROM ( " +
    "            SELECT b.code, b.stok, b.id, tgl_kedaluwarsa, b.name, IF("+askIDs+",id,NULL) AS ask_id, "+askStock+" AS ask_stok "+
    "            , @len:=LENGTH(deskripsi) - LENGTH( REPLACE(deskripsi, ',', '')) AS len " + // b.deskripsi bisa dianggap sama dengan deskripsi, krn sudah group by code.
    "            , IF(@len>0,SUBSTRING_INDEX(deskripsi,',',1),NULL)                                   AS bahan1, IF(@len>0,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',2),',',-1),NULL) AS bahan_qty1 "+
    "            , IF(@len>1,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',3),',',-1),NULL) AS bahan2, IF(@len>2,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',4 ),',',-1),NULL) AS bahan_qty2 "+
    "            , IF(@len>3,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',5),',',-1),NULL) AS bahan3, IF(@len>4,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',6 ),',',-1),NULL) AS bahan_qty3 "+
    "            , IF(@len>5,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',7),',',-1),NULL) AS bahan4, IF(@len>6,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',8 ),',',-1),NULL) AS bahan_qty4 "+
    "            , IF(@len>7,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',9),',',-1),NULL) AS bahan5, IF(@len>8,SUBSTRING_INDEX(SUBSTRING_INDEX(deskripsi,',',10),',',-1),NULL) AS bahan_qty5 "+
    "            FROM barang b WHERE " + names + " AND ( "+askIDs+" OR b.stok>0 ) " + // optimasi OR b.stok>0
    "        ) b " +
    "        LEFT JOIN barang paket ON b.id=ask_id AND paket.code IN (b.code,bahan1,bahan2,bahan3,bahan4,bahan5) AND LENGTH(TRIM(paket.code))>0 " +
    "        GROUP BY paket.code, IFNULL(paket.code, b.name) " +
    "    ) b " +
    "    LEFT JOIN ("+paket+") ask ON FIND_IN_SET( ask.id, ask_ids )>0 " +
    "    GROUP BY ask.id, IFNULL(ask.id, ask.name) " + // tampilkan karena pernah ditampilkan, meski kurang stok tdk dgn logic b yang tdk punya index
") b GROUP BY b.name HAVING COUNT( IF(id IS NULL OR is_habis IS NOT NULL,1,NULL) )>0 " // filter di barang paket berhasil, jika ada item yg telah ditampilkan belakangan, ada item yang sudah ditampilkan sebelumnya. jika group SUM(IF is_habis) tampilkan jgn int tp boolean
;          
  // Each result row carries an item name and, first, its "stok:id" entries joined by '!SEPR~' in
  // orderClause order. Without package support a name is returned when its HAVING count is above
  // zero, comparing stok with the requested quantity or, for an unrequested id, with stok+1; with
  // it, package codes and up to five bahan code/quantity pairs parsed from deskripsi are weighed
  // in too.
  retail.db.exec( habis_sql, null, true );
  if ( retail.db.err_msg.length() > 0 ) {
    this.owner.showSaveError(translate("Pembacaan Data stok barang Gagal! Pesan kesalahan:")+retail.db.err_msg);
    return;
  }
  java.lang.String myValue;
  try{
    while( retail.db.rs.next() ) {
      // take stock of all the components of the package
      int jml_stok = 0; // jumlah stok semua komponen barang dalam paket
      // format: stok:id!SEPR~stok:id
      java.util.ArrayList<Integer> komponen_paket_id = new java.util.ArrayList(0); // id komponen barang unique dalam paket, krn dlm paket bisa saja ada double, barang yg sama dipaketkan. Sebagr contoh paket domino, mempunyai komponen 2 kartu domino = 2x barang yg sama.
      java.util.ArrayList<Integer> komponen_paket_stok = new java.util.ArrayList(0); // stok komponen barang
      // Duplicate ids are counted once: "1:5!SEPR~6:7!SEPR~1:5" gives ids [5,7], stocks [1,6] and
      // jml_stok 7.
      for ( String komponen_paket : retail.db.rs.getString(1).split("!SEPR~") )
      {
        String id_stok_komponen_paket[] = komponen_paket.split(":"); // Index 0=stok, 1=id_komponen
        int komponen_paket_idx = komponen_paket_id.indexOf(Integer.valueOf(id_stok_komponen_paket[1])); // Convert and search
        if ( komponen_paket_idx < 0 ) {
          komponen_paket_id.add(Integer.valueOf(id_stok_komponen_paket[1])); // Add Integer
          komponen_paket_stok.add(Integer.valueOf(id_stok_komponen_paket[0])); // Add Integer
          jml_stok += Integer.valueOf(id_stok_komponen_paket[0]);
        }
      }
      myValue = retail.db.rs.getString(2);
      // Only table rows named exactly like the result row are settled, all against the same stock
      // lists.
      for ( int a = 0; a < this.owner.itemTable.getRowCount(); a++ )  // total belanja array by ID
      {
        if ( myValue.equals(this.owner.itemTable.getStringAt(a,1)) ) 
        {
          String kode = this.owner.itemTable.getStringAt(a,0);
          if ( kode.isEmpty() ) continue;
          String db_kode = this.owner.itemTable.to_db(0,kode);
          int qty = retail.row_unit_total(a, 7, this.owner.unitMap, this.owner.itemTable);
          // The whole name fails when its total requested across ids exceeds jml_stok; the code is
          // shown only for a single-component name, and a jml_stok of 0 or less reads as sold out.
          if ( itemQtyMap.get(myValue) > jml_stok ) {
            retail.db.rs.close();
            this.owner.table.setRowSelectionInterval(a,a);
            this.owner.showSaveError(translate("Maaf, stok \"")+myValue+(
             ( komponen_paket_id.size() > 1 ) ? "" :
               " ("+kode+")")+"\" "+ translate(( jml_stok > 0 ) ? "hanya tersisa: "+Ftransaksi.formatQuantity( jml_stok, this.owner.hasDecimals ? -retail.qty_decimal_places : 0 ) : "sudah habis")+" !");
            return;
          }
          
          // A row whose id is absent from the stock entries cannot be settled and stops the save.
          int a_idx = komponen_paket_id.indexOf(Integer.valueOf(db_kode)); // Convert and search
          if ( a_idx < 0 ) {
            retail.db.rs.close();
            this.owner.table.setRowSelectionInterval(a,a);
            this.owner.showSaveError(translate("Maaf, \"")+myValue+" ("+kode+")\" "+translate("tidak ditemukan !"));
            return;
          }
          // A row takes what its own id holds and the excess goes to other ids of the same name in
          // list order, skipping empty ones: a row for id 5 wanting 4 with stocks [id 5: 1, id 7:
          // 6] takes 1, and 3 are drawn from id 7. Afterwards its id's stock is lowered by the
          // amount taken, so later rows of that name see only what is left.
          int selisih_qty = Math.min( qty, komponen_paket_stok.get(a_idx).intValue() );
          int lebih_stok = qty - selisih_qty;
          if ( lebih_stok > 0 )
          {
            String paketStockSetSql = "";
            for ( int b = 0; b < komponen_paket_stok.size() && lebih_stok > 0; b++ )
            {
              if ( b == a_idx ) continue;
              if ( komponen_paket_stok.get(b) <= 0 ) continue;
              int stokSisa = Math.min( lebih_stok, komponen_paket_stok.get(b) );
              lebih_stok -= stokSisa;                
              // In paket stock mode each drawn id adds a WHEN fragment and its id to filterText;
              // the "+stok-" suffix is added when excess still remains after that id.
              if ( this.owner.usePaketStock ) { // pakai UPDATE CASE atau tambah row
                paketStockSetSql += " WHEN " + komponen_paket_id.get(b) + " THEN " + stokSisa + ( lebih_stok > 0 ? "+stok-" + stokSisa : "" );
                this.owner.filterText += ", "+komponen_paket_id.get(b);
              } else {
                // Otherwise a new table row is added for the drawn id, with the quantity in column
                // 3, the shared name in column 1 and the code from keyLookup in column 0.
                retail.add_row(this.owner.table);
                this.owner.itemTable.setValueAt( stokSisa, this.owner.itemTable.getRowCount()-1, 3 );
                this.owner.itemTable.setValueAt( myValue, this.owner.itemTable.getRowCount()-1, 1 );
                this.owner.itemTable.setValueAt( this.owner.keyLookup.my_string_of_key( komponen_paket_id.get(b) ), this.owner.itemTable.getRowCount()-1, 0 );
                if ( this.owner.itemTable.getIntAt(this.owner.itemTable.getRowCount()-1, 5) == 0 && this.owner.itemTable.getStringAt(this.owner.itemTable.getRowCount()-1,1).equals(myValue) ) {
                  this.owner.itemTable.setValueAt( myValue+".", this.owner.itemTable.getRowCount()-1, 1 ); // diubah dulu agar perubahan nama terdeteksi
                  this.owner.itemTable.setValueAt( myValue, this.owner.itemTable.getRowCount()-1, 1 );
                }
              }
            }
            // The fragments are prefixed with this row's own id and stock, giving e.g. "WHEN 5
            // THEN 1 WHEN 7 THEN 3", and placed before any earlier searchText, so later rows'
            // fragments come first.
            if ( paketStockSetSql.length() > 0 ) {
              this.owner.searchText =
                "       WHEN " + db_kode + " THEN "+komponen_paket_stok.get(a_idx)+
                paketStockSetSql +
                this.owner.searchText;
            }
            // With autoRemoveEmpty a row whose id had no stock is removed and a-- keeps the loop
            // on the row that slid into its index; otherwise its quantity becomes the stock its id
            // holds.
            if ( this.owner.autoRemoveEmpty ) {
              if ( komponen_paket_stok.get(a_idx) == 0 ) {
                this.owner.itemTable.removeRow(a);
                a--;
              }
              else
                this.owner.itemTable.setValueAt(komponen_paket_stok.get(a_idx).intValue(),a,3);
            }
            if ( this.owner.Bsimpan.isEnabled() )
              this.owner.Bsimpan.setEnabled(false);
          }
          //pengurangan stok
          komponen_paket_stok.set(a_idx, komponen_paket_stok.get(a_idx).intValue()-selisih_qty );
        }
      }
    }
    retail.db.rs.close();
  } catch ( Exception ex ) {
    // On any parse or read error the result set is closed if possible and the save stops with the
    // exception text.
    try { retail.db.rs.close(); } catch ( Exception ex2 ) {}
    this.owner.showSaveError(translate("\nMaaf, Data \"Stok\" Gagal diinisiasi!\n\n\n(")+ex+")");
    return;
  }
  
}

// The drawer opens only if openDrawerBeforeSave is set: the Epson kick is used when "Aktifkan
// Drawer" equals "ya" in any case, otherwise the generic opener only when Bprint reports
// printerReady.
if ( this.owner.openDrawerBeforeSave )
{
  if ( retail.convert_null(retail.setting.get("Aktifkan Drawer")).toLowerCase().equals("ya") )
    Epson.kickCashDrawer();
  else if ( this.owner.Bprint.printerReady )
    retail.open_cash_drawer();
}
// Reached only after every check above passed.
this.owner.resetForm();
}};
