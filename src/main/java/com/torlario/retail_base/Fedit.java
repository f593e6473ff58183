/*
 * Shows the rows of one database query in a modal dialog that fills the usable screen area, with a
 * sortable, editable table, row deletion, print, export, refresh and a search field. The
 * constructor first calls the overridable setup(), which must fill the model's column editors and
 * widths and set query, and may replace dbModel or table. It then runs the query, builds the table
 * header and lays out the buttons at absolute positions, each placed to the left of the one before
 * it. Deletion, right-click menu and selection are handled by listeners that share previousRow,
 * modified and the delete controls. The close button, the window's close box and
 * retail.hook_dialog_close all end in close(), which saves the column layout and disposes the
 * dialog.
 */
package com.torlario.retail_base;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

/*
============================
     EDIT CLASS DASAR
============================
*/
public class Fedit extends JDialog {

    public JTable table; // boleh diakses oleh class lain

    public JButton Bhapus;
    public JMenuItem menu_tambah = null, menu_hapus;
    /**
     * Model index of the last selected row; -13 stands for no row yet. The selection listener uses
     * it to drop an unsaved row once the selection leaves it.
     */
    int previousRow = -13;
    /**
     * Only the selection listener sets this, on every settled selection change; cell edits do not
     * touch it.
     */
    Boolean modified = false; // untuk pesan ketika tombol close ditekan
    public JBprint_auto Bprint;
    public JBexport_xls Bexport_xls;

    /**
     * Starts as the shared retail.db model; a subclass setup() may assign its own model, which
     * close() then closes and does not leave behind.
     */
    protected db_connection dbModel = retail.db;
    protected String dataTitle, query;
    protected JPanel panel; // storage captions & components
    protected JScrollPane scrollPane;

    JTextField searchField;
    ActionListener buttonListener;
    Boolean searchOnChange = true;
    JBkeluar closeButton;
    String filter;
    Window owner;
    private String settingsKey = "";

    static String translatePlain(String s) {
        return retail.translate_plain(s);
    }

    static String translateTitle(String s) {
        return retail.translate_title(s);
    }

    static String translateMenu(String s) {
        return retail.translate_menu(s);
    }

    static String translateLabel(String s) {
        return retail.translate_label(s);
    }

    /**
     * Titles beginning with "Edit" are translated in two parts, e.g. "Edit Kas Tunai Masuk/Keluar"
     * becomes translate("Edit") + translate(" Kas Tunai Masuk/Keluar"), and any doubled "Cash
     * Cash" in the result is collapsed to one.
     */
    private static String titleForWindow(String title) {
        return title.startsWith("Edit") ? translateTitle("Edit") + translateTitle(title.substring(4)).replace("Cash Cash", "Cash")
                : translateTitle(title);
    }
    /*
    ==============
    CONSTUCTORS
    ==============
    */

    public Fedit(Window owner, String title, String dataTitle) {
        // CONSTUCTOR for convenience
        this(owner, "", title, dataTitle);
    }

    /**
     * A non-empty filter only changes one thing here: an empty table does not get a blank row
     * added automatically.
     */
    public Fedit(final Window owner, String filter, String title, String dataTitle) {
        super(owner, retail.app_name + " - " + titleForWindow(title)
                + translateTitle("   ::   Petugas: ") + retail.nama, Dialog.ModalityType.APPLICATION_MODAL);

        this.dataTitle = dataTitle;
        this.owner = owner;
        this.filter = filter;

        setIconImage(retail.app_icon);
        panel = new JPanel();
        panel.setLayout(null);

        // Delete handler shared by the button and the popup item. It asks for confirmation,
        // cancels any open cell edit so the edited value is not written into a removed row,
        // removes the row by its model index and then selects the row that took its place.
        buttonListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int r = table.getSelectedRow();
                if (r < 0) {
                    return;
                }

                table.requestFocus();
                if (JOptionPane.OK_OPTION != JOptionPane.showOptionDialog(Fedit.this,
                        translatePlain("\nData baris ke-") + (table.getSelectedRow() + 1) + translatePlain(" ingin dihapus? \n\n"
                        + "Semua link ke " + retail.translate_inline("data ini") + translatePlain(" juga akan berubah menjadi kosong walaupun ia ")
                        + translatePlain("diinput ulang") + "!\n\n\n\n"),
                        translateMenu("Konfirmasi"), JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, retail.confirm_icon, retail.confirm_options, null)) {
                    return;
                }
                Bhapus.setEnabled(false);
                menu_hapus.setEnabled(false);
                if (table.isEditing()) {
                    table.getCellEditor().cancelCellEditing();
                }

                dbModel.removeRow(table.convertRowIndexToModel(r)); // with convertRowIndexToModel() in case of sort
                // After removal, view row r holds the next row. If the last row was removed, the
                // selection moves up one, e.g. deleting row 4 of 5 leaves 4 rows and selects row
                // 3. When no rows remain, nothing is selected and the delete controls stay
                // disabled.
                if (r < table.getRowCount()) {
                    table.setRowSelectionInterval(r, r);
                } else if (table.getRowCount() > 0) {
                    Bhapus.setEnabled(true);
                    menu_hapus.setEnabled(true);
                    table.setRowSelectionInterval(r - 1, r - 1);
                }
            }
        };

        dbModel.col_type = null;
        // Runs inside this constructor, before any subclass constructor body or subclass field
        // initializer. It must set query, col_editor and col_width, and it may swap dbModel or
        // create table.
        setup();
        if (table == null) {
            table = new JTable(dbModel);
        }

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSurrendersFocusOnKeystroke(true); // langsung edit
        // The sorter is built on dbModel as it stands after setup(); the same sorter is later
        // handed to the search field's filtering.
        TableRowSorter<db_connection> sorter = new TableRowSorter<db_connection>(dbModel);
        table.setRowSorter(sorter); // di sini letak sort
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); // simpan data dari editor walaupun close sebelum enter

        dbModel.column_model = table.getColumnModel();
        // The saved column layout is keyed by text taken from the query's FROM clause, so dialogs
        // that read the same table share a layout.
        settingsKey = retail.load_table_layout(retail.remove_after(" ", retail.remove_before(" FROM ", query)));

        dbModel.exec(query, null, false, true);
        // A failed read shows the error and disposes the dialog. The early return leaves the
        // buttons, search field and listeners unbuilt.
        if (!dbModel.err_msg.equals("")) {
            JOptionPane.showMessageDialog(this, dbModel.err_msg, translateTitle("Pembacaan " + dataTitle + " Gagal"),
                    JOptionPane.ERROR_MESSAGE);
            close();
            return;
        }

        table.setRowHeight(32);
        // The header overrides only its preferred height, so that it matches the 32-pixel rows.
        JTableHeader h = new JTableHeader(dbModel.column_model) {
            @Override
            public Dimension getPreferredSize() {
                Dimension p = super.getPreferredSize();
                p.height = 32;
                return p;
            }
        };

        h.setToolTipText(retail.translate_plain("Klik untuk mengurutkan"));
        table.setTableHeader(h);

        // Let the user scroll
        scrollPane = new JScrollPane(table);

        Container pane = getContentPane();
        pane.add(panel);
        panel.add(scrollPane);

        pack();
        setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        // The dialog itself takes the screen's usable bounds, but the table area is sized from the
        // owner window, with a 50-pixel left and 55-pixel top margin.
        scrollPane.setBounds(50, 55, owner.getWidth() - 102, owner.getHeight() - 110 - 60);

        scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());

        // Titled border for this panel; EmptyBorder(top, left, bottom, right)
        panel.setBorder(BorderFactory.createCompoundBorder(
                new EmptyBorder(16, 16, 60, 16),
                BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(), translateTitle("F2 - ") + titleForWindow(title))));

        closeButton = new JBkeluar(this);
        panel.add(closeButton);

        Bprint = new JBprint_auto(table);
        // The print button copies the close button's size and sits 20 pixels to its left; the
        // export and delete buttons follow leftward in the same way.
        Bprint.setBounds(closeButton.getX() - closeButton.getWidth() - 20, closeButton.getY(),
                closeButton.getWidth(), closeButton.getHeight());
        panel.add(Bprint);

        Bexport_xls = new JBexport_xls(this);
        Bexport_xls.setBounds(Bprint.getX() - Bprint.getWidth() - 5, Bprint.getY(),
                Bprint.getWidth(), Bprint.getHeight());
        panel.add(Bexport_xls);

        /*=====================
        POP-UP MENU
        ======================*/
        final Boolean is_editing_allowed = dataTitle.toLowerCase().indexOf("lihat") < 0;
        // Editing counts as allowed unless dataTitle contains "lihat". The popup menu is only
        // attached to the panel, and only shown, in that case.
        final JPopupMenu menu = new JPopupMenu();
        if (is_editing_allowed) {
            panel.add(menu);
        }

        // The add-row item needs a quoted entry in hak_akses matching either title variant. For
        // "Edit Data Kas Tunai Masuk/Keluar" the two checks are "'Tambah Kas Tunai Masuk/Keluar'"
        // and "'Input Kas'".
        if (retail.hak_akses.indexOf("'" + dataTitle.replace("Edit Data", "Tambah") + "'") >= 0 // account -> "Tambah Tipe Account"
                || retail.hak_akses.indexOf("'" + dataTitle.replace("Edit Data", "Input").replace(" Tunai Masuk/Keluar", "").trim() + "'") >= 0) {
            menu_tambah = new JMenuItem(translateMenu("F11 - Tambah ") + translatePlain("Baris Baru"), retail.icon_add);
            menu_tambah.setMnemonic(KeyEvent.VK_T);
            menu.add(menu_tambah);
            menu_tambah.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    retail.add_row(table);
                }
            });

            if (is_editing_allowed) {
                // An empty, unfiltered table gets one blank row at once, so the user can start
                // typing.
                if (table.getRowCount() == 0 && filter.length() == 0) {
                    retail.add_row(table);
                }
            }
        }

        // Both delete controls start disabled; only a selection, or the delete handler itself,
        // enables them.
        menu_hapus = new JMenuItem(translateMenu("F12 - Hapus Baris"), retail.icon_delete);
        menu_hapus.setMnemonic(KeyEvent.VK_H);
        menu_hapus.setEnabled(false);
        menu.add(menu_hapus);

        /*=====================
        BUTTONS
        ======================*/
        Bhapus = new JButton(translatePlain("F12 - hapus baris"), retail.icon_delete);
        Bhapus.setAlignmentX(closeButton.getAlignmentX());
        Bhapus.setIconTextGap(closeButton.getIconTextGap());
        // The delete button is 30 pixels wider than its neighbours and sits 15 pixels left of the
        // export button.
        Bhapus.setBounds(Bexport_xls.getX() - Bprint.getWidth() - 15 - 30, Bprint.getY(),
                Bprint.getWidth() + 30, Bprint.getHeight());
        Bhapus.setMnemonic('H');
        Bhapus.addFocusListener(retail.button_focus_listener);
        Bhapus.setEnabled(false);
        panel.add(Bhapus);
        if (!is_editing_allowed) {
            Bhapus.setVisible(false);
        }
        Bhapus.addActionListener(buttonListener);
        menu_hapus.addActionListener(buttonListener);

        // For titles containing "data barang", none of this is installed. Selection mode stays at
        // the table default, and no listener enables the delete controls or drops unsaved rows.
        if (!dataTitle.toLowerCase().contains("data barang")) {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    if (evt.getValueIsAdjusting()) {
                        return;
                    }
                    // Every settled selection change marks the dialog modified, including the
                    // initial selection made below.
                    modified = true;
                    int r = table.getSelectedRow();
                    if (r < 0) {
                        Bhapus.setEnabled(false);
                        menu_hapus.setEnabled(false);
                        return;
                    }

                    Bhapus.setEnabled(true);
                    menu_hapus.setEnabled(true);
                    // The row is compared as a model index so that previousRow stays valid when
                    // the view is re-sorted.
                    r = table.convertRowIndexToModel(r);
                    if (previousRow == r) {
                        return;
                    }

                    // baris sebelumnya yang belum tersimpan (id kosong / 0) dibuang
                    String id;
                    // A row left behind whose column 0 reads "0" or "" counts as unsaved and is
                    // removed. Rows after it shift up, so the new index is lowered, e.g. leaving
                    // unsaved row 2 for row 5 makes r become 4.
                    if (previousRow >= 0 && previousRow < dbModel.getRowCount()
                            && ((id = dbModel.getValueAt(previousRow, 0).toString()).equals("0") || id.equals(""))) {
                        dbModel.removeRow(previousRow);
                        // the rows after it moved up by one
                        if (previousRow < r) r--;
                    }
                    previousRow = r;
                }
            });
            if (table.getRowCount() > 0) {
                // Selects the last row on opening. This fires the listener above, which sets
                // previousRow and enables deletion.
                table.changeSelection(table.getRowCount() - 1, 0, false, false);
            }
        }

        // On a right-click, any open edit is committed first. The row under the pointer is then
        // selected unless several rows are already selected, and the menu opens if editing is
        // allowed. Clicks outside any row do nothing.
        table.addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent evt) {
                if (!(evt.getComponent() instanceof JTable) || ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != MouseEvent.BUTTON3_MASK)) {
                    return;
                }

                JTable t = (JTable) evt.getComponent();
                if (t.isEditing()) {
                    t.getCellEditor().stopCellEditing();
                }

                int r = t.rowAtPoint(evt.getPoint());
                if (r >= 0) {
                    if (t.getSelectedRowCount() <= 1) {
                        t.setRowSelectionInterval(r, r);
                    }
                    if (is_editing_allowed) {
                        menu.show(evt.getComponent(), evt.getX(), evt.getY());
                    }
                }
            }

            public void mouseClicked(MouseEvent evt) {
            }

            public void mouseReleased(MouseEvent evt) {
            }

            public void mouseEntered(MouseEvent evt) {
            }

            public void mouseExited(MouseEvent evt) {
            }
        });

        // Brefresh is a single component held by retail; each dialog re-positions it and adds it
        // to its own panel.
        retail.Brefresh.setBounds(Bhapus.getX() - Bexport_xls.getWidth() - 15, Bexport_xls.getY(),
                Bexport_xls.getWidth(), Bexport_xls.getHeight());
        panel.add(retail.Brefresh);

        JLabel searchLabel = new JLabel(translatePlain("F1 - Cari"), retail.icon_search, SwingConstants.LEFT);
        searchLabel.setDisplayedMnemonic(KeyEvent.VK_C);
        searchLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        // The label grows 8 pixels for each character of the translated "Cari" beyond four, e.g. a
        // 7-character word gives 89 + 24 = 113 pixels.
        searchLabel.setBounds(23, retail.Brefresh.getY(), 89 + 8 * (translatePlain("Cari").length() - 4), 35);
        searchLabel.setIconTextGap(closeButton.getIconTextGap() - 2);
        panel.add(searchLabel);

        searchField = new JTextField();
        searchField.setMargin(new Insets(0, 7, 0, 0));
        // The field runs from the label's right edge to 10 pixels short of the refresh button.
        searchField.setBounds(searchLabel.getX() + searchLabel.getWidth(), searchLabel.getY(), retail.Brefresh.getX() - searchLabel.getX()
                - searchLabel.getWidth() - 10, searchLabel.getHeight());
        panel.add(searchField);
        searchField.requestFocus();

        searchLabel.setLabelFor(searchField);

        if (searchOnChange) {
            retail.add_search_on_change(searchField, sorter, this.menu_tambah);
        }

        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        // Closing from the window frame therefore goes only through the listener below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);

        // on close
        ActionListener closeListener;
        closeButton.addActionListener(closeListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close();
            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // Any open edit is committed before the close button's click runs close().
                if (table.isEditing()) {
                    // simpan edit terakhir dari editor
                    table.getCellEditor().stopCellEditing();
                }
                closeButton.doClick();
            }
        });

        retail.hook_dialog_close(this, closeListener);
        // Applied last, once the header and all columns exist.
        retail.apply_table_layout(settingsKey, table);
    }

    /*
    ===============
    METHODS
    ===============
    */

    void close() {
        // Errors from closing the result set, including a missing one, are ignored so that the
        // layout is still saved and the dialog disposed.
        try {
            dbModel.rs.close();
        } catch (Exception ignored) {
        }
        // Saved before the model is closed, because it reads the model's col_names.
        retail.save_table_layout(settingsKey, dbModel.col_names, table);

        // This removes the db_connection's variables
        if (dbModel != retail.db) {
            // The shared retail.db stays open for other dialogs; only a model that a subclass
            // created is closed.
            dbModel.close();
        }

        // This removes the View's variables
        table.setRowSorter(null);

        if (dbModel != retail.db) {
            table = null;
        }
        this.dispose();
    }

    /**
     * Shows the model's last error message under the given title, then closes the dialog.
     */
    private void showErrorAndClose(String title) {
        JOptionPane.showMessageDialog(this, dbModel.err_msg, title, JOptionPane.ERROR_MESSAGE);
        close();
    }

    // Kolom, editor & query tabel; subclass boleh menggantinya
    void setup() {
        // Derives the table name from dataTitle, e.g. "Edit Data Grup User" gives "grup_user" and
        // "Edit Data Modul" gives "modul".
        configureTable(dataTitle.replace("Edit Data ", "").replace(" ", "_").toLowerCase());
    }

    /**
     * Sets up the common three-column layout for any table with id, name and keterangan columns,
     * ordered by id.
     */
    final void configureTable(String tableName) {
        // tabel sederhana: id, name, keterangan
        dbModel.col_editor = new JComponent[]{null, null, null};
        dbModel.col_width = new int[]{-40, 200, 500};
        query = "SELECT id, name, keterangan FROM " + tableName + " ORDER BY 1";
    }
}
