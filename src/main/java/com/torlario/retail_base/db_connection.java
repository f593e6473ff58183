package com.torlario.retail_base;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

// SKELETON: replaced by the full class (JDBC and table model)
public class db_connection extends DefaultTableModel {
    public static Map<String, String> cfg = new HashMap<String, String>();
    public java.sql.ResultSet rs;
    public String err_msg = "";
    public int[] col_width, col_type, col_precision;
    public JComponent[] col_editor;
    public String[] col_label, col_names, field_names;
    public Map<String, Integer> col_index = new HashMap<String, Integer>();
    public TableColumnModel column_model;
    public String last_sql_read = "", last_sql_read_orig = "", f = "";
    public String encryptionKey = "";

    public db_connection() {
    }

    public db_connection(String s) {
    }

    public void exec(String sql) {
        exec(sql, null, true, false);
    }

    public void exec(String sql, String[] params, boolean b3) {
        exec(sql, params, b3, false);
    }

    public void exec(String sql, String[] params, boolean b3, boolean fill) {
    }

    public void close() {
    }

    public void close(boolean b) {
    }

    public int getIntAt(int row, int col) {
        return 0;
    }

    public int getIntAt(int row, String name) {
        return 0;
    }

    public String getStringAt(int row, int col) {
        return "";
    }

    public String getStringAt(int row, String name) {
        return "";
    }

    public String to_str(int col, String v) {
        return v;
    }

    public String to_db(int col, Object v) {
        return v.toString();
    }

    public String encrypt(char[] plain, String key) {
        return new String(plain);
    }

    public String decrypt(String cipher, String key) {
        return cipher;
    }
}
