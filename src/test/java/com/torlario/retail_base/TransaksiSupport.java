package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.onEdt;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Drives the sale and purchase forms the way a user does: through their opener, cell editors and buttons. */
final class TransaksiSupport {
    private TransaksiSupport() {
    }

    /** Items A001 (3 pcs or more: 500 off each), B002 (also sold by the box of 12) and C003, 100/100/50 in stock; unit 2 = box. */
    static void items() throws Exception {
        // Unit 2 is the box used as the second unit of B002.
        TestSupport.update("INSERT INTO barang_satuan (id, name) VALUES (2, 'box')");
        TestSupport.update("INSERT INTO barang (id, code, name, stok, harga_beli, harga_jual, satuan_id, disc_qty1, disc_amount1) VALUES (1, 'A001', 'Apel', 100, 8000, 10000, 1, 3, 500)");
        TestSupport.update("INSERT INTO barang (id, code, name, stok, harga_beli, harga_jual, satuan_id, satuan2_id, isi_satuan2) VALUES (2, 'B002', 'Beras', 100, 4000, 5000, 1, 2, 12)");
        TestSupport.update("INSERT INTO barang (id, code, name, stok, harga_beli, harga_jual, satuan_id) VALUES (3, 'C003', 'Cokelat', 50, 6000, 7000, 1)");
    }

    /** Opens a form with the opener its tile uses (the form is modal) and waits until its new invoice is ready. */
    @SuppressWarnings("unchecked")
    static <T extends Ftransaksi> T open(ActionListener opener, Class<T> type) throws Exception {
        SwingUtilities.invokeLater(() -> opener.actionPerformed(null));
        T form = (T) TestSupport.waitForWindow(w -> type.isInstance(w));
        long end = System.currentTimeMillis() + 10000;
        // The form counts as ready once it has a row and an invoice number, and it gets 10 seconds
        // for this.
        while (onEdt(() -> form.table.getRowCount() == 0 || form.invoiceField.getText().isEmpty())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no new invoice in " + form.getTitle());
            Thread.sleep(50);
        }
        return form;
    }

    /** Edits a cell through its editor: types into a text or code editor, picks by name in a name or unit list. */
    static void edit(Ftransaksi form, int row, int column, String text) {
        onEdt(() -> {
            // column is a model index. It is converted because the view's columns can be in
            // another order.
            form.table.editCellAt(row, form.table.convertColumnIndexToView(column));
            Component c = form.table.getEditorComponent();
            // An editable combo is typed into. Any other combo is taken to be a JCdb and picked by
            // my_index_of.
            if (c instanceof JComboBox && ((JComboBox) c).isEditable()) ((JTextField) ((JComboBox) c).getEditor().getEditorComponent()).setText(text);
            else if (c instanceof JComboBox) ((JComboBox) c).setSelectedIndex(((JCdb) c).my_index_of(text));
            else ((JTextField) c).setText(text);
            // Stopping the edit commits the value to the model, as leaving the cell would.
            form.table.getCellEditor().stopCellEditing();
        });
    }

    /** A new row (F11), filled with an item by code or by name, and its quantity when given. */
    static void addItem(Ftransaksi form, int column, String item, String quantity) {
        int row = onEdt(() -> {
            // The last row is reused while its first column is empty, and a row is added only when
            // it is filled.
            if (!form.model.getStringAt(form.model.getRowCount() - 1, 0).isEmpty()) form.menu_tambah.doClick();
            return form.model.getRowCount() - 1;
        });
        edit(form, row, column, item);
        // The quantity is column 3 of the model.
        if (quantity != null) edit(form, row, 3, quantity);
    }

    /** Picks the partner by name, as in the name list. */
    static void partner(Ftransaksi form, String name) {
        onEdt(() -> form.comboNama.setSelectedIndex(((JCdb) form.comboNama).my_index_of(name)));
    }
}
