/*
 * Returns on one saved sales or purchase invoice are edited in a table and written back in one go.
 * The line model rejects any quantity above the invoiced one and rescales that line's discount and
 * total. update_total then rescales the invoice's figures, and Bsimpan stays enabled while any
 * quantity differs from savedQty. load_faktur fills the identity fields, the loaded invoice
 * figures and savedQty. save reads the new* fields and savedQty, sends one script, and on success
 * moves savedQty and savedTotal to the new state. Each SQL text is written for sales, and "jual"
 * is swapped for jenis before it runs.
 */
package com.torlario.retail_base;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/*
============================
     RETUR CLASS DASAR
============================
*/
/**
 * Base of the sales and purchase return forms. A saved invoice is loaded by its number, its
 * quantities may only be lowered, and a save keeps the invoice as it was in the backup tables,
 * reduces the invoice and its lines, puts the stock back and, for sales, takes back the points.
 * The returned invoice's number gets an "R" prefix, which the cash report reads. Subclasses call
 * setVisible.
 */
public class Fretur extends JDialog {

    /**
     * Columns: 0 code, 1 name, 2 unit price, 3 quantity on the invoice as loaded, 4 quantity after
     * the return (the only editable one), 5 discount after, 6 line total as loaded, 7 line total
     * after; hidden: 8 item id, 9 line number, 10 discount as loaded, 11 unit. JBprint and Epson
     * read 3+1, 4+1 and 5+2 in return forms.
     */
    public JTable table;
    /**
     * Its enabled state is the "unsaved changes" flag: update_total sets it, save clears it, and
     * confirm_save reads it.
     */
    public JButton Bsimpan;
    public JBprint Bprint;
    public JBexport_xls Bexport_xls;

    /**
     * Holds the invoice lines; its setValueAt override checks quantity edits and keeps columns 5
     * and 7 in step.
     */
    db_connection tableModel;
    JTextField Tfaktur;
    JButton Blihat;
    JLabel Lketerangan, Ltotal;
    JBkeluar closeButton;
    /** "jual"/"pelanggan" for sales, "beli"/"supplier" for purchases. */
    final String title, jenis, partner;
    /**
     * Chosen by whether title contains "jual"; it picks the tables, the label of column 3, the
     * direction of the stock change and whether points are taken back.
     */
    final Boolean isPenjualan;
    /**
     * Same settings and split as Fpenjualan's cancelQuery: -100 gives 100 points per unit, another
     * negative value is a deposit (the amount itself), a positive one a point per that much.
     */
    final int pointDivisor = retail.convert_number(retail.convert_null(retail.setting.get("Harga Poin Member")), 0);
    /**
     * Needs both a nonzero pointDivisor and the setting "Aktifkan Poin Member" equal to "ya" in
     * any letter case.
     */
    final Boolean pointsEnabled = pointDivisor != 0 && retail.convert_null(retail.setting.get("Aktifkan Poin Member")).toLowerCase().equals("ya");

    /** The loaded invoice; -1 while none is loaded. */
    int fakturId = -1;
    String noFaktur = "", tglFaktur = "", partnerName = "";
    /**
     * subTotal, diskon, ppn and total are the invoice as loaded, and the new* values are those
     * figures scaled by update_total. savedTotal is the total now in the database, which the
     * points difference in save uses.
     */
    int subTotal, diskon, ppn, total, newSubTotal, newDiskon, newPpn, newTotal, savedTotal;
    /** Quantities as they stand in the database, per model row. */
    int[] savedQty = new int[0];

    /**
     * prev_frame must not be null, since its width and height size the columns and the scroll
     * pane.
     */
    Fretur(JFrame prev_frame, String title) {
        super(prev_frame, retail.app_name + " - " + retail.translate_title(title)
                + retail.translate_title("   ::   Petugas: ") + retail.nama, Dialog.ModalityType.APPLICATION_MODAL);
        this.title = title;
        isPenjualan = title.contains("jual");
        jenis = isPenjualan ? "jual" : "beli";
        partner = isPenjualan ? "pelanggan" : "supplier";

        setIconImage(retail.app_icon);
        JPanel panel = new JPanel();
        panel.setLayout(null);

        tableModel = new db_connection() {
            @Override
            public void setValueAt(Object value, int row, int column) {
                // Other columns and negative rows pass through unchecked, so loads and the writes
                // to columns 5 and 7 below skip the check.
                if (column != 4 || row < 0) {
                    super.setValueAt(value, row, column);
                    return;
                }
                // A value that formats the same as the current one returns at once, so committing
                // an untouched cell neither warns nor recomputes.
                if (to_str(column, getValueAt(row, column).toString().trim()).equals(to_str(column, value.toString().trim()))) return;
                // Kept so a rejected quantity can be put back.
                int old = getIntAt(row, 4);
                super.setValueAt(value, row, column);
                // The new value is stored first, so qty is read back in the model's own parsed
                // form before the comparison.
                int qty = getIntAt(row, 4), sold = getIntAt(row, 3);
                // a return only lowers the quantity on the invoice
                if (qty > sold) {
                    // Restored through super, so the restore does not run this check again.
                    super.setValueAt(old, row, column);
                    JOptionPane.showMessageDialog(Fretur.this, retail.translate_plain("Banyak retur tidak boleh melebihi banyak di faktur.\nPerubahan dibatalkan!"),
                            retail.translate_title("Kesalahan"), JOptionPane.ERROR_MESSAGE);
                    table.requestFocus();
                    return;
                }
                // discount and total shrink in proportion to the quantity
                super.setValueAt(scale(getIntAt(row, 10), qty, sold), row, 5);
                super.setValueAt(scale(getIntAt(row, 6), qty, sold), row, 7);
                update_total();
            }
        };
        // Width of the code column comes from the config key when it holds a number, else 145. The
        // item column takes whatever width of prev_frame the fixed columns leave.
        int w = retail.is_number(db_connection.cfg.get("lebar_kode_di_tabel_transaksi")) ? Integer.valueOf(db_connection.cfg.get("lebar_kode_di_tabel_transaksi")) : 145;
        tableModel.col_width = new int[]{-w, -(prev_frame.getWidth() - 102 - 15 - w - 90 - 75 - 67 - 70 - 100 - 100), -90, -75, 67, -70, -100, -100, 0, 0, 0, 0};
        tableModel.col_editor = new JComponent[]{null, null, null, null, null, null, null, null, null, null, null, null};
        tableModel.col_label = new String[]{"kode", "item", "harga", isPenjualan ? "terjual" : "dibeli", "banyak", "diskon", "total_awal", "total", "barang_id", "no", "diskon_awal", "satuan"};
        // java.sql.Types codes: 12 VARCHAR, 4 INTEGER, 5 SMALLINT.
        tableModel.col_type = new int[]{12, 12, 4, 5, 5, 4, 4, 4, 4, 4, 4, 12};
        tableModel.col_precision = new int[]{30, 50, 9, 5, 5, 9, 9, 9, 9, 9, 9, 30};

        table = new JTable_db(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        table.setRowHeight(32);
        tableModel.column_model = table.getColumnModel();
        tableModel.init_columns();

        JScrollPane scrollPane = new JScrollPane(table);
        getContentPane().add(panel);
        panel.add(scrollPane);
        pack();
        // pack builds the component peers, and then the dialog is set to the maximum window
        // bounds.
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        scrollPane.setBounds(50, 95, prev_frame.getWidth() - 102, prev_frame.getHeight() - 150 - 60);
        scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
        panel.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(16, 16, 60, 16),
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), retail.translate_title("F2 - ") + retail.translate_title(title))));

        // Bsimpan first: JBprint and JBexport_xls look it up when they are built
        Bsimpan = new JButton(retail.translate_plain("F10 - simpan"), retail.save_icon);
        closeButton = new JBkeluar(this);
        panel.add(closeButton);
        Bprint = new JBprint(this);
        Bprint.setBounds(closeButton.getX() - closeButton.getWidth() - 20, closeButton.getY(), closeButton.getWidth(), closeButton.getHeight());
        panel.add(Bprint);
        Bexport_xls = new JBexport_xls(this);
        Bexport_xls.setBounds(Bprint.getX() - Bprint.getWidth() - 5, Bprint.getY(), Bprint.getWidth(), Bprint.getHeight());
        panel.add(Bexport_xls);
        Bsimpan.setAlignmentX(closeButton.getAlignmentX());
        Bsimpan.setIconTextGap(closeButton.getIconTextGap());
        Bsimpan.setBounds(Bexport_xls.getX() - Bprint.getWidth() - 20 - 15, Bprint.getY(), Bprint.getWidth() + 20, Bprint.getHeight());
        Bsimpan.setMnemonic('S');
        Bsimpan.addFocusListener(retail.button_focus_listener);
        // Stays off until a quantity differs from the database.
        Bsimpan.setEnabled(false);
        panel.add(Bsimpan);

        JLabel Lfaktur = new JLabel(retail.translate_title("No. Faktur"), SwingConstants.RIGHT);
        Lfaktur.setFont(new Font("Dialog", Font.BOLD, 12));
        Lfaktur.setBounds(50, 50, 90, 35);
        Lfaktur.setDisplayedMnemonic(KeyEvent.VK_N);
        panel.add(Lfaktur);
        Tfaktur = new JTextField();
        Tfaktur.setMargin(new Insets(0, 7, 0, 0));
        Tfaktur.setBounds(Lfaktur.getX() + Lfaktur.getWidth() + 10, 50, 200, 35);
        Lfaktur.setLabelFor(Tfaktur);
        panel.add(Tfaktur);
        Blihat = new JButton(retail.translate_plain("Lihat"), retail.icon_search);
        Blihat.setIconTextGap(closeButton.getIconTextGap());
        Blihat.setBounds(Tfaktur.getX() + Tfaktur.getWidth() + 5, 50, 100, 35);
        Blihat.addFocusListener(retail.button_focus_listener);
        panel.add(Blihat);
        Lketerangan = new JLabel();
        Lketerangan.setBounds(Blihat.getX() + Blihat.getWidth() + 20, 50, scrollPane.getX() + scrollPane.getWidth() - Blihat.getX() - Blihat.getWidth() - 20, 35);
        panel.add(Lketerangan);
        Ltotal = new JLabel("", SwingConstants.RIGHT);
        Ltotal.setFont(new Font("Dialog", Font.BOLD, 14));
        Ltotal.setBounds(scrollPane.getX(), scrollPane.getY() + scrollPane.getHeight() + 5, scrollPane.getWidth(), 30);
        panel.add(Ltotal);

        // Shared by Blihat and Enter in Tfaktur. confirm_save runs first, so unsaved edits to the
        // current invoice are not lost when another is loaded.
        ActionListener lihat = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (confirm_save()) load_faktur(Tfaktur.getText().trim());
            }
        };
        Blihat.addActionListener(lihat);
        Tfaktur.addActionListener(lihat);
        Bsimpan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        ActionListener closeListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Closes only if confirm_save allows it; Cancel keeps the dialog open.
                if (confirm_save()) dispose();
            }
        };
        closeButton.addActionListener(closeListener);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                if (table.isEditing()) table.getCellEditor().stopCellEditing();
                closeButton.doClick();
            }
        });
        retail.hook_dialog_close(this, closeListener);
        Tfaktur.requestFocus();
    }

    /**
     * Rounds value*part/whole half up, working in double so the product cannot overflow int. A
     * zero whole returns value unchanged. Example: scale(1000, 1, 3) gives 333 and scale(500, 1,
     * 2) gives 250.
     */
    static int scale(int value, int part, int whole) {
        return whole == 0 ? value : (int) Math.round((double) value * part / whole);
    }

    /**
     * True when the dialog may go on: nothing unsaved, or the user saved (and it worked) or chose
     * not to. Same prompt as Ftambah's close.
     */
    boolean confirm_save() {
        // Stops editing first, so a typed but uncommitted quantity counts toward the unsaved
        // check.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        if (!Bsimpan.isEnabled()) return true;
        int answer = JOptionPane.showOptionDialog(this, retail.translate_label("\nPerubahan data ingin disimpan?\n\n\n\n"), retail.translate_title("Konfirmasi"),
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, retail.yes_no_cancel_options, null);
        // save turns Bsimpan off and turns it back on after a failed script, so a still-enabled
        // button after doClick means the save did not go through.
        if (answer == JOptionPane.YES_OPTION) {
            Bsimpan.doClick();
            return !Bsimpan.isEnabled();
        }
        // No discards the edits and goes on; Cancel or dismissing the prompt returns false.
        return answer == JOptionPane.NO_OPTION;
    }

    /** Loads the invoice numbered no (or its returned "R" form); an unknown number loads nothing and says so. */
    void load_faktur(String no) {
        // Cleared first, so a failed or empty lookup leaves no invoice loaded and the lines query
        // below reads none.
        fakturId = -1;
        noFaktur = tglFaktur = partnerName = "";
        // Matches the typed number or its "R" form, taking the highest id. Typing "123" therefore
        // still finds the invoice after it became "R123". "pelanggan" becomes partner, so
        // purchases join supplier.
        tableModel.exec(("SELECT f.id, f.no_faktur, f.tgl_faktur, IFNULL(p.name,''), f.sub_total, f.diskon, f.ppn, f.total"
                + " FROM jual_faktur f LEFT JOIN pelanggan p ON f.pelanggan_id = p.id"
                + " WHERE f.no_faktur IN (?, CONCAT('R', ?)) ORDER BY f.id DESC LIMIT 1").replace("jual", jenis).replace("pelanggan", partner),
                new String[]{no, no}, true);
        if (tableModel.err_msg.equals("")) {
            try {
                if (tableModel.rs.next()) {
                    fakturId = tableModel.rs.getInt(1);
                    noFaktur = tableModel.rs.getString(2);
                    // A null date gives an empty tglFaktur instead of failing the format.
                    tglFaktur = tableModel.rs.getTimestamp(3) == null ? "" : new SimpleDateFormat("dd-MM-yyyy HH:mm").format(tableModel.rs.getTimestamp(3));
                    partnerName = tableModel.rs.getString(4);
                    subTotal = tableModel.rs.getInt(5);
                    diskon = tableModel.rs.getInt(6);
                    ppn = tableModel.rs.getInt(7);
                    // total stays the loaded figure shown as "Total Faktur"; savedTotal moves
                    // forward after each save.
                    total = savedTotal = tableModel.rs.getInt(8);
                }
                tableModel.rs.close();
            } catch (Exception e) {
            }
        }
        // Keeps the header query's error, because the next exec replaces err_msg.
        String err = tableModel.err_msg;
        // the lines of the invoice found; none when it was not found
        tableModel.exec(("SELECT IFNULL(b.code,'') AS kode, IFNULL(b.name,'') AS item,"
                + " IF(i.banyak=0, 0, CAST(ROUND((i.total+i.diskon)*?/i.banyak) AS SIGNED)) AS harga, i.banyak AS terjual, i.banyak,"
                + " i.diskon, i.total AS total_awal, i.total, i.barang_id, i.no, i.diskon AS diskon_awal, IFNULL(s.name,'') AS satuan"
                + " FROM jual i LEFT JOIN barang b ON i.barang_id = b.id LEFT JOIN barang_satuan s ON b.satuan_id = s.id"
                + " WHERE i.faktur_id = ? ORDER BY i.no").replace("jual", jenis),
                new String[]{String.valueOf(retail.qty_multiplier), String.valueOf(fakturId)}, false, true);
        if (err.equals("")) err = tableModel.err_msg;
        // The baseline for change detection and for the returned amounts in save, one entry per
        // model row.
        savedQty = new int[tableModel.getRowCount()];
        for (int r = 0; r < savedQty.length; r++) savedQty[r] = tableModel.getIntAt(r, 4);
        Lketerangan.setText(fakturId < 0 ? "" : retail.translate_title("Tgl. Faktur") + ":  " + tglFaktur + "       "
                + retail.translate_title(isPenjualan ? "Pelanggan" : "Supplier") + ":  " + partnerName);
        // Must follow the resize of savedQty, because update_total indexes it by row.
        update_total();
        if (!err.equals("")) {
            JOptionPane.showMessageDialog(this, err, retail.translate_title("Pembacaan Faktur " + title + " Gagal"), JOptionPane.ERROR_MESSAGE);
            Tfaktur.requestFocus();
        } else if (fakturId < 0) {
            JOptionPane.showMessageDialog(this, retail.translate_plain("\nNo. Faktur ") + no + retail.translate_plain(" tidak ditemukan!\n\n\n\n"),
                    retail.translate_title("Faktur Tidak Ditemukan"), JOptionPane.ERROR_MESSAGE);
            Tfaktur.requestFocus();
            Tfaktur.selectAll();
        } else if (table.getRowCount() > 0) {
            table.requestFocus();
            table.changeSelection(0, table.convertColumnIndexToView(4), false, false);
        }
    }

    /** Sums the lines, scales the invoice's discount, tax and total alike, and enables Bsimpan when a quantity differs from the database. */
    void update_total() {
        int before = 0, after = 0;
        boolean changed = false;
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            before += tableModel.getIntAt(r, 6);
            after += tableModel.getIntAt(r, 7);
            // Compared with the database, not with the loaded values, so typing back the original
            // quantity turns Bsimpan off again.
            if (tableModel.getIntAt(r, 4) != savedQty[r]) changed = true;
        }
        newSubTotal = scale(subTotal, after, before);
        newDiskon = scale(diskon, after, before);
        newPpn = scale(ppn, after, before);
        newTotal = scale(total, after, before);
        Ltotal.setText(fakturId < 0 ? "" : retail.translate_title("Total Faktur") + ":  " + retail.format_qty_default(total) + "          "
                + retail.translate_title("Sub Total Retur") + ":  " + retail.format_qty_default(before - after) + "          "
                + retail.translate_title("Total") + ":  " + retail.format_qty_default(newTotal));
        Bsimpan.setEnabled(changed);
    }

    /**
     * One script: the invoice and its lines as they are now go to the backup tables (the action's
     * time and user added), then the changed lines, the stock, the points and the invoice follow.
     */
    void save() {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        // Does nothing while no invoice is loaded.
        if (fakturId < 0) return;
        // Turned off before the script runs, which blocks a second click and tells confirm_save
        // whether the save worked.
        Bsimpan.setEnabled(false);
        String id = String.valueOf(fakturId);
        // The invoice backup gets a fresh id through NULL. Its lines take that id from
        // LAST_INSERT_ID(), so the line insert must come straight after it.
        StringBuilder sql = new StringBuilder(
                " INSERT INTO jual_faktur_backup SELECT NULL, f.*, NOW(), ? FROM jual_faktur f WHERE f.id = ? ;\n"
                + " INSERT INTO jual_backup SELECT LAST_INSERT_ID(), i.* FROM jual i WHERE i.faktur_id = ? ;\n");
        // Order follows the placeholders: the acting user, then the invoice id for each backup
        // insert.
        ArrayList<String> params = new ArrayList<String>(Arrays.asList(String.valueOf(retail.user_id), id, id));
        int returned = 0;
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            // back counts against the database, not against the loaded invoice, so a second save
            // moves only the further difference.
            int qty = tableModel.getIntAt(r, 4), back = savedQty[r] - qty;
            if (back == 0) continue;
            returned += back;
            String barangId = String.valueOf(tableModel.getIntAt(r, 8));
            // purchase lines also keep their total without PPN, scaled like the total
            sql.append(" UPDATE jual SET " + (isPenjualan ? "" : "total_sebelum_ppn = IF(banyak=0, 0, ROUND(total_sebelum_ppn*?/banyak)), ")
                    + "banyak = ?, diskon = ?, total = ? WHERE faktur_id = ? AND no = ? AND barang_id = ? ;\n");
            // The extra quantity for total_sebelum_ppn goes first, matching its placeholder's
            // place in the UPDATE.
            if (!isPenjualan) params.add(String.valueOf(qty));
            params.addAll(Arrays.asList(String.valueOf(qty), String.valueOf(tableModel.getIntAt(r, 5)), String.valueOf(tableModel.getIntAt(r, 7)),
                    id, String.valueOf(tableModel.getIntAt(r, 9)), barangId));
            // a sales return puts the stock back, a purchase return takes it out
            if (isPenjualan) {
                // omset drops by the same returned quantity that stok gains.
                sql.append(" UPDATE barang SET stok = stok + ?, omset = omset - ? WHERE id = ? ;\n");
                params.addAll(Arrays.asList(String.valueOf(back), String.valueOf(back), barangId));
            } else {
                sql.append(" UPDATE barang SET stok = stok - ? WHERE id = ? ;\n");
                params.addAll(Arrays.asList(String.valueOf(back), barangId));
            }
        }
        if (isPenjualan && pointsEnabled) {
            // Under -100 points drop by 100 per returned unit, so 3 units take 300. Under a
            // positive divisor, 10000 with savedTotal 95000 and newTotal 38000 gives 9 - 3 = 6.
            int poin = pointDivisor == -100 ? 100 * returned : pointDivisor < 0 ? newTotal - savedTotal
                    : Math.floorDiv(savedTotal, pointDivisor) - Math.floorDiv(newTotal, pointDivisor);
            // Joined through this invoice's id, skipping a customer named "umum" in any letter
            // case.
            sql.append(" UPDATE pelanggan, jual_faktur SET poin = poin - ? WHERE pelanggan_id = pelanggan.id AND LOWER(pelanggan.name)<>'umum' AND jual_faktur.id = ? ;\n");
            params.addAll(Arrays.asList(String.valueOf(poin), id));
        }
        // The IF adds the "R" only once, so returning on a returned invoice keeps its number.
        sql.append(" UPDATE jual_faktur SET no_faktur = IF(no_faktur LIKE 'R%', no_faktur, CONCAT('R', no_faktur)),"
                + " sub_total = ?, diskon = ?, ppn = ?, total = ? WHERE id = ? ;\n");
        params.addAll(Arrays.asList(String.valueOf(newSubTotal), String.valueOf(newDiskon), String.valueOf(newPpn), String.valueOf(newTotal), id));

        // The whole script runs in one exec after jual is swapped for jenis, which also renames
        // the backup and invoice tables.
        tableModel.exec(sql.toString().replace("jual", jenis), params.toArray(new String[params.size()]), true);
        if (!tableModel.err_msg.equals("")) {
            JOptionPane.showMessageDialog(this, tableModel.err_msg, retail.translate_title("Penyimpanan Data " + title + " Gagal"), JOptionPane.ERROR_MESSAGE);
            Bsimpan.setEnabled(true);
            return;
        }
        // On success the database state becomes the new baseline, so Bsimpan stays off and the
        // next points difference starts from newTotal.
        for (int r = 0; r < savedQty.length; r++) savedQty[r] = tableModel.getIntAt(r, 4);
        savedTotal = newTotal;
        // Keeps the shown number in step with the rename done in the database.
        if (!noFaktur.startsWith("R")) noFaktur = "R" + noFaktur;
    }

    /**
     * Header rows for printing and export: a one-cell title, then label and value pairs for the
     * loaded invoice.
     */
    public Object[][] title_header() {
        return new Object[][]{
            {retail.translate_title(title).toUpperCase()},
            {retail.translate_title("No. Faktur"), ":  " + noFaktur},
            {retail.translate_title("Tgl. Faktur"), ":  " + tglFaktur},
            {retail.translate_title(isPenjualan ? "Pelanggan" : "Supplier"), ":  " + partnerName},
            {retail.translate_title("Petugas Input"), ":  " + retail.nama}
        };
    }

    public Object[][] table_summary() {
        int retur = 0;
        // The returned amount summed per line from columns 6 and 7, the same figure that Ltotal
        // shows as "Sub Total Retur".
        for (int r = 0; r < tableModel.getRowCount(); r++) retur += tableModel.getIntAt(r, 6) - tableModel.getIntAt(r, 7);
        return new Object[][]{
            {retail.translate_plain("Total Faktur"), retail.translate_plain(":  Rp. "), retail.format_qty_default(total)},
            {retail.translate_plain("Sub Total Retur"), retail.translate_plain(":  Rp. "), retail.format_qty_default(retur)},
            {retail.translate_plain("Total"), retail.translate_plain(":  Rp. "), retail.format_qty_default(newTotal)}
        };
    }
}
