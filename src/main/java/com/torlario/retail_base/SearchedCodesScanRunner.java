/*
 * Scans codes picked in the item search into the first column of the given row.
 */
package com.torlario.retail_base;

class SearchedCodesScanRunner implements Runnable {
   
   private String code;
   private int row;
   private ItemSearchOpener owner;
   
   SearchedCodesScanRunner(ItemSearchOpener listener, String code, int row)
   {
        owner = listener;
        this.code = code;
        this.row = row;
   }

    /**
     * The cast requires the active editor to be a combo_db_CellEditor. The fifth argument is 1
     * when the Versi setting starts with "3" and 1000 otherwise. The last argument is true only
     * for the table's last row, and only when hak_akses lists 'Otomatis Tambah Baris di Fitur
     * Transaksi' or "Prefer Barcode" is not ya.
     */
    @Override
    public void run()
    {
        ((combo_db_CellEditor)owner.form.table.getCellEditor()).scanCodeAt(code, owner.form.table, row, owner.form.table.convertColumnIndexToView(0), retail.convert_null(retail.setting.get("Versi")).toLowerCase().startsWith("3") ? 1 : 1000, Boolean.valueOf(row == owner.form.table.getRowCount() - 1 && (retail.hak_akses.indexOf("'Otomatis Tambah Baris di Fitur Transaksi'") >= 0 || !retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya"))));
    }
}
