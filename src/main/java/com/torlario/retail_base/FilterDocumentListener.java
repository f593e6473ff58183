/*
 * Reacts to each edit of a table's filter field. It may first re-run the last SQL read with a cut
 * or stock-toggled WHERE clause, keeping the table layout, then sets the row sorter's filter from
 * the field text and updates the Add item and scroll position.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AbstractDocument;

final class FilterDocumentListener implements DocumentListener {
	private Window window;
	private db_connection db;
	private JTable table;
	private JTextField filterField;
	private AbstractDocument document;
	private TableRowSorter sorter;
	private JMenuItem menuItem;
	private JPanel panel;
	
	FilterDocumentListener(Window win, db_connection d, JTable t, JTextField jt, AbstractDocument ad, TableRowSorter tr, JMenuItem mi, JPanel jp) {
		window = win;
		db = d;
		table = t;
		filterField = jt;
		document = ad;
		sorter = tr;
		menuItem = mi;
		panel = jp;
	}
	
	public final void changedUpdate(DocumentEvent e) {
		String new_query = "";
      // The query is cut only when the sender_filter property has at least two characters, the
      // setting starts with "ya" and the window's class name contains Fedit_barang.
      if(e.getDocument().getProperty("sender_filter") != null && ((String)e.getDocument().getProperty("sender_filter")).length() > 1 && retail.convert_null(retail.setting.get("Filter Query Edit Barang di Fitur Transaksi")).toLowerCase().startsWith("ya") && window.getClass().getName().indexOf("Fedit_barang") >= 0) {
			if(db.last_sql_read.contains(((String)e.getDocument().getProperty("sender_filter")))) {
				// Keeps the text before the last occurrence of the sender filter and appends a
				// fixed sort, e.g. "SELECT * FROM t WHERE 1=1 AND x" with filter "AND x" becomes
				// "SELECT * FROM t WHERE 1=1 ORDER BY code".
				new_query = db.last_sql_read.substring(0, db.last_sql_read.lastIndexOf(((String)e.getDocument().getProperty("sender_filter")))).trim() + " ORDER BY code";
			}
		}
		if(e.getDocument().getProperty("filter_with_stok") != null) {
			Boolean filter_stok = (Boolean) e.getDocument().getProperty("filter_with_stok");
			// Builds on the cut query if one was made, else on the last query read; if the clause
			// to swap is absent, new_query keeps its earlier value.
			String existing_query = new_query.length() == 0 ? db.last_sql_read : new_query;
			if(filter_stok && existing_query.contains("WHERE 1=1")) {
				new_query = existing_query.replace("WHERE 1=1", "WHERE stok>0");
			} else if (!filter_stok && existing_query.contains("WHERE stok>0")) {
				new_query = existing_query.replace("WHERE stok>0", "WHERE 1=1");
			}
		}
		if(new_query.length() > 0) {
			// Captured before the query runs so the same column layout can be put back on the
			// reloaded table.
			String previous_layout = retail.get_table_layout_string(table);
			db.exec(new_query, null, false, true);
			retail.apply_table_layout(previous_layout, table);
			retail.add_listener(filterField, table, document, null);
		}
		
		final String text = filterField.getText().trim();
		
		if (text.isEmpty()) {
			sorter.setRowFilter(null);
			// The summary is refreshed only when a query was just re-run.
			if(new_query.length() > 0) ((Fedit_barang) window).refresh_summary();
		} else if (text.equals("filter_stok_min") && retail.convert_null(retail.setting.get("Filter Query Edit Barang di Fitur Transaksi")).toLowerCase().startsWith("yafilter_stok_min")) {
			sorter.setRowFilter(retail.low_stock_filter);
			List<? extends RowSorter.SortKey> sortKeys = Collections.singletonList(new RowSorter.SortKey(db.col_index.get("supplier_id"), SortOrder.ASCENDING));
			sorter.setSortKeys(sortKeys);
			if(table.getRowCount() > 0) {
				table.requestFocus();
				// Selects every visible row of the low-stock result.
				table.setRowSelectionInterval(0, table.getRowCount()-1);
			}
		} else {
			// Pattern.quote makes the text literal and (?i) ignores case, so "a.b" matches only
			// cells containing a.b, in any column.
			sorter.setRowFilter(RowFilter.regexFilter(".*(?i)"
					+ java.util.regex.Pattern.quote(text) + ".*"));
		}
		// The Add item is usable only while the filter text is empty.
		if(menuItem != null && menuItem.getText().indexOf(retail.translate_lower_title("Tambah")) >= 0){
			menuItem.setEnabled(text.isEmpty());
		}
		// Assumes the panel's first child is the table's scroll pane.
		if(((JScrollPane)panel.getComponent(0)).getVerticalScrollBar().isVisible())
			table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), table.getSelectedColumn(), true));
	}
	
	public final void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
   }
	
	public final void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
}
