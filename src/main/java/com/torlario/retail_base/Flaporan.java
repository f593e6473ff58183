package com.torlario.retail_base;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXDatePicker;

/*
============================
     LAPORAN CLASS DASAR
============================
*/
/**
 * Base of every report: a date range and a user/customer/supplier filter over a table whose
 * columns and query come from the subclass's init_table() and get_sql(), with a summary row of
 * five sums. Brefresh is the "Lihat" action; the first load runs when the dialog opens.
 */
public class Flaporan extends JDialog {

    /** The table of the report shown last; JBprint and JBexport_xls read it by reflection. */
    public static JTable table;

    /** The report model: retail.db unless a connection is given. */
    db_connection db;
    JScrollPane scrollpane;
    /**
     * refresh() replaces these only with non-null picker dates, so a cleared picker keeps the last
     * date used.
     */
    Date Dstart_date, Dstop_date;
    /** -13 means no filter, otherwise the id of the item chosen in Cuser. */
    int user_selected = -13;
    JCdb Cuser;
    public JButton Brefresh;
    public JBexport_xls Bexport_xls;
    public JBprint Bprint;
    JLabel Ldisc_item, Lsub_total, Ldiskon, Lppn, Ltotal, Lgambar;
    JTextField Tdisc_item, Tsub_total, Tdiskon, Tppn, Ttotal;
    /** Quantities are stored scaled by 10^qty_decimal_places. */
    int qty_divisor;

    // kartu stok (StockCardOpener)
    String barang_ids = "", qty_expr, stok_awal;
    JTextField Tkode_barang, Tnama_barang;
    JLabel Lkode_barang, Lnama_barang;
    JButton Bbarang;

    private String report_title, filter_label, layout_key;
    private JXDatePicker start_picker, stop_picker;
    private JBkeluar closeButton;

    /*
    ==============
    CONSTUCTORS
    ==============
    */

    Flaporan(Window owner, String title) {
        this("Petugas", owner, title);
    }

    Flaporan(String filter_label, Window owner, String title) {
        this(filter_label, owner, title, "");
    }

    Flaporan(String filter_label, Window owner, String title, String message) {
        // Uses the shared retail.db. The main constructor resets its column settings left by an
        // earlier report.
        this(filter_label, owner, title, message, retail.db);
    }

    /**
     * The owner may be null. init_table() runs here, get_sql() only when the rows are loaded (on
     * opening and on every Brefresh), so subclasses may set their own fields after super().
     */
    Flaporan(String filter_label, Window owner, String title, String message, db_connection db) {
        // The title reads app name, " - ", the translated report title, "   ::   Petugas: " and
        // the user's name.
        super(owner, retail.app_name + " - " + retail.translate_title(title) + retail.translate_title("   ::   Petugas: ") + retail.nama,
                Dialog.ModalityType.APPLICATION_MODAL);
        this.db = db;
        this.report_title = title;
        this.filter_label = filter_label;
        // For example, 2 decimal places give 100, so a stored 150 is 1.5.
        qty_divisor = (int) Math.pow(10, retail.qty_decimal_places);

        setIconImage(retail.app_icon);
        // The panel has no layout manager and every position below comes from w and h, so the
        // bounds must be set before they are read.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        JPanel panel = new JPanel(null);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), retail.translate_title("Laporan " + title))));
        getContentPane().add(panel);
        int w = getWidth(), h = getHeight();

        /*=====================
         FILTER HEADER
        ======================*/
        JLabel Ltanggal = new JLabel(retail.translate_lower_title("Tanggal"), SwingConstants.RIGHT);
        Ltanggal.setBounds(20, 35, 70, 35);
        panel.add(Ltanggal);
        start_picker = date_picker(Ltanggal.getX() + Ltanggal.getWidth() + 10);
        panel.add(start_picker);
        Ltanggal.setLabelFor(start_picker);
        Ltanggal.setDisplayedMnemonic('G');
        JLabel Lsd = new JLabel(retail.translate_plain("s/d"), SwingConstants.CENTER);
        Lsd.setBounds(start_picker.getX() + start_picker.getWidth(), 35, 35, 35);
        panel.add(Lsd);
        stop_picker = date_picker(Lsd.getX() + Lsd.getWidth());
        panel.add(stop_picker);

        JLabel Luser = new JLabel(retail.translate_lower_title(filter_label), SwingConstants.RIGHT);
        Luser.setBounds(stop_picker.getX() + stop_picker.getWidth() + 10, 35, 90, 35);
        panel.add(Luser);
        // "Petugas" lists the users, any other label the table of report_filter_column
        Cuser = new JCdb(filter_label.equals("Petugas") ? "SELECT id, username FROM user ORDER BY id"
                : "SELECT id, name FROM " + retail.report_filter_column + " ORDER BY id");
        // -13 is the no-filter id that user_selected starts with and get_sql() checks for.
        Cuser.insertItemAt(new jcdb_item(-13, retail.translate_title("Semua")), 0);
        Cuser.setSelectedIndex(0);
        Cuser.setBounds(Luser.getX() + Luser.getWidth() + 10, 35, 200, 35);
        panel.add(Cuser);
        Luser.setLabelFor(Cuser);
        Luser.setDisplayedMnemonic('U');

        Brefresh = new JButton(retail.translate_plain("F5 - lihat"), new ImageIcon("img/view-refresh.png"));
        Brefresh.setIconTextGap(7);
        Brefresh.setMnemonic('L');
        Brefresh.setBounds(Cuser.getX() + Cuser.getWidth() + 10, 35, 118, 35);
        Brefresh.addFocusListener(retail.button_focus_listener);
        panel.add(Brefresh);

        /*=====================
         TABLE AND SUMMARY
        ======================*/
        scrollpane = new JScrollPane();
        // Leaves 160 px on the right for the 150 px image and 200 px below for the summary and
        // buttons.
        scrollpane.setBounds(20, 80, w - 40 - 160, h - 80 - 200);
        scrollpane.setBorder(BorderFactory.createRaisedBevelBorder());
        panel.add(scrollpane);

        Lgambar = new JLabel("", SwingConstants.CENTER);
        Lgambar.setBounds(w - 20 - 150, 80, 150, 150);
        panel.add(Lgambar);

        // Summary pairs sit 15 px under the table and step 240 px: a 90 px label, 10 px gap, 130
        // px field and 10 px gap.
        int y = scrollpane.getY() + scrollpane.getHeight() + 15, x = 20;
        Ldisc_item = summary_label(retail.translate_lower_title("Disc. Item"), x, y, panel);
        Tdisc_item = summary_field(Ldisc_item, panel);
        Lsub_total = summary_label(retail.translate_lower_title("Sub Total"), x += 240, y, panel);
        Tsub_total = summary_field(Lsub_total, panel);
        Ldiskon = summary_label(retail.translate_lower_title("Diskon"), x += 240, y, panel);
        Tdiskon = summary_field(Ldiskon, panel);
        Lppn = summary_label(retail.translate_plain("PPN"), x += 240, y, panel);
        Tppn = summary_field(Lppn, panel);
        Ltotal = summary_label(retail.translate_lower_title("Total"), x += 240, y, panel);
        Ttotal = summary_field(Ltotal, panel);

        // no default range is given by any caller: today
        Dstart_date = new Date();
        Dstop_date = new Date();

        // Cleared so init_table() starts without types, editors or precisions left by a report
        // that shared this db.
        db.col_type = null;
        db.col_editor = null;
        db.col_precision = null;
        // Must follow the scrollpane's setBounds, because the base init_table() sizes the item
        // column from its width.
        init_table();
        build_table();
        scrollpane.setViewportView(table);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // gambar is column 7 of every report
                int r = table.getSelectedRow();
                // Skipped while the selection is still changing, with no row selected, or when the
                // image label is hidden.
                if (evt.getValueIsAdjusting() || r < 0 || !Lgambar.isVisible()) return;
                // The view row is mapped to the model row, since db is read by model index.
                String gambar = db.getStringAt(table.convertRowIndexToModel(r), 7).trim();
                Lgambar.setIcon(null);
                if (!gambar.isEmpty()) retail.load_image(Lgambar, gambar);
            }
        });

        start_picker.setDate(Dstart_date);
        stop_picker.setDate(Dstop_date);
        // the column layout saved for this report, as Fedit keeps one per table
        layout_key = retail.load_table_layout("Laporan " + title);

        /*=====================
         BUTTONS
        ======================*/
        closeButton = new JBkeluar(this);
        panel.add(closeButton);
        Bprint = new JBprint(this);
        Bprint.setBounds(closeButton.getX() - closeButton.getWidth() - 20, closeButton.getY(), closeButton.getWidth(), closeButton.getHeight());
        panel.add(Bprint);
        Bexport_xls = new JBexport_xls(this);
        Bexport_xls.setBounds(Bprint.getX() - Bprint.getWidth() - 5, Bprint.getY(), Bprint.getWidth(), Bprint.getHeight());
        panel.add(Bexport_xls);

        Brefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refresh();
            }
        });
        ActionListener closeAction = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close();
            }
        };
        closeButton.addActionListener(closeAction);
        retail.hook_dialog_close(this, closeAction);
        // Closing the window goes through the close button, so the layout is saved on every way of
        // closing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent evt) {
                Brefresh.doClick();
            }

            @Override
            public void windowClosing(WindowEvent evt) {
                closeButton.doClick();
            }
        });
        setResizable(false);
        retail.apply_table_layout(layout_key, table);
    }

    private JXDatePicker date_picker(int x) {
        JXDatePicker p = new JXDatePicker(new Date());
        p.setFont(new Font("Book Antigua", Font.PLAIN, 12));
        p.getEditor().setMargin(new Insets(0, 7, 0, 0));
        // Typed dates must be dd-MM-yyyy, for example 05-03-2024.
        p.setFormats(new DateFormat[] { new SimpleDateFormat("dd-MM-yyyy") });
        p.setLinkDay(new Date(), retail.translate_plain("Hari ini") + ": {0, date, EEEE, dd-MM-yyyy}");
        p.setBounds(x, 38, 150, 29);
        return p;
    }

    private static JLabel summary_label(String text, int x, int y, JPanel panel) {
        JLabel l = new JLabel(text, SwingConstants.RIGHT);
        l.setBounds(x, y, 90, 30);
        panel.add(l);
        return l;
    }

    private static JTextField summary_field(JLabel l, JPanel panel) {
        JTextField t = new JTextField("0");
        t.setEditable(false);
        t.setHorizontalAlignment(JTextField.RIGHT);
        t.setBackground(retail.highlight_color);
        t.setBounds(l.getX() + l.getWidth() + 10, l.getY(), 130, l.getHeight());
        panel.add(t);
        return t;
    }

    /**
     * The table over db with its columns, editors and renderers set up from the col_* arrays
     * before any row is read; the loads keep them.
     */
    private void build_table() {
        // the rows of an earlier query do not fit these columns
        db.setRowCount(0);
        // Assigning the static field makes this the table that print and export read, even if
        // another report is open.
        table = new JTable(db);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSurrendersFocusOnKeystroke(true);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setRowHeight(32);
        // with instalments the status column of the settlement report pays them
        if (retail.convert_null(retail.setting.get("Aktifkan Cicilan")).toLowerCase().equals("ya") && db.col_label.length > 14 && db.col_label[14].equals("lunas ")) {
            lunas_Button_CellEditor lunas = new lunas_Button_CellEditor();
            table.getColumnModel().getColumn(14).setCellRenderer(lunas);
            table.getColumnModel().getColumn(14).setCellEditor(lunas);
        }
        // init_columns() reads this column model, so it must be set just before.
        db.column_model = table.getColumnModel();
        db.init_columns();
    }

    /*
    ===============
    METHODS
    ===============
    */

    /** The "Lihat" action: reads the filter, then runs get_sql() anew and sums the rows. */
    void refresh() {
        // Any open edit is finished before the rows are replaced.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        if (start_picker.getDate() != null) Dstart_date = start_picker.getDate();
        if (stop_picker.getDate() != null) Dstop_date = stop_picker.getDate();
        jcdb_item item = (jcdb_item) Cuser.getSelectedItem();
        // No selection counts as no filter.
        user_selected = item == null ? -13 : item.get_id();

        String sql = get_sql();
        // "msg:<text>:<title>" asks the user for something instead of reading rows
        if (sql.startsWith("msg:")) {
            // "msg:Pilih barang:Info" shows "Pilih barang" titled "Info". The text ends at the
            // last colon, so the text may contain colons but the title may not.
            JOptionPane.showMessageDialog(this, sql.substring(4, sql.lastIndexOf(":")), sql.substring(sql.lastIndexOf(":") + 1),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // an empty query: its reason was shown already
        if (sql.isEmpty()) return;

        // rs stays open for the names of the query's columns
        db.exec(sql, null, true, true);
        if (!db.err_msg.equals("")) {
            JOptionPane.showMessageDialog(this, db.err_msg, retail.translate_title("Pembacaan Laporan " + report_title + " Gagal"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // the column the query names diskon (its labels may call another one so)
        int diskon_column = -1;
        try {
            // Scanned from the last column down, so with several columns labelled diskon the
            // leftmost wins. i - 1 turns the 1-based JDBC index into a 0-based model column.
            for (int i = db.rs.getMetaData().getColumnCount(); i > 0; i--) {
                if (db.rs.getMetaData().getColumnLabel(i).equals("diskon")) diskon_column = i - 1;
            }
            // Any failure here leaves diskon_column at -1, and Disc. Item then shows 0.
            db.rs.close();
        } catch (Exception e) {
        }
        // An invoice's later lines repeat its own values (from column 10 on: tax, discount, sub
        // total, partner and the settlement's status, amount and dates); they stay on its first
        // line only, so they count once and the settlement sees the later lines empty.
        if (db.col_label[0].equals("no._faktur"))
            for (int r = db.getRowCount() - 1; r > 0; r--)
                if (!db.getStringAt(r, 0).isEmpty() && db.getStringAt(r, 0).equals(db.getStringAt(r - 1, 0)))
                    for (int c = 10; c < db.getColumnCount(); c++)
                        if (db.getStringAt(r, c).equals(db.getStringAt(r - 1, c))) db.setValueAt("", r, c);
        // Runs after the blanking, so repeated invoice values are summed only once.
        summarize(diskon_column);
    }

    /**
     * Disc. item is the sum of the query's column diskon, sub total, diskon, ppn and total those
     * of columns 12, 11, 10 and 9.
     */
    private void summarize(int diskon_column) {
        // Sums are kept in long so large totals do not overflow int.
        long[] sum = new long[5];
        for (int r = 0; r < db.getRowCount(); r++) {
            if (diskon_column >= 0) sum[0] += db.getIntAt(r, diskon_column);
            sum[1] += db.getIntAt(r, 12);
            sum[2] += db.getIntAt(r, 11);
            sum[3] += db.getIntAt(r, 10);
            sum[4] += db.getIntAt(r, 9);
        }
        Tdisc_item.setText(retail.format_long_places(sum[0], 0));
        Tsub_total.setText(retail.format_long_places(sum[1], 0));
        Tdiskon.setText(retail.format_long_places(sum[2], 0));
        Tppn.setText(retail.format_long_places(sum[3], 0));
        Ttotal.setText(retail.format_long_places(sum[4], 0));
    }

    void close() {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        // The layout is saved on every close, before the shared db is reset.
        retail.save_table_layout(layout_key, db.col_names, table);
        // the rows stay readable; the next user of a shared db takes its columns from its query
        db.col_label = null;
        dispose();
    }

    /** The query of the sales report; other reports override it or rewrite its text. */
    public String get_sql() {
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
        // the invoice values only on an invoice's first line, so each invoice is summed once
        String first_line = "IF( ROW_NUMBER() OVER ( PARTITION BY i.faktur_id ORDER BY i.no )=1, ";
        return " SELECT f.no_faktur, f.tgl_faktur, brg.code, brg.name"
                + ", IF( i.banyak=0, 0, CAST( ROUND( (i.total+i.diskon)/i.banyak ) AS SIGNED ) ) AS harga, i.banyak, i.diskon, brg.gambar, i.total AS i_total"
                + ", " + first_line + "f.total, 0 ) AS total_faktur, " + first_line + "f.ppn, 0 ) AS ppn"
                + ", " + first_line + "f.diskon, 0 ) AS potongan, " + first_line + "f.sub_total, 0 ) AS sub_total, p.name AS pelanggan"
                + " FROM jual i INNER JOIN jual_faktur f ON i.faktur_id=f.id"
                + " LEFT JOIN barang brg ON i.barang_id=brg.id"
                + " LEFT JOIN pelanggan p ON f.pelanggan_id=p.id"
                + " WHERE tgl_faktur BETWEEN '" + date_format.format(Dstart_date) + "' AND '" + date_format.format(Dstop_date) + " 23:59:59'"
                + (user_selected == -13 ? "" : " AND user_id = " + user_selected)
                + " ORDER BY i.faktur_id, i.no";
    }

    /** The 14 columns of get_sql(). */
    public void init_table() {
        // The item column takes the width the others leave: the scrollpane width minus 15 minus
        // 860 for the rest. A 1146 px scrollpane leaves 271. Columns 7, 10, 11 and 12 get 0.
        db.col_width = new int[] { -110, -95, -125, -(scrollpane.getWidth() - 15 - 110 - 95 - 125 - 85 - 65 - 50 - 90 - 90 - 150), -85, -65, -50, 0, -90, -90, 0, 0, 0, -150 };
        // Keep this order: refresh() checks label 0 for "no._faktur", summarize() reads columns 9
        // to 12, and the image comes from column 7.
        db.col_label = new String[] { "no._faktur", "tanggal", "kode", "item", "harga", "banyak", "disc.", "gambar", "total", "total_faktur", "ppn", "diskon_faktur", "sub_total", "pelanggan" };
        // One type per label, 14 of each.
        db.col_type = new int[] { Types.VARCHAR, Types.DATE, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.SMALLINT, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR };
    }

    /** One row per visible summary pair. */
    public Object[][] table_summary() {
        JLabel[] labels = { Ldisc_item, Lsub_total, Ldiskon, Lppn, Ltotal };
        JTextField[] values = { Tdisc_item, Tsub_total, Tdiskon, Tppn, Ttotal };
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = 0; i < labels.length; i++) {
            // Pairs whose label is hidden are left out, so hiding a label drops its sum from the
            // summary.
            if (labels[i].isVisible()) rows.add(new Object[] { labels[i].getText(), ":  ", values[i].getText() });
        }
        return rows.toArray(new Object[0][]);
    }

    /** The report title, the period and the chosen filter. */
    public Object[][] title_header() {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        return new Object[][] {
                { retail.translate_title(report_title) },
                { retail.translate_lower_title("Periode"), ":  " + f.format(Dstart_date) + " " + retail.translate_plain("s/d") + " " + f.format(Dstop_date) },
                { retail.translate_lower_title(filter_label), ":  " + Cuser.getSelectedItem() } };
    }
}
