/*
 * Puts a button on a dialog that writes the dialog's table to an .xls file as HTML with office
 * style rules. The constructor uses reflection to read the dialog's public `table`, `Bsimpan` and
 * `Bbaru` fields and its `title_header` and `table_summary` methods. The exception is swallowed,
 * so the first lookup that fails leaves that member and every later one null. On click,
 * actionPerformed asks for a file and clicks the dialog's save button first, stopping if that
 * button stays enabled. It then streams the title rows, column header, data rows and summary rows
 * into the file in buffered chunks.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.sql.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

class JBexport_xls extends JButton implements ActionListener {
    private JTable table;
    private JDialog dialog;
    private Class dialogClass;
    /**
     * Model index of the first column whose col_width is nonzero, or 0 if there is none. For
     * Fpenjualan and Fpembelian dialogs it is the key column used to skip blank rows.
     */
    private int firstVisibleColumn = 0;
    private db_connection tableModel;
    /**
     * Each row's element i fills table column i. The first title row is styled as the main title
     * and any later rows as subtitles.
     */
    private Object[][] titleRows, summaryRows;
    private Method titleMethod, summaryMethod;
    private JButton saveButton, newButton;

    /**
     * These three wrappers only pick which retail translation function is used: plain text, title
     * text or lower-case title text.
     */
    private static String translate(String id) {
	return retail.translate_plain(id);
    }

    private static String translateLabel(String id) {
	return retail.translate_title(id);
    }

    private static String translateTitle(String id) {
	return retail.translate_lower_title(id);
    }

    public JBexport_xls(JDialog receivedDialog) {
	setText("F6 - file xls");
	setIcon(new ImageIcon("img/excel.png"));
	setAlignmentX(7.0F);
	setIconTextGap(7);
	setMnemonic('X');
	dialog = receivedDialog;
	dialogClass = dialog.getClass();
	try {
	    // The table model must be a db_connection, because col_width is read from it. A failed
	    // cast also ends the remaining lookups.
	    table = (JTable) dialogClass.getField("table").get(dialog);
	    if (table != null) {
		tableModel = (db_connection) table.getModel();
		for (int i = 0; i < tableModel.getColumnCount(); i++)
		    if (tableModel.col_width[i] != 0) {
			firstVisibleColumn = i;
			break;
		    }
	    }
	    // getMethod finds only public methods with no parameters. A missing method leaves this and
	    // the later members null.
	    titleMethod = dialogClass.getMethod("title_header");
	    summaryMethod = dialogClass.getMethod("table_summary");
	    saveButton = (JButton) dialogClass.getField("Bsimpan").get(dialog);
	    // newButton is looked up only for Fpenjualan and Fpembelian dialogs. Everywhere else it
	    // stays null, so the save-button label swap and the post-export click never happen.
	    if (dialogClass.getName().indexOf("Fpenjualan") >= 0 || dialogClass.getName().indexOf("Fpembelian") >= 0)
		newButton = (JButton) dialogClass.getField("Bbaru").get(dialog);
	} catch (Exception ex) {
	}
	addActionListener(this);
	addFocusListener(retail.button_focus_listener);
    }

    @Override
    public void actionPerformed(ActionEvent Response) {
	// Disabled so that a second click cannot start a parallel export. Every exit path below
	// enables it again.
	setEnabled(false);
	// Stopping the edit commits the pending value to the model, so the exported cell shows it.
	if (table.isEditing())
	    table.getCellEditor().stopCellEditing();
	retail.set_file_filter(retail.excel_file_filter);
	String file_name = "";
	String text = "";
	FileWriter xlsWriter = null;
	// text is non-empty only when the label was actually swapped. Later checks use it both to
	// restore the label and to decide on the post-export step.
	if (saveButton != null && saveButton.isEnabled() && newButton != null) {
	    text = saveButton.getText();
	    saveButton.setText(translate("tunggu ..."));
	}
	try {
	    int colon_position;
	    // The title is taken from the dialog title with the app-name prefix and the translated
	    // "Edit" removed, then cut at the first colon. For example, "Shop - Sales : 12" with
	    // app_name "Shop" becomes "Sales". A colon at index 0 is not cut.
	    String title = dialog.getTitle().replace(retail.app_name + " - ", "").replace(translate("Edit"), "");
	    if ((colon_position = title.indexOf(":")) > 0)
		title = title.substring(0, colon_position);
	    titleRows = new Object[1][1];
	    titleRows[0][0] = title.trim();
	    Object[][] TempTitleRows = null;
	    if (titleMethod != null && (TempTitleRows = (Object[][]) titleMethod.invoke(dialog)).length > 0)
		titleRows = TempTitleRows;
	    // The suggested name is the first title cell, title-cased, with ".xls" added, in the
	    // chooser's current directory.
	    File xls_file = new File(retail.thumbnail_chooser.getCurrentDirectory(), retail.toTitleCase(titleRows[0][0].toString()) + ".xls");
	    // Set before the dialog so the error message can name a file even if a later step fails.
	    file_name = xls_file.getCanonicalPath();
	    retail.thumbnail_chooser.setSelectedFile(xls_file);
	    // ask again while the chosen file exists and overwriting is declined
	    do {
		// Cancelling restores the save button's label and this button's enabled state without
		// writing anything.
		if (retail.thumbnail_chooser.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION) {
		    if (!text.isEmpty())
			saveButton.setText(text);
		    setEnabled(true);
		    return;
		}
		file_name = (xls_file = retail.thumbnail_chooser.getSelectedFile()).getCanonicalPath();
		// The loop repeats only when the chosen file exists and the overwrite confirmation is not
		// answered with yes.
		if (!xls_file.exists())
		    break;
	    } while (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(dialog, translate("\nFile \"") + xls_file.getName() + translate("\" sudah ada. ")
		    + translate("File ini ingin ditimpa?\n\n\n\n"), translateTitle("Konfirmasi"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, retail.help_icon,
		    retail.yes_no_options, null));
	    String rn = "\r\n", style;
	    // Each pixel height is paired with its point value at 3/4, for example 35 px is 26.25 pt,
	    // 28 is 21 and 24 is 18.
	    String titleRowHeight = "35", titleRowPt = "26.25", subTitleRowHeight = "28", subTitleRowPt = "21", headerRowHeight = "28", headerRowPt = "21", rowHeight = "24", rowPt = "18", result = "", header = "", col = "", numberStyle = "", remainingData = "";
	    // The arrays are indexed by table column. A colWidths entry of 0 marks a column that is
	    // left out of every row.
	    int[] colWidths = new int[table.getColumnCount()], colPoints = new int[table.getColumnCount()], colNumFormat = new int[table.getColumnCount()];
	    int totalWidth = 0, totalPoint = 0, titlePosition = 0, visibleColumns = 0, firstColWritten;
	    // save the document first; if the save button stays enabled, saving did not succeed
	    if (saveButton != null && saveButton.isEnabled())
		saveButton.doClick();
	    // The save did not go through, so nothing is written.
	    if (saveButton != null && saveButton.isEnabled()) {
		if (!text.isEmpty())
		    saveButton.setText(text);
		setEnabled(true);
		return;
	    }
	    xlsWriter = new FileWriter(xls_file);
	    // This shared block of text properties appears in both the .style0 rule and the td rule.
	    style = rn + "        color:windowtext;" + rn + "        font-size:10.0pt;" + rn + "        font-weight:400;" + rn + "        font-style:normal;" + rn + "        text-decoration:none;"
		    + rn + "        text-align:general;" + rn + "        vertical-align:middle;" + rn + "        white-space:nowrap;" + rn
		    + "        font-family: Tahoma, Arial;" + rn + "        mso-generic-font-family:auto;" + rn + "        mso-font-charset:0;" + rn
		    + "        mso-number-format:General;" + rn + "        mso-rotate:0;" + rn + "        mso-background-source:auto;" + rn
		    + "        mso-pattern:auto;" + rn + "        border:none;" + rn + "        mso-protection:locked visible;";
	    for (int i = 0; i < table.getColumnCount(); i++) {
		String columnName = table.getColumnName(i);
		int current_column_width = Math.abs(table.getColumnModel().getColumn(i).getWidth());
		// When the setting "Hide minimized column in output" equals "ya" (ignoring case), columns
		// narrower than 17 px are dropped.
		if (current_column_width < 17 && retail.convert_null(retail.setting.get("Hide minimized column in output")).toLowerCase().equals("ya"))
		    current_column_width = 0;
		else {
		    // Date columns are widened to twice their width plus 20, so 60 px becomes 140. A
		    // header containing <br> doubles the width, because the break becomes a space on one
		    // line.
		    if (table.getColumnClass(i) == java.sql.Date.class)
			current_column_width = (current_column_width << 1) + 20;
		    if (columnName.indexOf("<br>") >= 0)
			current_column_width <<= 1;
		}
		// Sets the number of decimals. Under a "Kartu Stok" title every column gets 1 or 0
		// according to qty_has_decimals. Otherwise quantity columns get 1 and currency columns get
		// 2, if decimals are enabled for them, and all others get 0.
		colNumFormat[i] = (title.contains(translateLabel("Kartu Stok")) ? retail.qty_has_decimals ? 1 : 0
			: retail.qty_has_decimals && retail.qty_decimal_cols.contains(columnName) ? 1 : retail.amount_has_decimals && retail.cur_decimal_cols.contains(columnName) ? 2 : 0);
		// One .xlnumberN class is emitted for each distinct decimal count among non-String
		// columns. The format is "#,###" for 0, "#,##0.0" for 1 and "#,##0.00" for 2.
		if (table.getColumnClass(i) != String.class && !numberStyle.contains(".xlnumber" + colNumFormat[i]))
		    numberStyle += rn + "      .xlnumber" + colNumFormat[i] + " {" + rn + "        mso-style-parent:style0;" + rn + "        border:.5pt solid windowtext;" + rn
			    + "        mso-number-format:\"#,##" + (colNumFormat[i] == 0 ? "#" : "0." + retail.repeat_char('0', colNumFormat[i])) + "\";" + rn + "        text-align:right;" + rn + "      }";
		// The point width is computed in integers as px*100*3/4 and then passed to retail.round
		// with 100. For example, 80 px gives 6000 before rounding.
		int cwp = retail.round(current_column_width * 100 * 3 / 4, 100);
		colWidths[i] = current_column_width;
		colPoints[i] = cwp;
		totalWidth += current_column_width;
		totalPoint += cwp;
		// Only visible columns add header cells, col elements and hidden-row cells. titlePosition
		// counts them here, so only the first header cell carries the height.
		if (current_column_width != 0) {
		    visibleColumns++;
		    header += rn + "         <td class=xlCol_header width=" + current_column_width + (titlePosition == 0 ? " height=" + headerRowHeight : "") + " style='width:" + cwp + "pt;"
			    + (titlePosition == 0 ? " height:" + headerRowPt + "pt;" : "") + "'>"
			    + retail.escapeHTML(table.getColumnName(i).replace("<html><center>", "").replace("<br>", " ")) + "</td>";
		    col += rn + "        <col width=" + current_column_width + " style='width:" + cwp + "pt; mso-width-source:userset; mso-width-alt:" + retail.round(current_column_width * 3657, 100) + ";'>";
		    remainingData += rn + "          <td width=" + current_column_width + " style='width:" + cwp + "pt;'></td>";
		    titlePosition++;
		}
	    }
	    // The head uses retail's decimal and thousand separators, and the table width is the sum
	    // of the column points. The col elements follow straight after the table tag.
	    result = "<html xmlns:o=\"urn:schemas-microsoft-com:office:office\"" + rn + "      xmlns:x=\"urn:schemas-microsoft-com:office:excel\"" + rn+ "      xmlns=\"http://www.w3.org/TR/REC-html40\">"
		    + rn + "  <head>" + rn + "    <meta http-equiv=Content-Type content=\"text/html; charset=windows-1252\">" + rn + "    <meta name=ProgId content=Excel.Sheet>"
		    + rn + "    <meta name=Generator content=\"Microsoft Excel 10\">" + rn + "    <style><!--" + rn + "      table {" + rn + "        mso-displayed-decimal-separator :\""
		    + retail.decimal_separator + "\";" + rn + "        mso-displayed-thousand-separator:\"" + retail.digit_separator + "\";" + rn + "        border-collapse:collapse;" + rn
		    + "        table-layout:fixed;" + rn + "        width:" + totalPoint + "pt;" + rn + "      }" + rn + "      @page {" + rn + "        margin:1.0in .75in 1.0in .75in;"
		    + rn + "        mso-header-margin:.5in;" + rn + "        mso-footer-margin:.5in;" + rn + "      }" + rn
		    + "      tr  { mso-height-source:auto; }" + rn + "      col { mso-width-source:auto; }" + rn + "      br  { mso-data-placement:same-cell; }" + rn
		    + "      .style0 {" + style + rn + "        mso-style-name:Normal;" + rn + "        mso-style-id:0;" + rn + "      }" + rn + "      td {" + rn
		    + "        mso-style-parent:style0;" + rn + "        padding-top:1px;" + rn + "        padding-right:1px;" + rn + "        padding-left:1px;" + rn + "        mso-ignore:padding;"
		    + style + rn + "      }" + rn + "      .xlTitle_header {" + rn + "        mso-style-parent:style0;" + rn + "        font-weight:700;" + rn + "        font-size:14.0pt;" + rn
		    + "      }" + rn + "      .xlSub_title_header {" + rn + "        mso-style-parent:style0;" + rn + "        font-weight:700;" + rn + "      }" + rn + "      .xlCol_header {" + rn
		    + "        mso-style-parent:style0;" + rn + "        border:.5pt solid windowtext;" + rn + "        font-weight:700;" + rn + "        text-align:center;" + rn + "      }" + numberStyle
		    + rn + "      .xlpercent {" + rn + "        mso-style-parent:style0;" + rn + "        border:.5pt solid windowtext;" + rn + "        mso-number-format:0%;" + rn
		    + "        text-align:right;" + rn + "      }" + rn + "      .xldate {" + rn + "        mso-style-parent:style0;" + rn + "        border:.5pt solid windowtext;" + rn
		    + "        mso-number-format:\"\\[$-421\\]d\\\\ mmm\\\\ yyyy\\;\\@\";" + rn + "        text-align:right;" + rn + "      }" + rn + "      .xldatetime {" + rn
		    + "        mso-style-parent:style0;" + rn + "        border:.5pt solid windowtext;" + rn + "        mso-number-format:\"\\[$-421\\]d\\\\ mmm\\\\ yyyy\\\\ hh\\\\:mm\\\\:ss\\;\\@\";" + rn
		    + "        text-align:right;" + rn + "      }" + rn + "      .xlstring {" + rn + "        mso-style-parent:style0;" + rn + "        border:.5pt solid windowtext;" + rn
		    + "      }" + rn + "      .xlsummary {" + rn + "        mso-style-parent:style0;" + rn + "        font-weight:700;" + rn + "      }" + rn + "      .xlsummary_number {" + rn
		    + "        mso-style-parent:style0;" + rn + "        font-weight:700;" + rn + "        mso-number-format:\"#,##0"
		    + (retail.qty_has_decimals || retail.amount_has_decimals ? ".00" : "") + "\";" + rn + "        text-align:right;" + rn + "      }" + rn + "    --></style>" + rn + "  </head>" + rn
		    + "  <body link=blue vlink=purple>" + rn + "    <div id=\"author@mail.example\" align=center x:publishsource=\"Excel\">" + rn
		    + "      <table x:str border=0 cellpadding=0 cellspacing=0 width=" + totalWidth + ">" + col;
	    // title_header is called again here and, as above, replaces titleRows only when it
	    // returns at least one row.
	    if (titleMethod != null && (TempTitleRows = (Object[][]) titleMethod.invoke(dialog)).length > 0)
		titleRows = TempTitleRows;
	    // Reset so that only the first title row gets the main-title class and the taller height.
	    titlePosition = 0;
	    for (Object[] rowData : titleRows) {
		String classStyle = "xlTitle_header", rowMeasurement = titleRowHeight, rowPtMeasurement = titleRowPt;
		if (titlePosition > 0) {
		    classStyle = "xlSub_title_header";
		    rowMeasurement = subTitleRowHeight;
		    rowPtMeasurement = subTitleRowPt;
		}
		titlePosition++;
		result += rn + "        <tr height=" + rowMeasurement + " style='mso-height-source:userset;height:" + rowPtMeasurement + "pt'>";
		// rowData is indexed by table column, hidden ones included. Visible columns beyond the end
		// of rowData get empty cells.
		for (int i = 0; i < table.getColumnCount(); i++)
		    if (colWidths[i] > 0)
			result += rn + "          " + (i > rowData.length - 1 ? "<td></td>"
				: "<td class=" + classStyle + " height=" + rowMeasurement + " width=" + colWidths[i] + " style='width:" + colPoints[i] + "pt; height:" + rowPtMeasurement
					+ "pt'>" + retail.escapeHTML(rowData[i].toString()) + "</td>");
		result += rn + "        </tr>";
	    }
	    // The column header row comes after the title rows.
	    result += rn + "        <tr height=" + headerRowHeight + " style='mso-height-source:userset;height:" + headerRowPt + "pt'>" + header + rn + "        </tr>";
	    for (int i = 0; i < table.getRowCount(); i++) {
		// keyValue is read from the first visible column, mapping its model index to the view.
		String keyValue = table.getValueAt(i, table.convertColumnIndexToView(0 + firstVisibleColumn)).toString();
		// Dialogs other than Fpenjualan and Fpembelian consider every row. Those two keep a row
		// only when the key column has a non-empty value and non-empty rendered text.
		if ((dialogClass.getName().indexOf("Fpenjualan") < 0 && dialogClass.getName().indexOf("Fpembelian") < 0)
			|| (!keyValue.isEmpty() && !((JLabel) table.getCellRenderer(i, table.convertColumnIndexToView(0 + firstVisibleColumn)).getTableCellRendererComponent(table,
				table.getValueAt(i, table.convertColumnIndexToView(0 + firstVisibleColumn)), false, false, i, table.convertColumnIndexToView(0 + firstVisibleColumn))).getText().isEmpty())) {
		    String row = rn + "        <tr height=" + rowHeight + " style='mso-height-source:userset;height:" + rowPt + "pt'>";
		    // A row is written only when at least one cell has non-blank text other than "0".
		    Boolean writeRow = false;
		    firstColWritten = 0;
		    for (int j = 0; j < table.getColumnCount(); j++)
			if (colWidths[j] != 0) {
			    // Only the first written cell of a row carries the height attribute.
			    String extraAttribut = firstColWritten == 0 ? " height=" + rowHeight + " style='height:" + rowPt + "pt;'" : "";
			    firstColWritten++;
			    // The rendered component is read because the displayed text, not the model value,
			    // is what gets exported for numbers and for some dates.
			    JComponent label = (JComponent) table.getCellRenderer(i, j).getTableCellRendererComponent(table, table.getValueAt(i, j), false, false, i, j);
			    String data = table.getValueAt(i, j).toString(), classAttribute = "class=xlstring";
			    if (table.getColumnClass(j) != String.class) {
				// Cells in non-String columns are marked as numbers and right-aligned.
				classAttribute = "align=right x:num";
				String columnName = table.getColumnName(j);
				// The case-insensitive pattern matches names containing the translated "diskon
				// (Jual" or "Beli" text. The parenthesis inside the first string opens the
				// alternation group.
				if (columnName.matches("(?i).*" + translate("diskon (Jual") + "|" + translate("Beli") + ").*")) {
				    // Stored as a fraction with a percent format, for example 15 is written as
				    // 0.15 and displayed as 15%, and 5 as 0.05.
				    classAttribute += "=\"" + new java.math.BigDecimal(data).movePointLeft(2).toPlainString() + "\"";
				    data += "%";
				    classAttribute += " class=xlpercent";
				} else if (table.getColumnClass(j) == java.sql.Date.class) {
				    // A 10-character value is treated as a date only. Otherwise, a rendered text
				    // shorter than 5 characters replaces the value. Longer values become
				    // date-times with their last two characters dropped.
				    if (data.length() == 10)
					classAttribute += " class=xldate";
				    else {
					String labelText;
					if ((labelText = ((JLabel) label).getText()).length() < 5)
					    data = labelText;
					else {
					    classAttribute += " class=xldatetime";
					    data = data.substring(0, data.length() - 2);
					}
				    }
				} else {
				    classAttribute += " class=xlnumber" + colNumFormat[j];
				    // For this renderer the exported text comes from its sellLabel.
				    if (label instanceof harga_jual_margin_renderer)
					label = ((harga_jual_margin_renderer) label).sellLabel;
				    // The number is taken from the rendered text with its thousand separators
				    // removed, so the format applies the separators itself.
				    data = ((JLabel) label).getText().replace(retail.digit_separator, "").trim();
				}
			    }
			    // A button renderer contributes its own caption.
			    if (label instanceof JButton)
				data = ((JButton) label).getText();
			    row += rn + "          <td " + classAttribute + extraAttribut + ">" + retail.escapeHTML(data) + "</td>";
			    if (data.trim().length() > 0 && !data.equals("0"))
				writeRow = true;
			}
		    if (writeRow)
			result += row + rn + "        </tr>";
		    // write the buffered rows to the file every ten rows
		    if (i % 10 == 0) {
			// Runs at rows 0, 10, 20 and so on, but only for rows that passed the filter. The
			// remainder is written after the summary.
			xlsWriter.append(result);
			result = "";
		    }
		}
	    }
	    // Summary rows come from the dialog's table_summary method and follow the data rows.
	    if (summaryMethod != null) {
		summaryRows = (Object[][]) summaryMethod.invoke(dialog);
		for (Object[] rowData : summaryRows) {
		    firstColWritten = 0;
		    result += rn + "        <tr height=" + headerRowHeight + " style='mso-height-source:userset;height:" + headerRowPt + "pt'>";
		    for (int i = 0; i < table.getColumnCount(); i++)
			if (colWidths[i] > 0) {
			    String extraAttribut = "class=xlsummary ", td = "<td></td>";
			    // summary values are aligned to the last visible columns
			    if (firstColWritten >= visibleColumns - rowData.length) {
				int j = firstColWritten - (visibleColumns - rowData.length);
				if (j < 0)
				    j = 0;
				// A "[plain]" marker is removed before the value is written.
				String data = rowData[j].toString().replace("[plain]", "");
				// A value that is numeric once the decimal separators are removed loses its
				// thousand separators and is written as a bold number.
				if (retail.is_number(data.replace(retail.decimal_separator, ""))) {
				    data = data.replace(retail.digit_separator, "").trim();
				    extraAttribut = "class=xlsummary_number align=right x:num ";
				}
				td = "<td " + extraAttribut + "height=" + headerRowHeight + " width=" + colWidths[i] + " style='width:" + colPoints[i] + "pt; height:" + headerRowPt + "pt'>"
					+ retail.escapeHTML(data) + "</td>";
			    }
			    firstColWritten++;
			    result += rn + "          " + td;
			}
		    result += rn + "        </tr>";
		}
	    }
	    // A hidden zero-height row with one empty cell per visible column closes the table. Two
	    // Response lines are appended as plain text after </html>.
	    result += rn + "        <![if supportMisalignedColumns]>" + rn + "        <tr height=0 style='display:none'>" + remainingData + rn + "        </tr>" + rn + "        <![endif]>" + rn
		    + "      </table>" + rn + "    </div>" + rn + "  </body>" + rn + "</html>" + rn + "Response.ContentType = \"application/vnd.ms-excel\";" + rn
		    + "Response.AddHeader(\"Content-Disposition\", \"attachment; filename=" + xls_file.getName().replace(" ", "_") + ";\");" + rn;
	    xlsWriter.append(result);
	    xlsWriter.flush();
	    xlsWriter.close();
	} catch (Exception ex) {
	    // On any failure the writer is closed and the error is shown with the file name. Whatever
	    // was already written stays on disk.
	    if (xlsWriter != null) try { xlsWriter.close(); } catch (java.io.IOException e) {}
	    JOptionPane.showMessageDialog(dialog, translate("Penulisan File \"") + file_name + translate("\" Gagal! \nPesan Kesalahan: ") + ex.getMessage() + "\n\n\n", translate("Penulisan File Gagal!"),
		    JOptionPane.ERROR_MESSAGE);
	}
	// This runs after both success and failure. For Fpenjualan, when "Buka Faktur Baru Setelah
	// Simpan" equals "ya", it clicks newButton.
	if (!text.isEmpty()) {
	    saveButton.setText(text);
	    if (dialogClass.getName().indexOf("Fpenjualan") >= 0 && retail.convert_null(retail.setting.get("Buka Faktur Baru Setelah Simpan")).toLowerCase().equals("ya"))
		newButton.doClick();
	}
	setEnabled(true);
    }
}
