/*
 * Table model for sale rows whose setValueAt derives the other columns from each edit: 0 code, 1
 * name, 2 price, 3 quantity, 4 discount, 5 total, 7 unit. Derived columns go through
 * super.setValueAt, while follow-up edits call this.setValueAt again. Entering an item can set its
 * unit, then price, then discount and total. With the grouping setting on, a duplicate item merges
 * into an existing row instead. selectedIndex carries the looked-up item index across these nested
 * calls, so code that changes it must keep the order of steps.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;

class SaleTableModel extends db_connection
{
    private int[] itemCounts;
    /**
     * Index of the current item in the combo, itemDetails and unitIds lists; a negative value
     * means no item was found.
     */
    private int selectedIndex = 0;
    private String itemDetail;
    private Fpenjualan form;
    
    SaleTableModel(final Fpenjualan payment_form) {
        super();
        this.form = payment_form;
    }
    
    @Override
    public void setValueAt(Object value, final int row, final int column) {
        // A negative row means no row, so nothing is written.
        if (row < 0) {
            return;
        }
        // If the old and new values format the same under to_str, nothing is recomputed and the
        // form is not marked changed.
        if (this.to_str(column, this.getValueAt(row, column).toString().trim()).equals(this.to_str(column, value.toString().trim()))) {
            return;
        }
        // A quantity of zero or less is refused only on rows whose column 1 is not empty.
        if (column == 3 && Integer.valueOf(value.toString()) <= 0 && !this.form.itemModel.getStringAt(row, 1).equals("")) {
            JOptionPane.showMessageDialog(this.form.table, retail.translateFirst("Banyak ") + retail.translate("barang harus") + " " + retail.translate("lebih besar dari ") + "0.\n" + retail.translate("Perubahan dibatalkan!"), retail.translateFirst("Kesalahan"), JOptionPane.ERROR_MESSAGE);
            this.form.table.requestFocus();
            return;
        }
        int[] array = null;
        final int appState = retail.appState;
        String unit = "";
        if ((column == 0 || column == 1) && appState == -13) {
            final JCdb combo = (column == 0) ? this.form.codeCombo : this.form.nameCombo;
            final int quantity = this.getIntAt(row, 3);
            // While editing a non-empty value, the combo's current selection is used; otherwise
            // the item is looked up by the text.
            this.selectedIndex = (this.form.table.isEditing() && !value.toString().isEmpty()) ? combo.getSelectedIndex() : combo.my_index_of(value.toString());
            // Quantities are stored scaled by qtyScale, so qtyScale is one unit. On "Customer
            // Terminal" the quantity is always forced to one unit.
            if (quantity <= 0 || (retail.nama.equals("Customer Terminal") && quantity != retail.qtyScale)) {
                super.setValueAt(retail.qtyScale, row, 3);
            }
            if (this.form.unitEnabled) {
                this.form.refreshUnit(this.selectedIndex, -1);
                int n = 0;
                if (this.selectedIndex >= 0) {
                    array = this.form.unitIds.get(this.selectedIndex);
                    // If the second-last unit id is named "pulsa", that unit is used; otherwise it
                    // is the first id in the array.
                    Boolean b = array.length > 1 && this.form.unitNames.my_string_of_key(array[array.length - 2]).toLowerCase().equals("pulsa");
                    if (array.length != 1 && b) {
                        n = array[array.length - 2];
                    }
                    else {
                        n = array[0];
                    }
                    // Under "auto satuan", the combo item can hold up to three codes split by ";".
                    // Typing the second code picks unit array[1] and the third picks array[3], and
                    // the value is replaced by the first code. Example: "A1;A1B;A1C" with "A1C"
                    // typed stores "A1" with unit array[3].
                    if (column == 0 && this.form.useMultiUnit && retail.convert_null(retail.setting.get("Multi Code")).toLowerCase().equals("auto satuan")) {
                        final String typed = value.toString();
                        final String[] split = ((jcdb_item)combo.getSelectedItem()).get_all_name().split(";");
                        if (!split[0].equals(typed)) {
                            if (split.length > 1 && split[1].equals(typed)) {
                                if (array.length > 1 && array[1] > 0) {
                                    n = array[1];
                                }
                                value = split[0];
                            }
                            else if (split.length > 2 && split[2].equals(typed)) {
                                if (array.length > 3 && array[3] > 0) {
                                    n = array[3];
                                }
                                value = split[0];
                            }
                        }
                    }
                }
                // When no item was found, n stays 0 and key 0 is looked up.
                unit = this.form.unitNames.my_string_of_key(n);
                super.setValueAt(unit, row, 7);
            }
        }
        // Merge an item that already has a row into that row
        if (retail.convert_null(retail.setting.get("Kelompokkan Item Transaksi Yg Sama Ke Satu Baris")).toLowerCase().equals("ya") && (column == 0 || column == 1) && appState == -13 && this.form.table.getRowCount() > 1 && this.selectedIndex >= 0) {
            // From the name column, the code is taken from codeCombo at the same index.
            final String code = ((column == 0) ? value.toString() : this.form.codeCombo.getItemAt(this.selectedIndex).toString()).toLowerCase();
            final int n2 = this.getIntAt(row, 3);
            final int i = (n2 <= 0) ? retail.qtyScale : n2;
            if (array == null && this.form.unitEnabled) {
                array = this.form.unitIds.get(this.selectedIndex);
            }
            // j is the new quantity in base units. For example, 2·qtyScale with a multiplier of 12
            // gives 24·qtyScale.
            final int j = i * retail.unitMultiplier(this.form.useMultiUnit ? this.getStringAt(row, 7) : "", array, this.form.unitLabels);
            for (int k = 0; k < this.form.table.getRowCount(); ++k) {
                if (k != row && code.equals(this.getValueAt(k, 0).toString().toLowerCase())) {
                    // Editing is cancelled so the open editor does not commit into the row that is
                    // about to be removed.
                    if (this.form.table.isEditing()) {
                        this.form.table.getCellEditor().cancelCellEditing();
                    }
                    int l;
                    if (this.form.useMultiUnit) {
                        final String stringAt = this.getStringAt(k, 7);
                        // The quantities of both rows are added in base units, then shown in the
                        // largest unit that divides the sum evenly. Units array[3]/array[4] are
                        // tried before array[1]/array[2]. Example: array[4]=12 with 24·qtyScale
                        // gives 2·qtyScale in unit array[3].
                        final int n3 = j + this.getIntAt(k, 3) * retail.unitMultiplier(stringAt, array, this.form.unitLabels);
                        l = n3;
                        String s7 = this.form.unitLabels.get(array[0]);
                        if (array.length > 3 && array[3] > 0 && array[4] > 0 && n3 % (array[4] * retail.qtyScale) == 0) {
                            l = (int)Math.floor(n3 / array[4]);
                            s7 = this.form.unitLabels.get(array[3]);
                        }
                        else if (array.length > 1 && array[1] > 0 && array[2] > 0 && n3 % (array[2] * retail.qtyScale) == 0) {
                            l = (int)Math.floor(n3 / array[2]);
                            s7 = this.form.unitLabels.get(array[1]);
                        }
                        if (!s7.equals(stringAt)) {
                            // Going through this.setValueAt reprices the kept row for its new
                            // unit, using the column 7 branch.
                            this.setValueAt(s7, k, 7);
                        }
                    }
                    else {
                        l = j + this.getIntAt(k, 3);
                    }
                    // Setting the quantity through this.setValueAt recomputes the kept row's
                    // discount and total.
                    this.setValueAt(l, k, 3);
                    this.form.itemModel.removeRow(row);
                    this.form.markChanged(true);
                    // Removing the current row moves later rows up by one, so k is shifted to
                    // select the row that was kept, at its place in the view.
                    final int kept = this.form.table.convertRowIndexToView((k > row) ? (k - 1) : k);
                    this.form.table.setRowSelectionInterval(kept, kept);
                    // The quantity column is selected when "Prefer Barcode" is "ya"; otherwise
                    // column 0 is selected.
                    final int viewColumn = retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya") ? this.form.table.convertColumnIndexToView(3) : 0;
                    this.form.table.setColumnSelectionInterval(viewColumn, viewColumn);
                    this.form.table.scrollRectToVisible(this.form.table.getCellRect(kept, viewColumn, true));
                    return;
                }
            }
        }
        super.setValueAt(value, row, column);
        if ((column == 0 || column == 1) && appState == -13) {
            // itemDetail holds this item's detail string ("0" when no item was found) for the
            // price below; later changes on the row read the string of the row's own item.
            this.itemDetail = ((this.selectedIndex < 0) ? "0" : this.form.itemDetails.get(this.selectedIndex));
            // Writing the price through this.setValueAt reaches the column 2 branch, which fills
            // in the discount and the total.
            this.setValueAt(this.form.getPrice(this.selectedIndex, this.itemDetail, unit), row, 2);
            return;
        }
        if (column == 2 || column == 3) {
            // A row with no code and no positive total is left alone.
            if (this.getValueAt(row, 0).toString().isEmpty() && this.getIntAt(row, 5) <= 0) {
                return;
            }
            int n4 = 0;
            // the row's own item, not the one last entered on another row
            this.selectedIndex = this.form.codeCombo.my_index_of(this.getValueAt(row, 0).toString());
            // The discount stays 0 only under "yagrosir" pricing with a non-zero priceTypeIndex,
            // when the item's detail has at least priceTypeIndex + 9 comma fields.
            if (this.selectedIndex >= 0 && (!retail.convert_null(retail.setting.get("Multi Harga Jual")).toLowerCase().startsWith("yagrosir") || this.form.priceTypeIndex == 0 || this.form.itemDetails.get(this.selectedIndex).split(",").length < this.form.priceTypeIndex + 9)) {
                n4 = retail.get_diskon_multi_satuan(this.form.itemDetails.get(this.selectedIndex), row, this.selectedIndex, 7, this.form.unitLabels, this.form.itemModel);
            }
            super.setValueAt(n4, row, 4);
            // With rounding, price times quantity is computed as a long and scaled by qtyScale. A
            // negative result, for example from a product past the int range, is shown as an error
            // and the total is stored as 0.
            int n5 = this.form.amountRounding ? (retail.round((long)this.getIntAt(row, 2) * this.getIntAt(row, 3), retail.qtyScale) - n4) : ((long)this.getIntAt(row, 2) * this.getIntAt(row, 3) > Integer.MAX_VALUE ? -1 : this.getIntAt(row, 2) * this.getIntAt(row, 3) - n4);
            if (n5 < 0) {
                JOptionPane.showMessageDialog(this.form.table, retail.translateFirst("Total harga terlalu besar."), retail.translateFirst("Kesalahan"), JOptionPane.ERROR_MESSAGE);
                n5 = 0;
            }
            super.setValueAt(n5, row, 5);
            this.form.markChanged(true);
            // Focus returns to the table when the total is 0 or when payFocusMode is 0.
            if (n5 == 0 || this.form.payFocusMode == 0) {
                this.form.table.requestFocus();
            }
        }
        else {
            // A unit change in multi-unit mode reprices the row from its own item's detail with
            // the new unit. The price write then recomputes the discount and total.
            if (column == 7 && this.form.useMultiUnit && (!this.getValueAt(row, 0).toString().isEmpty() || this.getIntAt(row, 5) > 0)) {
                this.selectedIndex = this.form.codeCombo.my_index_of(this.getValueAt(row, 0).toString());
                if (this.selectedIndex >= 0) {
                    this.setValueAt(this.form.getPrice(this.selectedIndex, this.form.itemDetails.get(this.selectedIndex), value.toString()), row, 2);
                    return;
                }
            }
            else if (column == 6 && (this.form.table.isEditing() || row == this.form.table.convertRowIndexToModel(this.form.table.getSelectedRow()))) {
                this.form.updateItemField(value.toString());
            }
        }
    }
}
