/*
 * Base modal dialog for entering one new record. Subclasses add label and field pairs to panel,
 * call setupFields and set title; Bsimpan then runs the save. Saving checks requiredFields with
 * retail.empty and calls the overridable prepareSave to fill sqlQuery and params. It then executes
 * them on dbConnection, and when err_msg is empty it marks saved, clicks Bkosongkan and runs
 * afterSave. Combo changes enable both buttons and clearing disables them, so an enabled Bsimpan
 * marks unsaved edits. The window close box is routed to the exit button, whose listener offers to
 * save while Bsimpan is enabled.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

/**
 * Subclass constructors add components after the three buttons at indexes 0 to 2, placing the
 * first label at index 3 and its field at 4 by hand, then alternate label and field so setupFields
 * can stack and pair them by index.
 */
public class Ftambah
        extends JDialog
{

    public JButton Bsimpan;
    public JButton Bkosongkan;
    /**
     * Shared application connection by default; close() closes it only when a subclass has put a
     * different connection here.
     */
    protected db_connection dbConnection = retail.db; // bisa override ke database lain
    /**
     * Set true after a successful insert and never reset, so it records that at least one save
     * happened while this dialog was open.
     */
    Boolean saved = Boolean.valueOf(false);
    protected String title;
    protected String sqlQuery;
    protected String errors = "";
    protected Component firstField; // komponen yang difokuskan setelah clearFields()
    protected int defaultIndex = 0; // nilai default index ketika mengosongkan jcombobox
    protected ItemListener itemListener;
    protected JPanel panel;
    /**
     * Values bound in order to the ? placeholders of sqlQuery when Bsimpan executes it.
     */
    protected String[] params;
    /**
     * Components passed to retail.empty before saving; a true result stops the save.
     */
    ArrayList requiredFields = new ArrayList();
    ArrayList numericFields = new ArrayList();
    /**
     * nameField and noteField supply the two parameters of prepareInsert and must be assigned
     * before it runs.
     */
    JTextField nameField;
    JTextField noteField;

    public Ftambah(Window parent, String title)
    {
        this(parent, title, new Dimension(850, retail.main_frame.getHeight()));
    }

    public Ftambah(Window parent, String title, Dimension d)
    {
        super(parent, Ftambah.dialogTitle(title), Dialog.ModalityType.APPLICATION_MODAL);

        String ptitle;
        JButton Bkeluar;

        setIconImage(retail.app_icon);
        setMinimumSize(d);
        this.panel = new JPanel();
        this.panel.setLayout(null);
        Bkeluar = new JBkeluar(this);
        // A title starting with "Tambah" has that prefix and the rest translated separately and
        // joined; any doubled "Cash Cash" is then collapsed.
        if (title.startsWith("Tambah"))
        {
            ptitle = retail.translate_title("Tambah") + retail.translate_title_exact(title.substring("Tambah".length()));
        }
        else
        {
            ptitle = retail.translate_title_exact(title);
        }
        ptitle = ptitle.replace("Cash Cash", "Cash");
        // setMinimumSize has already enlarged the window to d, so this tests the requested height:
        // below 690 the panel gets a fixed 680 px height inside a scroll pane, otherwise it fills
        // the dialog directly.
        if (getHeight() < 690)
        {
            int buttonXend = Bkeluar.getX() + Bkeluar.getWidth() - 18;

            this.panel.setPreferredSize(new Dimension(buttonXend - 30, 680));
            // Moves the exit button 54 px left and to y = 680 - 35 - 50 + 25 = 620, near the
            // bottom of the 680 px panel, sized 118 by 35.
            Bkeluar.setBounds(Bkeluar.getX() - 54, (int) this.panel.getPreferredSize().getHeight() - 35 - 50 + 25, 118, 35);

            JScrollPane scrollPane = new JScrollPane(this.panel);

            scrollPane.setPreferredSize(new Dimension(buttonXend, getHeight() - 92 - 25));
            scrollPane.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(26, 16, 50 + 15, 16), BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ptitle)));
            getContentPane().add(scrollPane);
        }
        else
        {
            this.panel.setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(26, 16, 50 + 15, 16), BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ptitle)));
            getContentPane().add(this.panel);
        }

        this.Bkosongkan = new JButton(retail.translate_plain("F5 - kosongkan"), retail.user_busy_icon);
        this.Bkosongkan.setAlignmentX(Bkeluar.getAlignmentX());
        this.Bkosongkan.setIconTextGap(Bkeluar.getIconTextGap());
        // Each button is placed from the one to its right: with the exit button 118 wide at x, as
        // in the scroll layout, Bkosongkan is 148 wide at x - 158 and Bsimpan 138 wide at x - 306,
        // leaving 10 px gaps.
        this.Bkosongkan.setBounds(Bkeluar.getX() - Bkeluar.getWidth() - 10 - 30, Bkeluar.getY(), Bkeluar.getWidth() + 30, Bkeluar.getHeight());
        this.Bkosongkan.setMnemonic('O');
        this.Bkosongkan.addFocusListener(retail.button_focus_listener);
        this.Bkosongkan.setEnabled(false);
        this.Bsimpan = new JButton(retail.translate_plain("F10 - simpan"), retail.save_icon);
        this.Bsimpan.setAlignmentX(this.Bkosongkan.getAlignmentX());
        this.Bsimpan.setIconTextGap(this.Bkosongkan.getIconTextGap());
        this.Bsimpan.setBounds(this.Bkosongkan.getX() - this.Bkosongkan.getWidth(), this.Bkosongkan.getY(), this.Bkosongkan
                .getWidth() - 10, this.Bkosongkan.getHeight());
        this.Bsimpan.setMnemonic('S');
        this.Bsimpan.addFocusListener(retail.button_focus_listener);
        this.Bsimpan.setEnabled(false);
        this.panel.add(this.Bsimpan);
        this.panel.add(this.Bkosongkan);
        this.panel.add(Bkeluar);

        pack();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // The window listener below sends closing through the exit
        // button so the unsaved-changes prompt still runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setLocationRelativeTo(null);

        // Runs the required check, prepareSave and the database call in that order; a false from
        // prepareSave aborts before anything is executed.
        this.Bsimpan.addActionListener(new ActionListener()
        {
            private Ftambah dialog = Ftambah.this;

            public void actionPerformed(ActionEvent ae)
            {
                if (retail.empty((JComponent[]) this.dialog.requiredFields.toArray(new JComponent[this.dialog.requiredFields.size()]))) {
                    return;
                }
                if (!this.dialog.prepareSave().booleanValue()) {
                    return;
                }
                this.dialog.dbConnection.exec(this.dialog.sqlQuery, this.dialog.params, Boolean.valueOf(true));
                if (this.dialog.dbConnection.err_msg.equals(""))
                {
                    this.dialog.saved = Boolean.valueOf(true);
                    // Clicking Bkosongkan clears the form and disables Bsimpan, which the exit
                    // listener reads as a completed save.
                    this.dialog.Bkosongkan.doClick();
                    this.dialog.afterSave();
                }
                else
                {
                    // On failure the form and both buttons stay as they are, so the user can
                    // correct and retry.
                    JOptionPane.showMessageDialog(this.dialog, this.dialog.dbConnection.err_msg, Ftambah.translateWord(this.dialog.title + " Gagal"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        this.Bkosongkan.addActionListener(new ActionListener()
        {
            private Ftambah dialog = Ftambah.this;

            public void actionPerformed(ActionEvent ae)
            {
                this.dialog.clearFields(this.dialog.panel);
                this.dialog.Bkosongkan.setEnabled(false);
                this.dialog.Bsimpan.setEnabled(false);
                if (this.dialog.firstField != null) {
                    this.dialog.firstField.requestFocus();
                }
            }
        });
        ActionListener tutupListener = new ActionListener()
        {
            private Ftambah dialog = Ftambah.this;

            public void actionPerformed(ActionEvent ae)
            {
                // A disabled Bsimpan means no unsaved edits, so the dialog closes without asking.
                if (!this.dialog.Bsimpan.isEnabled())
                {
                    this.dialog.close();
                    return;
                }
                int answer = JOptionPane.showOptionDialog(this.dialog, Ftambah.translateLabel("\nPerubahan data ingin disimpan?\n\n\n\n"), Ftambah.translateHeader("Konfirmasi"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon, retail.yes_no_cancel_options, null);
                if (answer == JOptionPane.YES_OPTION)
                {
                    this.dialog.Bsimpan.doClick();
                    // Bsimpan stays enabled when the required check, prepareSave or the database
                    // call fails, so the dialog remains open after a failed save.
                    if (!this.dialog.Bsimpan.isEnabled()) {
                        this.dialog.close();
                    }
                }
                else if (answer == JOptionPane.NO_OPTION)
                {
                    this.dialog.close();
                }
            }
        };
        Bkeluar.addActionListener(tutupListener);

        addWindowListener(new WindowAdapter()
        {
            private JButton BF12 = Bkeluar;

            public void windowClosing(WindowEvent e)
            {
                this.BF12.doClick();
            }
        });
        retail.hook_dialog_close(this, tutupListener);
        retail.addEnterToTraversalKeys(this);
        // Assigned last in the constructor; setupFields, called later from subclass constructors,
        // attaches it to every combo so a selection change enables both buttons.
        this.itemListener = new ItemListener()
        {
            private Ftambah dialog = Ftambah.this;

            public void itemStateChanged(ItemEvent e)
            {
                this.dialog.Bsimpan.setEnabled(true);
                this.dialog.Bkosongkan.setEnabled(true);
            }
        };
    }

    /**
     * Builds app_name, a dash, the translated title with the same "Tambah" handling as the
     * constructor, then the translated "Petugas" label and retail.nama.
     */
    private static String dialogTitle(String title)
    {
        return retail.app_name + " - " + (title.startsWith("Tambah") ? retail.translate_title(

                "Tambah") + retail.translate_title_exact(title.substring("Tambah".length())) :
                retail.translate_title_exact(title)).replace("Cash Cash", "Cash") +

                retail.translate_title("   ::   Petugas: ") +

                retail.nama;
    }

    final void showError(String title)
    {
        JOptionPane.showMessageDialog(this, this.dbConnection.err_msg, title, JOptionPane.ERROR_MESSAGE);
        close();
    }

    /**
     * Closes a connection only when it is not the shared retail.db, then disposes the dialog.
     */
    void close()
    {
        if (this.dbConnection != retail.db) {
            this.dbConnection.close();
        }
        dispose();
    }

    /**
     * Walks the container tree: text fields become empty, combos go to defaultIndex, and other
     * containers are searched recursively; combos match before the Container case, so their
     * internals are not visited.
     */
    protected void clearFields(Container parent)
    {
        for (Component component : parent.getComponents()) {
            if (((component instanceof JTextField)) || ((component instanceof JPasswordField))) {
                ((JTextComponent) component).setText("");
            } else if ((component instanceof JComboBox)) {
                ((JComboBox) component).setSelectedIndex(this.defaultIndex);
            } else if ((component instanceof Container)) {
                clearFields((Container) component);
            }
        }
    }

    /**
     * Must run after all components are added; text fields get a length-limiting PatternFilter,
     * the change listener, a left margin and the context menu. Labels and inputs from index 5 on
     * copy the bounds of the component two places earlier, moved 40 px down.
     */
    protected final void setupFields()
    {
        for (Component component : this.panel.getComponents())
        {
            if (((component instanceof JTextField)) || ((component instanceof JPasswordField)))
            {
                JTextComponent jtc = (JTextComponent) component;
                AbstractDocument document = (AbstractDocument) jtc.getDocument();

                // Stores the two action buttons on the document under "tombol_to_enable" for
                // listeners that read that property.
                document.putProperty("tombol_to_enable", new JButton[]{this.Bsimpan, this.Bkosongkan});

                String validators = "";
                int maxLen = ((JTextField) component).getColumns();
                String regex;
                if (this.numericFields.contains(component))
                {
                    // A name containing "enable_sign" allows a leading minus; with
                    // retail.amount_has_decimals and "cur_decimal" in the name, two columns go to
                    // an optional separator plus up to two decimals, e.g. 9 columns give
                    // ^-?\d{0,7}[sep]?[0-9]{0,2}$.
                    regex = (retail.convert_null(component.getName()).contains("enable_sign") ? "^-?" : "") + "\\d{0,";
                    if ((retail.amount_has_decimals) && (retail.convert_null(component.getName()).contains("cur_decimal")))
                    {
                        maxLen -= 2;
                        validators = "[" + retail.decimal_separator + "]?[0-9]{0,2}" + validators;
                    }
                    if (validators.length() > 0) {
                        validators = validators + "$";
                    }
                }
                else
                {
                    // Other text fields accept any characters up to the column count, for example
                    // .{0,20} for 20 columns.
                    regex = ".{0,";
                }
                document.setDocumentFilter(new PatternFilter(regex + maxLen + "}" + validators));

                document.addDocumentListener(retail.enable_on_change);
                jtc.setMargin(new Insets(0, 7, 0, 0));
                jtc.addMouseListener(retail.contextMenuMouseListener);
            }
            if ((component instanceof JComboBox)) {
                ((JComboBox) component).addItemListener(this.itemListener);
            }
            if (((component instanceof JLabel)) || ((component instanceof JTextField)) || ((component instanceof JPasswordField)) || ((component instanceof JComboBox)))
            {
                int cz = this.panel.getComponentZOrder(component);
                if (cz >= 5) {
                    component.setBounds(this.panel.getComponent(cz - 2).getX(), this.panel.getComponent(cz - 2).getY() + 40, this.panel.getComponent(cz - 2)
                            .getWidth(), this.panel.getComponent(cz - 2).getHeight());
                }
                if ((component instanceof JLabel))
                {
                    JLabel jl = (JLabel) component;

                    // Each label is bound to the component added right after it and takes its
                    // first character as mnemonic, except that K is changed to E.
                    jl.setLabelFor(this.panel.getComponent(cz + 1));
                    jl.setDisplayedMnemonic(jl.getText().charAt(0));
                    if (jl.getDisplayedMnemonic() == 'K') {
                        jl.setDisplayedMnemonic('E');
                    }
                }
                else if (this.firstField == null)
                {
                    // The first non-label input becomes firstField unless a subclass already set
                    // it.
                    this.firstField = component;
                }
            }
        }
    }

    Boolean prepareSave()
    {
        // Derives the table name from title: "Tambah Data Modul" gives "modul"; other titles are
        // lowercased with spaces turned into underscores.
        return prepareInsert(this.title.replace("Tambah Data ", "").replace(" ", "_").toLowerCase());
    }

    final Boolean prepareInsert(String table)
    {
        // New id is the table's current maximum plus one, or 1 on an empty table; name and
        // keterangan come from nameField and noteField.
        this.sqlQuery = new StringBuilder().append(" INSERT INTO ").append(table).append(" (            id         , name, keterangan )  SELECT                      IFNULL( MAX(id), 0) + 1,   ? ,     ?        FROM ").append(table).toString();
        this.params = new String[]{this.nameField.getText(), this.noteField.getText()};
        return Boolean.valueOf(true);
    }

    void afterSave() {}

    static String translateLabel(String title)
    {
        return retail.translate_plain(title);
    }
    static String translateWord(String title) {
        return retail.translate_title(title);
    }
    static String translateHeader(String title) {
        return retail.translate_lower_title(title);
    }
    private static String translateMessage(String text) {
        return retail.translate_lower_title_exact(text);
    }
    static String translateCaption(String title) {
        return retail.translate_title_exact(title);
    }
}
