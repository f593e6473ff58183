/*
 * Serves as both the renderer and the editor for a payment-status cell in a report table, showing
 * a left-aligned button whose text depends on the status code: 1 is unpaid, 2 or 3 is a
 * payment-type name, and anything else is a blank cell. Clicking the editor button reads the
 * editing row's balance, due date and invoice number, loads earlier installments from the kas
 * table into an HTML history label, and opens a dialog. Settled invoices only show that history.
 * Unpaid ones also get a payment form whose amount is capped at the balance and mirrored as the
 * new balance. On confirmation the faktur row is updated, the installment is recorded, editing
 * stops, and the report window is refreshed with the row reselected.
 */
package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXDatePicker;

/**
 * One instance is registered as both renderer and editor, so the table field holds whichever table
 * the last getter call received, and the click handler reads it.
 */
class lunas_Button_CellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    /**
     * Set by both getter methods. The click handler needs it to find the editing row, so the
     * button only works after getTableCellEditorComponent has run.
     */
    JTable table;
    private JTextField readOnlyField;
    /**
     * Opaque label returned for status codes other than 1, 2 or 3. The renderer clears its text,
     * and the editor returns it so that no button can be clicked.
     */
    private JLabel blankLabel;
    /**
     * Kept apart from editButton, so each renderer call restyles only this button and never the
     * one under edit.
     */
    private JButton renderButton;
    JButton editButton;
    /**
     * Status code handed to the editor. getCellEditorValue returns it unchanged, so the cell value
     * itself never changes through editing; changes go to the database instead.
     */
    private Object value;
    /**
     * This label and the components below it are created on the first click, while historyScroll
     * is still null, and are reused on every later click.
     */
    JLabel historyLabel;
    JLabel nominalLabel,
           cashTypeLabel, 
           dateLabel,
           remainingLabel, 
           dueDateLabel;
    JTextField paymentField;
    JTextField remainingField;
    JXDatePicker paymentDate;
    JXDatePicker dueDate;
    /**
     * Rows of def_lunas with id above 1. The combo supplies the payment-type choice, and its
     * my_string_of_key also turns status keys into names for the button text and the history
     * lines.
     */
    JCdb cashTypeCombo;
    JPanel paymentPanel;
    JPanel remainingPanel;
    JScrollPane historyScroll;
    /**
     * Balance read from the editing row on each click. The amount filter compares typed values
     * against it and subtracts them from it.
     */
    int remainingAmount;

    /**
     * Look-and-feel button colour, put back on the edit button whenever the status is not the red
     * unpaid state.
     */
    private java.awt.Color defaultForeground = javax.swing.UIManager.getColor("Button.foreground");

    /**
     * Builds both buttons and the combo, then registers the click handler. The dialog contents are
     * assembled later, on the first click.
     */
    public lunas_Button_CellEditor() {
        readOnlyField = new JTextField();
        readOnlyField.setEditable(false);
        blankLabel = new JLabel();
        renderButton = new JButton("");
        editButton = new JButton("");
        renderButton.setHorizontalAlignment(SwingConstants.LEFT);
        editButton.setHorizontalAlignment(SwingConstants.LEFT);
        // Opaque so that the backgrounds set by the renderer are actually painted.
        blankLabel.setOpaque(true);
        readOnlyField.setOpaque(true);
        
        cashTypeCombo = new JCdb("SELECT id, name FROM def_lunas WHERE id>1");
        // If the first name differs from its translation, the stored default names are rewritten to
        // the translated text (any other name stays as it is) and the combo is reloaded. Once the
        // names match their translation, this check stops firing.
        if (cashTypeCombo.getItemCount() > 0 && !cashTypeCombo.getItemAt(0).toString().equals(retail.translate_plain(cashTypeCombo.getItemAt(0).toString())))
        {
            retail.db.exec("UPDATE def_lunas SET name=CASE name WHEN ? THEN ? WHEN ? THEN ? WHEN ? THEN ? ELSE name END", new String[]{"Blm Lunas", retail.translate_plain("Blm Lunas"), "Bank", retail.translate_plain("Bank"), "Cash", retail.translate_plain("Cash")}, true);
            // Reloads the combo so that it lists the rewritten names.
            cashTypeCombo = new JCdb("SELECT id, name FROM def_lunas WHERE id>1");
        }

        editButton.addActionListener(new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Captured as finals because the invokeLater callback at the end still needs them
                // after editing has stopped. Model columns 14 and 15 are mapped to view indexes,
                // so reordered columns still read the right cells.
                final int editingRow = table.getEditingRow();
                final int lunasStatusCol = table.convertColumnIndexToView(14),
                          remainingAmtCol = table.convertColumnIndexToView(15);
                // The shown amount carries digit separators, which are stripped before parsing.
                // For example, with "." as the separator, "1.250.000" becomes 1250000. Text that
                // is still not an integer makes Integer.valueOf throw.
                remainingAmount = Integer.valueOf(table.getValueAt(editingRow, remainingAmtCol).toString().replace(retail.digit_separator, ""));

                // First click only: builds the history pane and the two form panels, whose
                // children are placed with absolute bounds.
                if (historyScroll == null)
                {
                    historyLabel = new JLabel();
                    historyLabel.setFont(new Font("Trebuchet MS", Font.PLAIN, 13));
                    // The label is fixed at 380 pixels high inside a 120 pixel pane, so the
                    // history scrolls in the form view.
                    historyLabel.setPreferredSize(new Dimension(440,380));
                    historyLabel.setVerticalAlignment(SwingConstants.TOP);

                    historyScroll = new JScrollPane(historyLabel);
                    
                    historyScroll.setPreferredSize(new Dimension(520,120));
                    historyScroll.setBorder(
                        BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                retail.translate_title_with_flag("Riwayat Pelunasan", true),
                                TitledBorder.DEFAULT_JUSTIFICATION,
                                TitledBorder.DEFAULT_POSITION,
                                new Font("Trebuchet MS", Font.PLAIN, 12)
                                ),
                            BorderFactory.createEmptyBorder(0,15,0,0)
                        )
                    );
                    
                    // Null layout. Every child is placed with setBounds taken from nominalLabel,
                    // so moving that label moves the whole row.
                    paymentPanel = new JPanel(null);
                    paymentPanel.setBorder(
                        BorderFactory.createTitledBorder(
                            BorderFactory.createEtchedBorder(),
                            retail.translate_plain("Pelunasan"),
                            TitledBorder.DEFAULT_JUSTIFICATION,
                            TitledBorder.DEFAULT_POSITION,
                            new Font("Trebuchet MS", Font.PLAIN, 12)
                                    )
                    );
                    // Given the same preferred size as the history pane, so the stacked blocks in
                    // the dialog line up.
                    paymentPanel.setPreferredSize(historyScroll.getPreferredSize());

                    nominalLabel = new JLabel(retail.translate_plain("Nominal"));
                    nominalLabel.setFont(new Font("Trebuchet MS", Font.PLAIN, 12));
                    nominalLabel.setBounds(15,35,160,14);
                    paymentPanel.add(nominalLabel);

                    paymentField = new JTextField();
                    paymentField.setHorizontalAlignment(JTextField.RIGHT);
                    paymentField.setFont(new Font("Lucida Sans Unicode", Font.PLAIN, 24));
                    // Sits 2 pixels under its label with the same x and width, so y = 35 + 14 + 2
                    // = 51.
                    paymentField.setBounds(nominalLabel.getX(), nominalLabel.getY()+nominalLabel.getHeight()+2, nominalLabel.getWidth(), 49);
                    paymentPanel.add(paymentField);
                    
                    paymentField.setMargin(new java.awt.Insets(0, 0, 0, 7));
                    AbstractDocument amountDoc = (AbstractDocument) paymentField.getDocument();
                    // Rejects amounts above the outstanding balance and keeps the remaining field in sync
                    amountDoc.setDocumentFilter(new PatternFilter("\\d{0,9}"+(retail.amount_has_decimals ? "[" + retail.decimal_separator + "]?[0-9]{0,2}$" : "")){
                        // Builds the text the field would hold after this edit and parses it. If
                        // it exceeds remainingAmount, the edit is refused with a message.
                        // Otherwise the parent filter applies it and the new balance is shown.
                        // Example: a balance of 500000 with 200000 typed shows 300000.
                        public void replace(final FilterBypass fb, final int offset, final int length,
                               final String text, final AttributeSet attrs) throws BadLocationException {
                            final Document doc = fb.getDocument();
                            final int docLength = doc.getLength();
                            String oldVal = doc.getText(0, docLength);
                            StringBuilder newVal = new StringBuilder(oldVal);
                            newVal.replace(offset, offset + length, text);
                            // If the normalised text is not an integer, Integer.valueOf throws, so
                            // the edit is not applied and the remaining field is not touched.
                            String strippedNewVal = retail.format_default_number(newVal.toString());
                            int newInt = Integer.valueOf(strippedNewVal);
                            if (newInt > remainingAmount)
                            {
                                JOptionPane.showMessageDialog(retail.main_frame,
                                    retail.translate_plain("Maaf, Nominal Pelunasan ") + 
                                    retail.translate_plain("tidak boleh ") +
                                    retail.translate_plain("lebih besar dari") +
                                    retail.translate_plain(" sisa tagihan") +
                                    retail.translate_plain(" Rp. ") + retail.format_qty_default(remainingAmount) +
                                    " .",
                                    retail.translate_plain("Nominal Pelunasan tidak sesuai"),
                                    JOptionPane.ERROR_MESSAGE
                                );
                                // Returning before super.replace leaves the document as it was.
                                return;
                            }
                            super.replace(fb, offset, length, text, attrs);
                            // remainingField exists by now, because paymentField only gets text
                            // after the whole first-click block, including remainingField, has
                            // been built.
                            remainingField.setText(retail.format_qty_default(remainingAmount - newInt));
                        }            
                    });

                    dateLabel = new JLabel(retail.translate_lower_title("Tanggal"));
                    dateLabel.setFont(nominalLabel.getFont());
                    dateLabel.setBounds(
                        nominalLabel.getX()+nominalLabel.getWidth()+10,
                        nominalLabel.getY(),
                        220,
                        nominalLabel.getHeight());
                    paymentPanel.add(dateLabel);
                    
                    // Defaults to the current moment; each click resets it to today again.
                    paymentDate = new JXDatePicker(new Date());
                    paymentDate.setFont(paymentField.getFont());
                    paymentDate.getEditor().setMargin(new java.awt.Insets(0, 7, 0, 0));
                    paymentDate.setBounds(
                        dateLabel.getX(),
                        paymentField.getY(),
                        dateLabel.getWidth(),
                        paymentField.getHeight());
                    paymentPanel.add(paymentDate);
                    paymentDate.setFormats(new DateFormat[]{new SimpleDateFormat("dd-MM-yyyy")});
                    
                    cashTypeLabel = new JLabel(retail.translate_plain("Cara Bayar"));
                    cashTypeLabel.setFont(nominalLabel.getFont());
                    // Columns flow left to right, each label starting 10 pixels after the previous
                    // one's right edge. The date label is at 15 + 160 + 10 = 185, and the
                    // payment-type label at 185 + 220 + 10 = 415.
                    cashTypeLabel.setBounds(
                        dateLabel.getX()+dateLabel.getWidth()+10,
                        nominalLabel.getY(),
                        90,
                        nominalLabel.getHeight());
                    paymentPanel.add(cashTypeLabel);
                    
                    // The combo takes its label's x and width and the payment field's y and
                    // height, matching the other inputs in the row.
                    cashTypeCombo.setBounds(
                        cashTypeLabel.getX(),
                        paymentField.getY(),
                        cashTypeLabel.getWidth(),
                        paymentField.getHeight()
                    );
                    paymentPanel.add(cashTypeCombo);


                    // Second panel, laid out on the same grid as the payment panel, holding the
                    // balance and the due date.
                    remainingPanel = new JPanel(null);
                    remainingPanel.setBorder(
                        BorderFactory.createTitledBorder(
                                BorderFactory.createEtchedBorder(),
                                retail.translate_lower_title("Sisa Tagihan"),
                                TitledBorder.DEFAULT_JUSTIFICATION,
                                TitledBorder.DEFAULT_POSITION,
                                new Font("Trebuchet MS", Font.PLAIN, 12)
                                )
                    );
                    remainingPanel.setPreferredSize(paymentPanel.getPreferredSize());

                    remainingLabel = new JLabel(retail.translate_plain("Nominal"));
                    remainingLabel.setFont(nominalLabel.getFont());
                    remainingLabel.setBounds(
                        nominalLabel.getX(),
                        nominalLabel.getY(),
                        nominalLabel.getWidth(),
                        nominalLabel.getHeight());
                    remainingPanel.add(remainingLabel);

                    remainingField = new JTextField();
                    remainingField.setHorizontalAlignment(JTextField.RIGHT);
                    remainingField.setFont(new Font("Lucida Sans Unicode", Font.PLAIN, 24));
                    remainingField.setBounds(
                        nominalLabel.getX(),
                        paymentField.getY(),
                        nominalLabel.getWidth(),
                        paymentField.getHeight()
                    );
                    remainingPanel.add(remainingField);
                    remainingField.setMargin(paymentField.getMargin());
                    // Read-only: only the amount filter writes to it.
                    remainingField.setEditable(false);
                    remainingField.setBackground(retail.highlight_color);
                    
                    dueDateLabel = new JLabel(retail.translate_plain("Jatuh Tempo"));
                    dueDateLabel.setFont(cashTypeLabel.getFont());
                    dueDateLabel.setBounds(
                        dateLabel.getX(),
                        remainingLabel.getY(),
                        dateLabel.getWidth(),
                        nominalLabel.getHeight());
                    remainingPanel.add(dueDateLabel);
                    
                    dueDate = new JXDatePicker(new Date());
                    dueDate.setFont(paymentField.getFont());
                    dueDate.getEditor().setMargin(paymentDate.getEditor().getMargin());
                    dueDate.setFormats(new DateFormat[]{new SimpleDateFormat("dd-MM-yyyy")});
                    // The picker's link points 30 days ahead of today. Opened on the 10th of a
                    // 31-day month, it lands on the 9th of the next month.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.add(Calendar.DAY_OF_MONTH, 30);
                    dueDate.setLinkDay(calendar.getTime(), retail.translate_plain("Bulan depan") + ": {0, date, EEEE, dd-MM-yyyy}");
                    dueDate.setBounds(
                        dueDateLabel.getX(),
                        remainingField.getY(),
                        paymentDate.getWidth(),
                        paymentDate.getHeight());
                    remainingPanel.add(dueDate);
                    
                }
                // Each click proposes the full balance as the payment. The text passes through the
                // filter, so the remaining field shows 0 at first.
                paymentField.setText(retail.format_qty_default(remainingAmount));
                // Selected so that typing replaces the proposed amount instead of appending to it.
                paymentField.selectAll();
                paymentDate.setDate(new Date());
                // The date and its link are reset to today because the picker is reused from
                // earlier clicks.
                paymentDate.setLinkDay(new Date(), retail.translate_plain("Hari ini") + ": {0, date, EEEE, dd-MM-yyyy}");
                // The table model must be a db_connection. Its col_label, getStringAt, exec, rs
                // and err_msg drive the queries below.
                db_connection model = ((db_connection) table.getModel());
                // Column 17 is read as "yyyy-MM-dd..." and its first ten characters are parsed as
                // the due date. An invoice without one holds the zero date (new Date(0)) there,
                // which leaves the picker empty.
                dueDate.setDate(((Date) table.getValueAt(editingRow, table.convertColumnIndexToView(17))).getTime()!=0 ? java.sql.Date.valueOf(table.getValueAt(editingRow, table.convertColumnIndexToView(17)).toString().substring(0,10)) : null);

                // Column label 13 sets the direction. "pelanggan" gives Piutang, kas rows with
                // masuk_keluar=1 and jual_faktur; any other label gives Hutang, -1 and
                // beli_faktur.
                String party = model.col_label[13].equals("pelanggan") ? "Piutang" : "Hutang";
                String invoiceNumber = table.getValueAt(editingRow, table.convertColumnIndexToView(0)).toString();
                String historyText = "";
                // Placeholder that stays when no installment row matches.
                historyLabel.setText("<html><br>"+retail.translate_plain("Belum ada")+"</html>");
                // Installments are kas rows of the matching direction, dated no earlier than the
                // invoice date in model column 1, whose keterangan ends with the translated
                // installment prefix plus the invoice number. getStringAt takes a model row, hence
                // convertRowIndexToModel.
                model.exec(
                    "SELECT tanggal, amount, lunas_id " +
                    "FROM kas " +
                    "WHERE masuk_keluar=" + (party.equals("Piutang") ? 1:-1) +
                    " AND tanggal>='" + model.getStringAt(table.convertRowIndexToModel(editingRow), 1) + "' AND keterangan LIKE ?",
                    new String[]{"%"+retail.translate_title("Cicilan " + party + " Faktur: ")+invoiceNumber}, true);
                // An empty err_msg means the SELECT ran and model.rs holds its rows.
                if (model.err_msg.length() == 0)
                {
                    try 
                    {
                        int i;
                        // The loop's update part appends one numbered line per row, for example
                        // "1. dd-MM-yyyy date, Rp. amount - payment type name", with lines joined
                        // by <br>. The counter is pre-incremented, so numbering starts at 1.
                        for (i = 0; model.rs.next(); historyText=historyText + (historyText.length() > 0 ? "<br>":"") + 
                                    (++i) + ". " +
                                    (new SimpleDateFormat("dd-MM-yyyy")).format(model.rs.getDate(1)) +
                                   " &nbsp;&nbsp;" +
                                   retail.translate_plain("Rp. ") +
                                   retail.format_qty_default(model.rs.getInt(2)) +
                                   " - " +
                                   cashTypeCombo.my_string_of_key(model.rs.getInt(3)))
                               ;
                        // The placeholder is replaced only when at least one row was read.
                        if (historyText.length()>0) historyLabel.setText("<html><br>"+historyText+"</html>");
                        model.rs.close();
                    } 
                    catch (Exception ex) 
                    {
                        // Any failure while reading or formatting the rows ends this click after
                        // showing the exception, with no dialog and no update.
                        JOptionPane.showMessageDialog(retail.main_frame, ex, retail.translate_plain("Gagal Konversi Data Cicilan"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    
                    final String fakturType = ("pelanggan".equals(model.col_label[13]) ? "jual":"beli");
                    // Status value 1 marks an unpaid invoice that gets the payment form. Any other
                    // value only gets the history view.
                    Boolean isUnpaid = table.getValueAt(editingRow, lunasStatusCol).toString().equals("1");
                    
                    if (!isUnpaid){
                        // Read-only view: the pane grows to the label's fixed preferred height
                        // plus 50, that is 380 + 50 = 430 pixels, because no form sits below it.
                        historyScroll.setPreferredSize(new Dimension(520,(int) historyLabel.getPreferredSize().getHeight() + 50));
                        Object[] message = new Object[]{
                            "\n\n\n",
                            historyScroll,
                            "\n\n","\n\n"
                        };
                        JOptionPane.showMessageDialog(retail.main_frame, 
                            message, 
                            retail.translate_plain("Pelunasan " + party), 
                            JOptionPane.INFORMATION_MESSAGE);
                        // Ends editing so that the cell goes back to the renderer's button.
                        table.getCellEditor().stopCellEditing();
                        return;
                    }

                    // Restores the 120 pixel height, which an earlier read-only view on this
                    // shared pane may have changed.
                    historyScroll.setPreferredSize(new Dimension(520,120));
                    Object[] message = new Object[]{
                        "\n\n\n",
                        historyScroll,
                        "\n\n",
                        paymentPanel,
                        "\n\n",
                        remainingPanel,
                        "\n\n"
                    };

                    // Custom option list. Index 0 is the first of retail.ok_cancel_options.
                    int confirmed = JOptionPane.showOptionDialog(retail.main_frame, 
                        message, 
                        retail.translate_plain("Pelunasan " + party), 
                        JOptionPane.OK_CANCEL_OPTION, 
                        JOptionPane.QUESTION_MESSAGE,
                        retail.help_icon,
                        retail.ok_cancel_options,
                        null
                        );
                    
                    // Any other choice, including closing the window (which returns -1), abandons
                    // the payment with nothing written.
                    if (0 != confirmed) return;
                    
                    // A zero amount is refused. doClick reopens the whole dialog, which again
                    // proposes the full balance and today's date.
                    if (retail.read_component_amount(paymentField).equals("0"))
                    {
                        JOptionPane.showMessageDialog(retail.main_frame,
                            retail.translate_plain("Maaf, Nominal Pelunasan ") + 
                            retail.translate_plain("tidak boleh") +
                            retail.translate_plain(" kosong!"),
                            retail.translate_plain("Nominal Pelunasan Kosong"),
                            JOptionPane.ERROR_MESSAGE
                        );
                        editButton.doClick();
                        return;
                    }

                    // Id of the chosen payment type, used both for the invoice status and for the
                    // recorded installment.
                    final int lunasId = ((jcdb_item) cashTypeCombo.getSelectedItem()).get_id();
                    // Fully paid invoices take the chosen payment type, otherwise they stay unpaid (1)
                    final int newLunasId = retail.read_component_amount(remainingField).equals("0") ? lunasId : 1;
                    // Dates are formatted in SQL style. Unpaid invoices get an all-zero paid
                    // timestamp, an empty due date stays zero, and total_non_tunai takes the
                    // balance still owed.
                    model.exec(
                        "UPDATE " + fakturType + "_faktur SET " +
                        "lunas_id=" + newLunasId + ", " +
                        "tgl_lunas='"+ (newLunasId > 1 ? (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(paymentDate.getDate()): "0000-00-00 00:00:00") + "', " +
                        "jatuh_tempo = '" + (dueDate.getDate() == null ? "0000-00-00" : (new SimpleDateFormat("yyyy-MM-dd")).format(dueDate.getDate())) + "', " +
                        "total_non_tunai = " + retail.read_component_amount(remainingField) + " " +
                        "WHERE no_faktur=?",
                        new String[]{invoiceNumber},
                        true
                    );
                    // The installment is recorded only when the invoice update reported no error.
                    if (model.err_msg.length() > 0){
                        JOptionPane.showMessageDialog(retail.main_frame,
                            model.err_msg,
                            retail.translate_plain("Update Status Pelunasan di Tabel Faktur Gagal"),
                            JOptionPane.ERROR_MESSAGE
                        );
                    }
                    else
                    {
                        // Receives the chosen type lunasId rather than newLunasId, so a partial
                        // payment is also booked under the selected payment type.
                        retail.record_installment(party, retail.read_component_amount(paymentField), paymentDate.getDate(), invoiceNumber, lunasId, model);
                    }
                    // Editing stops before the refresh. The window holding the table must be a
                    // Flaporan, or the cast throws.
                    table.getCellEditor().stopCellEditing();
                    ((Flaporan) SwingUtilities.windowForComponent(table)).Brefresh.doClick();
                    // Reselection is queued to run after the refresh's pending events. It selects
                    // the same view row index and status column, which point at the same invoice
                    // only if the refreshed rows keep their order.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            table.setRowSelectionInterval(editingRow, editingRow);
                            table.setColumnSelectionInterval(lunasStatusCol, lunasStatusCol);
                        }
                    });
                    return;
                }
                // Reached only when the kas query reported an error; the message is its err_msg.
                JOptionPane.showMessageDialog(retail.main_frame,
                    model.err_msg,
                    retail.translate_plain("Gagal Baca Tabel Cicilan"),
                    JOptionPane.ERROR_MESSAGE
                );
            }
        });
    }

    /**
     * value must be non-null, since toString is called on it. Status 1 gives red "lunaskan" text;
     * 2 or 3 give the combo's name for that key in the default colour; any other value returns the
     * blank label instead of the button.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
            this.table = table;
            if (value.toString().equals("1")) {
                editButton.setText(retail.translate_plain("lunaskan"));
                editButton.setForeground(java.awt.Color.RED.darker());
            } else if (value.toString().equals("2") || value.toString().equals("3")){
                editButton.setText(cashTypeCombo.my_string_of_key(Integer.valueOf(value.toString())));
                editButton.setForeground(defaultForeground);
            } else {
                return blankLabel;
            }
            return editButton;
    }

    /**
     * Returns the status code stored by the last editor call.
     */
    public Object getCellEditorValue() {
        return this.value;
    }

    /**
     * Chooses the button or the blank label the same way the editor does, then paints either
     * selection colours or the striped row colours.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Worked out once and cached in retail. It renders a dummy row-0 cell with the shared
        // number renderer; if that background is not the alternate row colour, row 0 is plain.
        if (retail.first_row_is_white == null) retail.first_row_is_white = !retail.number_renderer.getTableCellRendererComponent(table, 0, false, false, 0, 0).getBackground().equals(UIManager.getColor("Table.alternateRowColor"));
        this.table = table;
        javax.swing.JComponent renderComponent = this.renderButton;
            if (value.toString().equals("1")) {
                this.renderButton.setText(retail.translate_plain("lunaskan"));
                // The colour is set only when unselected; selected cells get the selection
                // foreground below.
                if (!isSelected) this.renderButton.setForeground(java.awt.Color.RED.brighter());
            } else if (value.toString().equals("2") || value.toString().equals("3")){
                this.renderButton.setText(cashTypeCombo.my_string_of_key(Integer.valueOf(value.toString())));
                if (!isSelected) this.renderButton.setForeground(table.getForeground());
            } else {
                this.renderButton.setText(cashTypeCombo.my_string_of_key(Integer.valueOf(value.toString())));
                renderComponent = blankLabel;
                ((javax.swing.JLabel) renderComponent).setText("");
                if (!isSelected) this.renderButton.setForeground(table.getForeground());
            }
        if (isSelected) {
            renderComponent.setForeground(table.getSelectionForeground());
            renderComponent.setBackground(table.getSelectionBackground());
        } else {
            // Example: with first_row_is_white true, odd rows (1, 3, ...) are the striped ones.
            // The button then takes the fixed colour (188,188,222), while the blank label uses the
            // table's alternate row colour.
            if (row % 2 == (retail.first_row_is_white ? 1 : 0)) {
                renderComponent.setBackground(renderComponent == this.renderButton ? new Color(188, 188, 222) : UIManager.getColor("Table.alternateRowColor"));
            } else {
                // Wrapping the RGB in a new Color gives a plain Color object instead of handing on
                // the table's own background object.
                renderComponent.setBackground(new Color(table.getBackground().getRGB()));
            }
        }
        return renderComponent;
    }
}
