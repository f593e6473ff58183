package com.torlario.retail_base;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The database connection (one JDBC connection and statement per instance, opened on the first
 * exec) and the table model of the grids filled from it or typed into.
 */
public class db_connection extends DefaultTableModel {
    /** The configuration file's values (retail.read_cfg). */
    public static Map<String, String> cfg = new HashMap<String, String>();
    /**
     * The first result set of the last exec, or null when there was none. After a fill with
     * keep_rs false, it is closed but still set.
     */
    public ResultSet rs;
    /** The constant "" after a successful exec (Flogin compares the reference), else the reason. */
    public String err_msg = "";
    /** Per model column: width (> 0 editable, < 0 read-only, 0 hidden), java.sql.Types code, digits/characters. */
    public int[] col_width, col_type, col_precision;
    /** Per model column: null or the JCdb whose names the cells show. */
    public JComponent[] col_editor;
    /** col_label: the column set of in-memory and report models; col_names = field_names: the field names. */
    public String[] col_label, col_names, field_names;
    /**
     * Maps a name to a model index: col_names first, then any result labels not already present.
     */
    public Map<String, Integer> col_index = new HashMap<String, Integer>();
    public TableColumnModel column_model;
    /**
     * last_sql_read is the latest query. last_sql_read_orig keeps the first query read for the
     * current table_name.
     */
    public String last_sql_read = "", last_sql_read_orig = "", table_name = "";
    /** Only guards the passwords of the configuration file. */
    public String encryptionKey = "konfigurasi-toko";

    /**
     * Used only to decide whether zero changed rows is an error. Any of these words anywhere in
     * the script counts.
     */
    private static final Pattern DML = Pattern.compile("\\b(INSERT|UPDATE|DELETE|REPLACE)\\b", Pattern.CASE_INSENSITIVE);
    private Connection con;
    private Statement st;
    /** The table's own column names of the last fill (labels may be aliases). */
    private String[] db_cols;
    /** Columns that identify a row of table_name, found on the first write after a fill. */
    private int[] key;
    /** Set by a fill; only such a model writes its edits back. */
    private boolean filled = false;
    /** Rows added after the fill and not inserted yet. */
    private final Set<Vector> new_rows = Collections.newSetFromMap(new IdentityHashMap<Vector, Boolean>());
    /** TableColumns that already got their width, editor and renderer. */
    private final Set<TableColumn> configured = Collections.newSetFromMap(new WeakHashMap<TableColumn, Boolean>());

    /**
     * An empty model; its columns come from the first fill or from col_label.
     */
    public db_connection() {
    }

    /** An in-memory model for the named table. */
    public db_connection(String table_name) {
        this.table_name = table_name;
    }

    // =========================================================================================
    // JDBC
    // =========================================================================================

    public void exec(String sql) {
        // keep_rs true and no fill: the caller reads rs itself.
        exec(sql, null, true, false);
    }

    public void exec(String sql, String[] params, boolean keep_rs) {
        exec(sql, params, keep_rs, false);
    }

    /**
     * Runs sql (several statements allowed) with params bound as strings. rs is the first result
     * set; fill loads it into the model. Never throws: err_msg tells what went wrong.
     */
    public void exec(String sql, String[] params, boolean keep_rs, boolean fill) {
        // Reset first, so a message from an earlier call never survives a new one.
        err_msg = "";
        // Closing here means the rs from a previous call is gone after every exec, including a
        // failed one.
        close_statement();
        try {
            // The connection opens on first use and again whenever it is closed; the password is
            // decrypted with encryptionKey.
            if (con == null || con.isClosed()) {
                // allowMultiQueries lets one exec run several statements. Zero dates arrive as
                // null, which to_cell turns into new Date(0).
                con = DriverManager.getConnection("jdbc:" + cfg.get("dbms") + "://" + cfg.get("host") + ":" + cfg.get("socket") + "/" + cfg.get("database")
                        + "?allowMultiQueries=true&zeroDateTimeBehavior=CONVERT_TO_NULL&connectionCollation=utf8_general_ci&tinyInt1isBit=false"
                        + "&jdbcCompliantTruncation=false&sessionVariables=sql_mode='NO_ENGINE_SUBSTITUTION'",
                        cfg.get("user"), decrypt(cfg.get("password"), encryptionKey));
            }
            boolean is_rs;
            if (params == null) {
                st = con.createStatement();
                is_rs = st.execute(sql);
            } else {
                PreparedStatement ps = con.prepareStatement(sql);
                st = ps;
                // JDBC indexes start at 1. Every value is bound as a string, and the server
                // converts it.
                for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
                is_rs = ps.execute();
            }
            // every statement of a script runs, so an error in a later one reaches err_msg
            boolean any_rs = false;
            long changed = 0;
            while (true) {
                if (is_rs) {
                    any_rs = true;
                    // Only the first result set is kept. KEEP_CURRENT_RESULT leaves it open while
                    // later results are stepped over.
                    if (rs == null) rs = st.getResultSet();
                } else {
                    int n = st.getUpdateCount();
                    // An update count of -1 with no result set means the script has no more
                    // results.
                    if (n == -1) break;
                    changed += n;
                }
                is_rs = st.getMoreResults(Statement.KEEP_CURRENT_RESULT);
            }
            // For example, an UPDATE matching no row becomes an error. A script that returned any
            // result set never does.
            if (!any_rs && changed == 0 && DML.matcher(sql).find())
                err_msg = retail.translate_plain("\nMaaf, ") + retail.translate_plain("tidak ada data yang bisa diupdate") + "!\n\n\n";
            // With no result set, the model keeps its rows and columns.
            if (fill && rs != null) {
                fill(sql);
                if (!keep_rs) rs.close();
            }
        } catch (Exception e) {
            // Some exceptions carry no message; toString then still gives the class name.
            err_msg = e.getMessage() == null || e.getMessage().isEmpty() ? e.toString() : e.getMessage();
        }
    }

    /**
     * Close errors are ignored, and both fields end up null either way.
     */
    private void close_statement() {
        try {
            if (rs != null) rs.close();
        } catch (Exception e) {
        }
        try {
            if (st != null) st.close();
        } catch (Exception e) {
        }
        rs = null;
        st = null;
    }

    /** Releases the result, the statement, the connection and the model; the next exec reconnects. */
    public void close() {
        close(true);
    }

    /**
     * reset_model false drops only the statement and the connection, keeping rows, columns and
     * table_name.
     */
    public void close(boolean reset_model) {
        close_statement();
        try {
            if (con != null) con.close();
        } catch (Exception e) {
        }
        con = null;
        if (!reset_model) return;
        filled = false;
        key = null;
        db_cols = null;
        new_rows.clear();
        col_width = col_type = col_precision = null;
        col_editor = null;
        col_label = col_names = field_names = null;
        col_index = new HashMap<String, Integer>();
        column_model = null;
        last_sql_read = last_sql_read_orig = table_name = "";
        // Empty rows and headers fire a structure change, so a bound JTable rebuilds its columns.
        setDataVector(new Vector<Vector>(), new Vector<Object>());
    }

    /**
     * plain is encoded as UTF-8. The result is Base64 text, the form that decrypt expects.
     */
    public String encrypt(char[] plain, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(new String(plain).getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String cipher, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is cut or zero-padded to 16 UTF-8 bytes, which always gives AES-128. For
        // example, a 20-byte key loses its last 4 bytes.
        c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return c;
    }

    // =========================================================================================
    // Table model: filling and columns
    // =========================================================================================

    /** Copies rs into the model; the TableColumns are rebuilt only when the column set changed. */
    private void fill(String sql) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        String[] labels = new String[n], cols = new String[n];
        // the caller's types and precisions win; types read again (col_type null) bring their precisions
        boolean types = col_type == null, precisions = types || col_precision == null;
        if (types) col_type = new int[n];
        if (precisions) col_precision = new int[n];
        for (int i = 0; i < n; i++) {
            labels[i] = md.getColumnLabel(i + 1);
            cols[i] = md.getColumnName(i + 1);
            if (types) col_type[i] = md.getColumnType(i + 1);
            if (precisions) col_precision[i] = md.getPrecision(i + 1);
        }
        // With col_label, count follows the labels. With 5 labels and 3 result columns, cells 3
        // and 4 come from to_cell(c, null): 0 or "" by class.
        int count = col_label != null ? col_label.length : n;
        Vector<Vector> rows = new Vector<Vector>();
        while (rs.next()) {
            Vector<Object> row = new Vector<Object>(count);
            for (int c = 0; c < count; c++) row.add(c < n ? read(c) : to_cell(c, null));
            rows.add(row);
        }
        db_cols = cols;
        names(labels);
        Vector<Object> headers = new Vector<Object>();
        for (int c = 0; c < count; c++) headers.add(header(col_label != null ? col_label[c] : labels[c]));
        // Same count and same headers keep the existing TableColumns with their widths and
        // editors; only the data is swapped.
        boolean same = getColumnCount() == count && (column_model == null || column_model.getColumnCount() == count);
        for (int c = 0; same && c < count; c++) same = headers.get(c).equals(getColumnName(c));
        // Unsaved-row tracking and the key are reset, because the rows are new and the table may
        // have changed.
        new_rows.clear();
        key = null;
        if (same) {
            dataVector = rows;
            fireTableDataChanged();
        } else setDataVector(rows, headers);
        init_columns();

        // Only an upper-case " FROM " with spaces sets a table name. Otherwise table_name becomes
        // "" and the model stops writing.
        String table = sql.contains(" FROM ") ? retail.remove_after(" ", retail.remove_before(" FROM ", sql).trim()) : "";
        // last_sql_read_orig is replaced only on the first fill or when the table changes, so
        // rereads of one table keep the first query.
        if (last_sql_read_orig.isEmpty() || !table.equals(table_name)) last_sql_read_orig = sql;
        last_sql_read = sql;
        table_name = table;
        filled = true;
    }

    /** Reads column c of the current row: JCdb ids become names, no value is null. */
    private Object read(int c) throws SQLException {
        int t = type(c);
        JCdb combo = combo(c);
        // Columns showing JCdb names are read as text, even when their type is a date.
        if (combo == null && (t == Types.DATE || t == Types.TIMESTAMP)) {
            try {
                return to_cell(c, t == Types.DATE ? rs.getDate(c + 1) : rs.getTimestamp(c + 1));
            } catch (SQLException e) {
                // not a date after all: read as text
            }
        }
        String s = rs.getString(c + 1);
        // Only an integer of up to 9 digits is looked up as a JCdb key, which always fits an int.
        // For example, "12" shows the name stored under key 12.
        if (combo != null && s != null && s.trim().matches("-?\\d{1,9}")) return combo.my_string_of_key(Integer.parseInt(s.trim()));
        return to_cell(c, s);
    }

    /** col_names, field_names and col_index: col_label when set, else the result's labels. */
    private void names(String[] labels) {
        col_names = col_label != null ? col_label : labels;
        field_names = col_names;
        col_index = new HashMap<String, Integer>();
        for (int i = 0; i < col_names.length; i++) col_index.put(col_names[i], i);
        // A label is added only where its name is free, so col_label names win. labels null, as
        // from getColumnCount, adds none.
        if (labels != null) for (int i = 0; i < labels.length; i++) col_index.putIfAbsent(labels[i], i);
    }

    private static String header(String label) {
        // Underscores become spaces before title case and translation, so "harga_jual" starts as
        // "harga jual".
        return retail.translate_title(retail.toTitleCase(label.replace("_", " ")));
    }

    /**
     * Gives each TableColumn of column_model not set up yet its width, editor and renderer from
     * the col_* arrays. A fill does this itself; a model whose columns come from col_label
     * (reports, transaction tables) calls it once column_model is set, before any fill.
     */
    public void init_columns() {
        if (column_model == null) return;
        // col_label set after the JTable was made: let the table build its columns
        if (column_model.getColumnCount() != getColumnCount()) fireTableStructureChanged();
        for (int v = 0; v < column_model.getColumnCount(); v++) {
            TableColumn tc = column_model.getColumn(v);
            // add returns false for a column already set up. Weak keys let discarded TableColumns
            // be collected.
            if (!configured.add(tc)) continue;
            int c = tc.getModelIndex(), t = type(c);
            JCdb combo = combo(c);
            if (col_width != null && c < col_width.length) {
                int w = Math.abs(col_width[c]);
                // Width 0 hides a column, and a minimum of 0 lets it shrink fully. A width of -80
                // shows a read-only column 80 wide.
                if (w == 0) tc.setMinWidth(0);
                tc.setPreferredWidth(w);
                tc.setWidth(w);
            }
            // An editor or renderer set beforehand is kept.
            if (tc.getCellEditor() == null) {
                if (combo != null) tc.setCellEditor(new combo_db_CellEditor(combo));
                else if (isCellEditable(0, c)) tc.setCellEditor(new filtered_text_CellEditor(pattern(c)));
            }
            if (tc.getCellRenderer() == null && combo == null) {
                if (t == Types.DATE || t == Types.TIMESTAMP) tc.setCellRenderer(new DateCellRenderer());
                else if (t == Types.TIME) tc.setCellRenderer(new TimeCellRenderer());
                else if (t == Types.SMALLINT) tc.setCellRenderer(new QuantityCellRenderer());
                else if (getColumnClass(c) != String.class) tc.setCellRenderer(retail.number_renderer);
            }
        }
    }

    /** The editor's input pattern, in the form PatternFilter and filtered_text_CellEditor read. */
    private String pattern(int c) {
        int t = type(c);
        boolean number = getColumnClass(c) == Integer.class || getColumnClass(c) == Long.class;
        // Without a precision, numbers allow 9 digits and text 255 characters.
        int p = col_precision != null && c < col_precision.length && col_precision[c] > 0 ? col_precision[c] : number ? 9 : 255;
        if (!number || t == Types.DATE || t == Types.TIMESTAMP) return ".{0," + p + "}";
        String sep = "[" + retail.decimal_separator + "]?";
        // For example, with quantity decimals on and 2 places, precision 5 gives \d{0,5}, an
        // optional separator, then \d{0,2}$.
        if (t == Types.SMALLINT) return "\\d{0," + p + "}" + (retail.qty_has_decimals ? sep + "\\d{0," + retail.qty_decimal_places + "}$" : "");
        // Price columns named harga_jual… with a margin mode accept a leading + and a trailing %,
        // but no minus sign.
        boolean margin = col_names != null && c < col_names.length && col_names[c].startsWith("harga_jual") && retail.margin_input_mode.length() > 0;
        String tail = (retail.amount_has_decimals ? sep + "[0-9]{0,2}" : "") + (margin ? "([%]){0,1}" : "");
        // Precision 5 without decimals or margin gives ^-?\d{0,5} with no closing $. Amount
        // decimals add the separator, [0-9]{0,2} and $.
        return (margin ? "^\\+?" : "^-?") + "\\d{0," + p + "}" + tail + (tail.isEmpty() ? "" : "$");
    }

    private int type(int c) {
        // Columns without a known type count as VARCHAR, so they are treated as text.
        return col_type != null && c < col_type.length ? col_type[c] : Types.VARCHAR;
    }

    private JCdb combo(int c) {
        return col_editor != null && c < col_editor.length && col_editor[c] instanceof JCdb ? (JCdb) col_editor[c] : null;
    }

    @Override
    public int getColumnCount() {
        if (col_label == null) return super.getColumnCount();
        // the field names of a col_label model are its labels (JBprint reads them as soon as the count)
        if (col_names != col_label) names(null);
        return col_label.length;
    }

    @Override
    public String getColumnName(int c) {
        return col_label != null ? header(col_label[c]) : super.getColumnName(c);
    }

    @Override
    public Class<?> getColumnClass(int c) {
        if (combo(c) != null) return String.class;
        switch (type(c)) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                // SMALLINT is an Integer column, but it gets the quantity renderer and pattern.
                return Integer.class;
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
                // DECIMAL and NUMERIC cells are stored as long values, so "12.75" becomes 12.
                return Long.class;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return Double.class;
            case Types.DATE:
            case Types.TIMESTAMP:
                return java.sql.Date.class;
            default:
                return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int c) {
        // Only a positive width makes a column editable. Without col_width, no column is.
        return col_width != null && c < col_width.length && col_width[c] > 0;
    }

    @Override
    public Object getValueAt(int row, int c) {
        Object v = super.getValueAt(row, c);
        // A null cell reads as "", so callers can call toString without a check.
        return v == null ? "" : v;
    }

    // =========================================================================================
    // Values
    // =========================================================================================

    /** v as a cell of column c: an instance of the column's class, never null (zero dates are new Date(0)). */
    private Object to_cell(int c, Object v) {
        // In a number column, "12.9" becomes 12 as an Integer and "" becomes 0. Text that is not a
        // number stays a String.
        Class<?> k = getColumnClass(c);
        if (v == null) v = "";
        if (k == Integer.class || k == Long.class || k == Double.class) {
            Number n;
            if (v instanceof Number) n = (Number) v;
            else try {
                String s = v.toString().trim();
                n = s.isEmpty() ? 0 : new BigDecimal(s);
            } catch (Exception e) {
                return v.toString();
            }
            return k == Integer.class ? (Object) n.intValue() : k == Long.class ? (Object) n.longValue() : (Object) n.doubleValue();
        }
        if (k == java.sql.Date.class) {
            if (v instanceof java.util.Date) return v;
            String s = v.toString().trim();
            try {
                // Up to 10 characters is parsed as a date and anything longer as a timestamp.
                // Unparsable text, including "", becomes new Date(0).
                return s.length() <= 10 ? java.sql.Date.valueOf(s) : Timestamp.valueOf(s);
            } catch (Exception e) {
                return new java.sql.Date(0);
            }
        }
        return v.toString();
    }

    /** The text of v as a cell of column c, so that equal values in other forms compare equal. */
    public String to_str(int c, String v) {
        // For example, in an Integer column "5" and "5.0" both give "5".
        return to_cell(c, v).toString();
    }

    /** The SQL value of a cell: a JCdb column gives the item's id ("" when empty), a zero date 0000-00-00. */
    public String to_db(int c, Object v) {
        if (v == null) return "";
        JCdb combo = combo(c);
        // An empty cell gives "". Otherwise the value is the key that my_key_of finds for the
        // shown name.
        if (combo != null) return v.toString().trim().isEmpty() ? "" : String.valueOf(combo.my_key_of(v.toString()));
        // A new Date(0) from to_cell goes back to the database as 0000-00-00.
        if (v instanceof java.util.Date && ((java.util.Date) v).getTime() == 0) return "0000-00-00";
        return v.toString();
    }

    public int getIntAt(int row, int c) {
        Object v = getValueAt(row, c);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            String s = v.toString().trim();
            // Non-numeric text gives 0 and fractions are cut, so "7.8" becomes 7.
            return s.isEmpty() ? 0 : new BigDecimal(s).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getIntAt(int row, String name) {
        Integer c = col_index.get(name);
        // An unknown name, or an index past the column count, gives 0 instead of throwing.
        return c == null || c >= getColumnCount() ? 0 : getIntAt(row, c);
    }

    public String getStringAt(int row, int c) {
        return getValueAt(row, c).toString();
    }

    public String getStringAt(int row, String name) {
        Integer c = col_index.get(name);
        return c == null || c >= getColumnCount() ? "" : getStringAt(row, c);
    }

    // =========================================================================================
    // Rows, and the write-back of a filled edit grid
    // =========================================================================================

    /** A new row (addRow lands here) gets a value for every column and counts as unsaved. */
    @Override
    public void insertRow(int row, Vector<?> rowData) {
        Vector cells = rowData == null ? new Vector() : rowData;
        // setSize pads short rows and cuts long ones to the column count. Then each cell is
        // converted.
        cells.setSize(getColumnCount());
        for (int c = 0; c < cells.size(); c++) cells.set(c, to_cell(c, cells.get(c)));
        super.insertRow(row, cells);
        // The set compares by identity, so this exact row vector is tracked even if another row
        // holds equal values.
        new_rows.add(cells);
    }

    /** A filled grid writes the edit to table_name first; when that fails the old value stays. */
    @Override
    public void setValueAt(Object value, int row, int c) {
        Object v = to_cell(c, value);
        // Only a changed value is written, compared through to_str. On a failed write, the model
        // keeps the old value.
        if (writes() && !to_str(c, getValueAt(row, c).toString()).equals(to_str(c, v.toString())) && !save(v, row, c)) {
            JOptionPane.showMessageDialog(retail.focus_manager.getActiveWindow(), err_msg, retail.translate_title("Penyimpanan Data Gagal"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        super.setValueAt(v, row, c);
    }

    /** A filled grid deletes the record first (not an unsaved row, nor one with id "0"/""). */
    @Override
    public void removeRow(int row) {
        Vector cells = dataVector.get(row);
        // An unsaved row or one with id "0" or "" has no record, so it is removed from the model
        // only.
        if (writes() && !new_rows.contains(cells) && !blank_id(row)) {
            List<String> params = new ArrayList<String>();
            String where = where(cells, params);
            // fill is false, so the delete does not reload the model; a failure leaves the row in
            // place.
            exec("DELETE FROM " + table_name + where, params.toArray(new String[0]), true);
            if (!err_msg.equals("")) {
                JOptionPane.showMessageDialog(retail.focus_manager.getActiveWindow(), err_msg, retail.translate_title("Penghapusan Data Gagal"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        new_rows.remove(cells);
        super.removeRow(row);
    }

    private boolean writes() {
        // Models built from col_label, and those never filled, do not write.
        return filled && col_label == null && db_cols != null && !table_name.isEmpty();
    }

    private boolean blank_id(int row) {
        String id = getValueAt(row, 0).toString();
        return id.equals("0") || id.isEmpty();
    }

    /**
     * Inserts an unsaved row (with id IFNULL(MAX(id),0)+1 when id is the key, written back into
     * column 0) or updates column c of the record.
     */
    private boolean save(Object v, int row, int c) {
        Vector cells = dataVector.get(row);
        if (key == null) key = key_columns();
        // auto_id holds only when the sole key is column 0 and it is named id, in any case.
        boolean auto_id = key.length == 1 && key[0] == 0 && db_cols[0].equalsIgnoreCase("id");
        // With automatic ids, an existing row whose id is "0" or "" is inserted rather than
        // updated.
        boolean insert = new_rows.contains(cells) || auto_id && blank_id(row);
        List<String> params = new ArrayList<String>();
        String sql;
        if (insert) {
            String names = auto_id ? "id" : "", values = auto_id ? "@new_id" : "";
            for (int i = auto_id ? 1 : 0; i < db_cols.length; i++) {
                String s = to_db(i, i == c ? v : cells.get(i));
                // Empty, zero and zero-date cells other than the edited one are left out, so the
                // database defaults apply.
                if (i != c && (s.isEmpty() || s.equals("0") || s.equals("0000-00-00"))) continue;
                names += (names.isEmpty() ? "" : ", ") + "`" + db_cols[i] + "`";
                values += (values.isEmpty() ? "" : ", ") + "?";
                params.add(s);
            }
            sql = "INSERT INTO " + table_name + " (" + names + ") VALUES (" + values + ")";
            // The three statements run as one script, and the final SELECT becomes rs. If MAX(id)
            // is 41 the row gets 42; an empty table gives 1.
            if (auto_id) sql = "SET @new_id = (SELECT IFNULL(MAX(id),0)+1 FROM " + table_name + ");\n" + sql + ";\nSELECT @new_id";
        } else {
            params.add(to_db(c, v));
            sql = "UPDATE " + table_name + " SET `" + db_cols[c] + "` = ?" + where(cells, params);
        }
        exec(sql, params.toArray(new String[0]), true);
        if (!err_msg.equals("")) return false;
        if (insert && auto_id) try {
            // The new id goes through super, so storing it does not trigger another write.
            if (rs.next()) super.setValueAt(to_cell(0, rs.getString(1)), row, 0);
        } catch (Exception e) {
        }
        new_rows.remove(cells);
        return true;
    }

    /** " WHERE key = ? …" with the row's values added to params (all columns when table_name has no usable primary key). */
    private String where(Vector cells, List<String> params) {
        if (key == null) key = key_columns();
        String w = "";
        for (int k : key) {
            w += (w.isEmpty() ? " WHERE " : " AND ") + "`" + db_cols[k] + "` = ?";
            params.add(to_db(k, cells.get(k)));
        }
        // With every column as the key, LIMIT 1 makes the statement touch only one of several
        // identical rows.
        return w + (key.length == db_cols.length ? " LIMIT 1" : "");
    }

    private int[] key_columns() {
        List<Integer> k = new ArrayList<Integer>();
        try (ResultSet p = con.getMetaData().getPrimaryKeys(con.getCatalog(), null, table_name)) {
            while (p.next()) {
                int i = Arrays.asList(db_cols).indexOf(p.getString("COLUMN_NAME"));
                // A key column missing from the result cannot be matched, so all columns are used
                // instead.
                if (i < 0) {
                    k.clear();
                    break;
                }
                k.add(i);
            }
        } catch (Exception e) {
            k.clear();
        }
        if (k.isEmpty()) for (int i = 0; i < db_cols.length; i++) k.add(i);
        int[] a = new int[k.size()];
        for (int i = 0; i < a.length; i++) a[i] = k.get(i);
        return a;
    }
}
