/*
 * Shows a button in a table cell when the row's period has come due, and a plain label (when
 * rendering) or a disabled text field (when editing) otherwise. The renderer and the editor both
 * decide this through isPaymentDue, which also stores the period's start and stop dates in shared
 * fields. Clicking the editor's button opens a report for those dates and the row's user, and may
 * print it. It then writes the stop date back into the row, so the next check starts from there,
 * and ends editing.
 */
package com.torlario.retail_base;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class Button_CellEditor
  extends AbstractCellEditor
  implements ActionListener, TableCellEditor, TableCellRenderer
{
  protected JTable table;
  private Action action;
  private int index;
  private Border border;
  private Border focusBorder;
  private JTextField textField = new JTextField();
  private JLabel label;
  /**
   * Period bounds written by every isPaymentDue call, renderer calls included, and read by the
   * button's report when it builds its query.
   */
  protected Date startDate;
  protected Date stopDate;
  private JButton rendererButton;
  private JButton editorButton;
  /**
   * Cell value captured when editing starts and returned unchanged by getCellEditorValue, so the
   * editor never alters the cell through its own value.
   */
  private Object value;
  
  public Button_CellEditor()
  {
    // Disabled so that rows which are not due show their value without letting it be edited.
    textField.setEnabled(false);
    label = new JLabel();
    rendererButton = new JButton(retail.translate_lower_title("Bayar Gaji"));
    editorButton = new JButton(retail.translate_lower_title("Bayar Gaji"));
    
    label.setOpaque(true);
    textField.setOpaque(true);
    editorButton.addActionListener(new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        Flaporan report = new Flaporan(retail.main_frame, "Absensi")
        {
          public String get_sql()
          {
            // Fills the two date placeholders with yyyy-MM-dd text and replaces the user
            // placeholder with a filter clause: a user_selected of -13 gives no filter, while 7
            // gives " AND user.id = 7".
            return retail.absensi_query.replace("Dstart_date", new SimpleDateFormat("yyyy-MM-dd").format(Dstart_date)).replace("Dstop_date", new SimpleDateFormat("yyyy-MM-dd").format(Dstop_date)).replace("filter_user_id", user_selected == -13 ? "" : new StringBuilder(" AND user.id = ").append(user_selected).toString());
          }
          
          public void init_table()
          {
            // The third width is what the scroll pane leaves after 15 and the other fixed widths.
            // With a 1000-pixel pane it is 1000 - 690 = 310, stored as -310.
            db.col_width = new int[] { -80, -95, -(scrollpane.getWidth() - 15 - 65 - 85 - 90 - 65 - 50 - 85 - 120 - 115), -50, -50, -50, -50, 0, 0, -70, 0, 0, 0, -60, -60, -60, -60 };
            db.col_label = new String[] { "tanggal", "karyawan", "shift", "denda", "denda", "denda", "denda", "gambar", "diskon", "total", "ppn", "diskon_faktur", "sub_total", "masuk", "istirahat", "kembali", "pulang" };
            db.col_type =  new int[]  { Types.DATE , Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.TIME, Types.TIME, Types.TIME, Types.TIME };
            Ldisc_item.setText(retail.translate_lower_title("D. Masuk"));
            Lsub_total.setText(retail.translate_lower_title("D. Istirahat"));
            Ldiskon.setText(retail.translate_lower_title("D. Kembali"));
            Lppn.setText(retail.translate_lower_title("D. Pulang"));
            Ltotal.setText(retail.translate_lower_title("D. Total"));
            Lgambar.setVisible(false);
            // Hands the period found by isPaymentDue to the report's own date fields.
            Dstart_date = startDate;
            Dstop_date = stopDate;
          }
        };
        // Without that permission, four moves from position 11 bring the columns at 8 to 11 ahead
        // of those at 3 to 7, starting from model order. The first move takes 11 to 6, the next
        // finds the old 10 now at 11 and puts it at 5, and so on. The old 8 to 11 end up at 3 to
        // 6, still in order.
        if (retail.hak_akses.indexOf("'Simpan Layout Table'") < 0)
        {
          report.db.column_model.moveColumn(11, 6);
          report.db.column_model.moveColumn(11, 5);
          report.db.column_model.moveColumn(11, 4);
          report.db.column_model.moveColumn(11, 3);
        }
        int row = table.getEditingRow();
        // Reads the user name from model column 2 through convertColumnIndexToView, so the right
        // cell is read even after the user reorders columns.
        report.Cuser.setSelectedIndex(report.Cuser.my_index_of(table.getValueAt(row, table.convertColumnIndexToView(2)).toString()));
        report.setVisible(true);
        if (retail.convert_null(retail.setting.get("Print Small")).toLowerCase().equals("ya"))
          Epson.printSalaryReport(Button_CellEditor.this, row, report);
        // Writes the stop date into model column 7, the same column isPaymentDue parses as the
        // start, so the next check measures from this date.
        table.setValueAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stopDate), table.getEditingRow(), table.convertColumnIndexToView(7));
        table.getCellEditor().stopCellEditing();
        retail.main_frame.setVisible(true);
      }
    });
    editorButton.getBorder();
  }
  
  public Border getFocusBorder()
  {
    return focusBorder;
  }
  
  public void setFocusBorder(Border focusBorder)
  {
    this.focusBorder = focusBorder;
    editorButton.setBorder(focusBorder);
  }
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    this.value = value;
    this.table = table;
    JComponent component;
    // isPaymentDue runs after table is set, and it refreshes startDate and stopDate for this row
    // before the button can be clicked.
    component = isPaymentDue(row).booleanValue() ? editorButton : this.textField;
    
    return component;
  }
  
  /**
   * The stop date is this month's day taken from model column 6, and the start is the first 10
   * characters of column 7 parsed as yyyy-MM-dd. The row is due when that same day one month
   * earlier is not before the start. For example, with day 25 and a start on the 20th of last
   * month, last month's 25th falls after the start, so the row is due. Any failure to read or
   * parse either cell gives false.
   */
  private Boolean isPaymentDue(int row)
  {
    Boolean result = Boolean.valueOf(false);
    try
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date());
      int currentMonth = cal.get(Calendar.MONTH);
      int currentYear = cal.get(Calendar.YEAR);
      int tgl_gajian = Integer.valueOf(table.getValueAt(row, table.convertColumnIndexToView(6)).toString()).intValue();
      // Calendar is lenient by default, so a day past the month's end rolls over: 31 in a 30-day
      // month gives the 1st of the next month.
      cal.set(currentYear, currentMonth, tgl_gajian);
      stopDate = cal.getTime();
      cal.add(Calendar.MONTH, -1);
      int previousMonth = cal.get(Calendar.MONTH);
      int previousYear = cal.get(Calendar.YEAR);
      // The time of day carried over from now places this point after midnight, so a start on that
      // same day still counts as due.
      cal.set(previousYear, previousMonth, tgl_gajian);
      startDate = java.sql.Date.valueOf(table.getValueAt(row, table.convertColumnIndexToView(7)).toString().substring(0, 10));
      result = Boolean.valueOf(!cal.getTime().before(startDate));
    }
    catch (Exception e) {}
    return result;
  }
  
  public Object getCellEditorValue()
  {
    return value;
  }
  
  public void actionPerformed(ActionEvent e) {}
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (retail.first_row_is_white == null) {
      // Computed once for the whole program by painting row 0 with the shared number renderer.
      // True means row 0 does not have the alternate row color.
      retail.first_row_is_white = Boolean.valueOf(!retail.number_renderer.getTableCellRendererComponent(table, Integer.valueOf(0), false, false, 0, 0).getBackground().equals(UIManager.getColor("Table.alternateRowColor")));
    }
    JComponent component;
    component = isPaymentDue(row).booleanValue() ? rendererButton : label;
    if (isSelected)
    {
      component.setForeground(table.getSelectionForeground());
      component.setBackground(table.getSelectionBackground());
    }
    else
    {
      component.setForeground(table.getForeground());
      // When first_row_is_white is true, odd rows (1, 3, ...) get the shade and even rows get the
      // table background; false swaps them. Buttons on shaded rows use a fixed color instead of
      // the alternate one.
      if (row % 2 == (retail.first_row_is_white.booleanValue() ? 1 : 0)) {
        component.setBackground(component == rendererButton ? new Color(188, 188, 222) : UIManager.getColor("Table.alternateRowColor"));
      } else {
        component.setBackground(new Color(table.getBackground().getRGB()));
      }
    }
    this.table = table;
    return component;
  }
}
