/*
 * Keeps the item code (column 0) and name (column 1) of the selected barang_table row in step with
 * the name and code combos. Whichever combo changes, the entry at the same index in the other
 * combo goes into the other column, and the supplier id at that index goes into column 6.
 * retail.combo_selected_state acts as a guard: -13 means idle, so the model writes made here,
 * which fire this listener again, return at once until it is reset at the end.
 */
package com.torlario.retail_base;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemComboSyncListener implements ItemListener {
	@Override
	public final void itemStateChanged(ItemEvent ie) {
		if (retail.combo_selected_state != -13 || retail.last_item_query.length() == 0) {
			return;
		}
		JCdb cb = (JCdb) ie.getItemSelectable();
		// A visible combo reacts only to SELECTED, so deselecting the old item triggers no sync.
		if (cb.isShowing() && ie.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		JCdb cb2 = cb == retail.name_combo ? retail.code_combo : retail.name_combo;
		// For the name combo, other_col is 0 and own_col is 1. For the code combo the two are
		// swapped.
		int other_col = (cb == retail.name_combo ? 0 : 1);
		int own_col = (other_col + 1) % 2;
		db_connection dc = (db_connection) retail.barang_table.getModel();
		int barang_row = retail.barang_table.convertRowIndexToModel(retail.barang_table.getSelectedRow());
		Boolean item_changed = false;

		// When names may repeat, a hidden name combo cannot identify the item by name. Instead the
		// row's code is looked up, and only if the name at that index differs is the index taken
		// by name.
		if (retail.duplicate_item_names_allowed && cb == retail.name_combo && ! cb.isShowing()) {
			int ie_selected_state = retail.code_combo.my_index_of(dc.getValueAt(barang_row, 0).toString());
			item_changed = (ie_selected_state == -1
					|| ! retail.name_combo.getItemAt(ie_selected_state).toString().equals(dc.getStringAt(barang_row, 1)));
			if( item_changed ) {
				retail.combo_selected_state = cb.my_index_of(dc.getValueAt(barang_row, own_col).toString());
			}
		} else {
			retail.combo_selected_state = cb.isShowing() ? cb.getSelectedIndex() : cb.my_index_of(dc.getValueAt(barang_row, own_col).toString());
			item_changed = (retail.combo_selected_state != cb2.my_index_of(dc.getValueAt(barang_row, other_col).toString()));
		}
		
		if( item_changed ) {
			// An index of -1, meaning the value was not found, clears both the other column and
			// the supplier column.
			dc.setValueAt(retail.combo_selected_state == -1 ? "" : cb2.getItemAt(retail.combo_selected_state).toString(), barang_row, other_col);
			dc.setValueAt(retail.combo_selected_state == -1 ? "" : retail.item_supplier_ids.get(retail.combo_selected_state), barang_row, 6);
		}
		retail.combo_selected_state = -13;
	}
}
