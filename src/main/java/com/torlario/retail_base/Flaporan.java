package com.torlario.retail_base;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

// SKELETON: replaced by the full class (issue 5)
public class Flaporan extends JDialog {
    public static JTable table;
    db_connection db = retail.db;
    JScrollPane scrollpane = new JScrollPane();
    Date Dstart_date = new Date(), Dstop_date = new Date();
    int user_selected = -13;
    JCdb Cuser;
    public JButton Brefresh;
    public JBexport_xls Bexport_xls;
    public JBprint Bprint;
    JLabel Ldisc_item, Lsub_total, Ldiskon, Lppn, Ltotal, Lgambar;
    JLabel Tdisc_item, Tsub_total, Tdiskon, Tppn, Ttotal;
    int qty_divisor = 1;
    String barang_ids = "", qty_expr, stok_awal;
    JTextField Tkode_barang, Tnama_barang;
    JLabel Lkode_barang, Lnama_barang;
    JButton Bbarang;

    Flaporan(Window owner, String title) { this("Petugas", owner, title); }
    Flaporan(String filterLabel, Window owner, String title) { this(filterLabel, owner, title, ""); }
    Flaporan(String filterLabel, Window owner, String title, String message) { this(filterLabel, owner, title, message, retail.db); }
    Flaporan(String filterLabel, Window owner, String title, String message, db_connection db) { super(owner, title, Dialog.ModalityType.APPLICATION_MODAL); this.db = db; }

    public String get_sql() { return ""; }
    public void init_table() {}
    public Object[][] table_summary() { return new Object[0][]; }
    public Object[][] title_header() { return new Object[][] { { getTitle() } }; }
}
