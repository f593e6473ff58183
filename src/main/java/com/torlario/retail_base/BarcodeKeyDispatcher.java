/*
 * Intercepts key events before the focused Swing component gets them, to tell fast scanner bursts
 * apart from typing and to turn function keys and Ctrl, Shift and Alt combinations into actions on
 * the focused window. Its state lives in static fields of retail. barcode_buffer collects the
 * characters of the current burst and last_check_time times them. scan_buffer copies that buffer
 * while keys look like scanner input, and a burst that ends after a long enough gap can be handed
 * over as pending_barcode_text. Keys of a scan in progress are consumed, as are all keys while
 * flag_x is set; other keys run through a chain of shortcuts chosen by the focused window's class
 * name, which press named buttons through retail.click_button, click menu items or reach public
 * fields of the window by reflection. Returning true consumes the event, while false lets normal
 * delivery go on.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;

/*

 This class provides a way for global keyboard event capture with
 Barcode reader support:

 * Catch keyboard events from barcode scanner
 * Pass keyboard events from keyboard normally
 * Handle the shortcut keys of the focused form

 */

final class BarcodeKeyDispatcher implements KeyEventDispatcher
{

    /**
     * Called for each key event before the focused component sees it. Returning true tells the
     * focus manager the event is finished; returning false lets it be delivered as usual.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent ke)
    {
        Component c = ke.getComponent();
        int kecode = ke.getKeyCode() == KeyEvent.VK_NUMPAD0 ? KeyEvent.VK_0 : ke.getKeyCode();// numpad 0 dianggap sama dengan 0
        char kechar = ke.getKeyChar();
        int modifiers = ke.getModifiers();
        // This is an exact comparison, so Ctrl held together with Shift or Alt does not count as
        // Ctrl here, and those combinations skip every Ctrl shortcut below.
        Boolean isCtrl = modifiers == Event.CTRL_MASK;
        boolean result = false;

        // Only key presses are processed. Key-typed events and all releases end with a false
        // result, so they are delivered normally.
        if (ke.getID() == KeyEvent.KEY_PRESSED)
        {
            long current_time = System.currentTimeMillis(); //milisecond from 1 January 1970 to now
            // The configured maximum gap between keys of one scan, in the same milliseconds as
            // delay_now. It is parsed on every press, so a value that is not an integer makes
            // Integer.valueOf throw here.
            int delay = Integer.valueOf(db_connection.cfg.get("barcode_delay"));
            // Time since the last key that was appended to barcode_buffer or got past the flag_x
            // and option-pane exits further down; both of those places store last_check_time.
            long delay_now = current_time - retail.last_check_time;
            // Taken before this key is appended, so the flush test below sees the previous burst.
            // For example, with barcode_max_length 13, a 13-character buffer without a trailing
            // newline passes the length test only after 900 ms and a 14-character one after 700
            // ms, while any shorter buffer passes at once.
            int buf_len = retail.barcode_buffer.length();

            // Flush test. The timing part passes on any gap over 3000 ms. Otherwise, with flag_x
            // clear, the gap must exceed barcode_delay and either the previous component was an
            // option pane or button, or scan_buffer is non-empty while the key comes from a combo
            // box or from a text component following another text component. With flag_x set, the
            // gap must exceed twice barcode_delay and the buffer must start with 000. The buffer
            // part then needs content, unless flag_x is set.
            if (((retail.flag_x && delay_now > 2 * delay && (retail.barcode_buffer.indexOf("000") == 0 || delay_now > 3000))
                    || (!retail.flag_x && delay_now > delay && (((c instanceof JTextComponent && retail.last_focus_component instanceof JTextComponent) && retail.scan_buffer.length() > 0) || (c instanceof JComboBox && retail.scan_buffer.length() > 0)
                    || retail.last_focus_component instanceof JOptionPane || retail.last_focus_component instanceof JButton) || delay_now > 3000))
                    && ((buf_len > 0 && (buf_len < retail.barcode_max_length || retail.barcode_buffer.charAt(buf_len - 1) == '\n' || delay_now > (buf_len == 1 ? 300 : (buf_len == retail.barcode_max_length ? 900 : 700)))) || retail.flag_x))
            {
                // Keeps a diagnostic description of the flushed burst (both buffers, the gap and
                // the kind of the previous component) in last_barcode_text, unless that field
                // holds the marker just not found, which is left untouched.
                if (!retail.last_barcode_text.equals("just not found"))
                {
                    retail.last_barcode_text = retail.barcode_buffer.toString() + " is buffer_first " + retail.scan_buffer.toString() + " is buffer  delay_now= " + delay_now + (retail.last_focus_component instanceof JTextComponent ? " comp_was JTextComponent " : (retail.last_focus_component instanceof JOptionPane ? " comp_was JOptionPane " : (retail.last_focus_component instanceof JButton ? " comp_was JButton " : " -- ")));
                }
                // A buffer starting with "000" is dropped rather than handed over as
                // pending_barcode_text, and pending_barcode_time is only updated when a barcode is
                // handed over.
                if (retail.barcode_buffer.indexOf("000") != 0)
                {
                    retail.pending_barcode_text = retail.barcode_buffer.toString();
                    // Stamps the time of the burst's last recorded key rather than the current
                    // time, since last_check_time has not been updated for this key yet.
                    retail.pending_barcode_time = retail.last_check_time;
                }
                retail.barcode_buffer = new StringBuilder();//kosongkan barcode_buffer
                retail.scan_buffer = new StringBuilder(); //kosongkan scan_buffer
                if (c instanceof JLabel)
                {
                    // When the key arrives at a label, focus is handed back to
                    // previous_focus_component, the last non-label source recorded below.
                    retail.previous_focus_component.requestFocus();
                }
            }

            // Both focus fields are updated only after the flush test, so that test compares with
            // the component of the previous key. Labels are never stored in
            // previous_focus_component, which keeps it usable as the focus target above.
            if (!(c instanceof JLabel))
            {
                retail.previous_focus_component = c; //disiapkan utk request focus ke previous_focus_component
            }
            retail.last_focus_component = c; //disiapkan utk diketahui komponen sebelumnya

            // Character.isLetterOrDigit is applied to the key code as a code point. VK_A to VK_Z
            // and VK_0 to VK_9 equal their characters, but VK_F1 to VK_F12 (0x70 to 0x7B) fall on
            // 'p' to '{', hence the explicit F-key range. Enter appends its key char '\n' and
            // Control appends KeyEvent.CHAR_UNDEFINED, which the trimming further down looks for.
            if (kechar == '-' || (Character.isLetterOrDigit(kecode) && (kecode < KeyEvent.VK_F1 || kecode > KeyEvent.VK_F12)) || kecode == KeyEvent.VK_ENTER || kecode == KeyEvent.VK_CONTROL)//kalau digit atau enter tambahkan ke buffer
            {
                retail.barcode_buffer.append(kechar);
                retail.last_check_time = current_time;
            }

            // While flag_x is set, the key has been appended but is swallowed here. The queued
            // task clears flag_x after the current event and drops the oldest character of
            // scan_buffer when it is longer than barcode_max_length.
            if (retail.flag_x)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        retail.flag_x = false;

                        if (retail.scan_buffer.length() > retail.barcode_max_length)
                        {
                            retail.scan_buffer.deleteCharAt(0); //hapus huruf ke-1
                        }
                    }
                });
                return true; //true menyebabkan komponen lain tidak menerima event ini
            }

            // Read again because the append above may have added this key.
            buf_len = retail.barcode_buffer.length();
            // Keys from a component whose grandparent is an option pane get special treatment when
            // the buffer is not empty. With two or more buffered characters the key is passed on
            // untouched, bypassing every shortcut below.
            if (buf_len > 0 && c.getParent() != null && c.getParent().getParent() instanceof JOptionPane)
            {
                Boolean cond = buf_len > 1;
                // A short Enter, or one after a burst starting with 000, clears both buffers and
                // lets the Enter continue to the handling below. For example, with
                // barcode_max_length 13, the digits 1 and 2 plus the appended newline give length
                // 3, below 12, so the buffers are reset.
                if (cond && kecode == KeyEvent.VK_ENTER && (retail.barcode_buffer.indexOf("000") == 0 || buf_len < retail.barcode_max_length - 1))
                {
                    retail.barcode_buffer = new StringBuilder(10);
                    retail.scan_buffer = new StringBuilder();
                    cond = false;
                }
                if (cond)
                {
                    return false;
                }
            }

            // barcode_buffer : karakter yang masuk, dipakai utk cek durasi antar karakter
            // scan_buffer adalah salinan buffer yang dicek terhadap barcode_max_length, kalau penuh berarti barcode

            Boolean is_barcode_key = (((kechar == '-' || (Character.isLetterOrDigit(kecode) && (kecode < KeyEvent.VK_F1 || kecode > KeyEvent.VK_F12)) || kecode == KeyEvent.VK_SHIFT || kecode == KeyEvent.VK_CONTROL) && (modifiers == 0 || modifiers == Event.SHIFT_MASK || isCtrl)) || (kecode == KeyEvent.VK_ENTER && retail.scan_buffer.length() > 3));
            // Any other key, such as an arrow, a function key, an Alt combination or an Enter
            // after three or fewer scan characters, empties both buffers, so a manual key breaks
            // off a partial scan.
            if (!is_barcode_key)
            {
                retail.barcode_buffer = new StringBuilder(); //kosongkan barcode_buffer
                retail.scan_buffer = new StringBuilder(); //kosongkan scan_buffer
            }

            // Null when the focus manager reports no focused window. fokus_class is then empty,
            // matches none of the form checks and leads to the early return further down.
            Window focused_dialog = retail.focus_manager.getFocusedWindow();
            String fokus_class = focused_dialog == null ? "" : focused_dialog.getClass().getName();// nama class window yang sedang fokus

            Boolean is_Fpenjualan = false, is_Fpembelian = false, is_Ftambah_barang = false, is_Fedit = false, is_Fedit_barang = false;
            // Forms are recognised by substrings of the focused window's class name, checked in
            // this order, so at most one of the first four flags is set. A name containing
            // Fedit_barang sets both is_Fedit and is_Fedit_barang.
            if (fokus_class.indexOf("Fpenjualan") >= 0)
            {
                is_Fpenjualan = true;
            } else if (fokus_class.indexOf("Fpembelian") >= 0)
            {
                is_Fpembelian = true;
            } else if (fokus_class.indexOf("Ftambah_barang") >= 0)
            {
                is_Ftambah_barang = true;
            } else if (fokus_class.indexOf("Fedit_") >= 0)
            {
                is_Fedit = true;
                if (fokus_class.indexOf("Fedit_barang") >= 0)
                {
                    is_Fedit_barang = true;
                }
            }
            Boolean isPenjualan = is_Fpenjualan,
                    isPembelian = is_Fpembelian,
                    isTransaksi = is_Fpenjualan || is_Fpembelian,
                    isTambahBarang = is_Ftambah_barang,
                    isEdit = is_Fedit,
                    isEditBarang = is_Fedit_barang;
            // komponen ada di dalam tabel dan merupakan combo kode / nama
            Boolean is_table_combo = ((c instanceof JTable || c.getParent() instanceof JTable || (c.getParent() != null && c.getParent().getParent() instanceof JTable)) && (c == retail.code_combo || c.getParent() == retail.code_combo || c == retail.name_combo || c.getParent() == retail.name_combo));
            retail.unused_enabled = is_table_combo;

            // A text component counts as text entry only when it is editable and neither it nor
            // its parent is named barcode target. Such named components and table combo editors
            // are then treated like non-text components by the scan tracking below.
            Boolean is_text_entry = c instanceof JTextComponent && !is_table_combo;
            if (is_text_entry)
            {
                is_text_entry = ((JTextComponent) c).isEditable() && (((JTextComponent) c).getName() == null || !retail.convert_null(((JTextComponent) c).getName()).equals("barcode target")) && (((JTextComponent) c).getParent() == null || ((JTextComponent) c).getParent().getName() == null || !retail.convert_null(((JTextComponent) c).getParent().getName()).equals("barcode target"));
            }
            JTable myt;
            // True only in Fedit_barang when the key comes from an editor inside a JTable whose
            // selected cell lies in model column 2 and is empty. Model column 2 is converted to
            // its view position before it is compared with the selected column.
            Boolean is_col_clear_barang_fedit_barang = isEditBarang && c.getParent() instanceof JTable ? ((myt = (JTable) c.getParent()).getSelectedColumn() == myt.convertColumnIndexToView(2) && myt.getValueAt(myt.getSelectedRow(), myt.convertColumnIndexToView(2)).toString().isEmpty()) : false;
            // Decides where scanner characters are swallowed further down: in any transaction
            // form, or in Fedit_barang on a label or on a table editor outside that empty column-2
            // cell.
            Boolean is_text_entry_barang_fedit_barang_name = isTransaksi || (isEditBarang && (c instanceof JLabel || (c.getParent() instanceof JTable && !is_col_clear_barang_fedit_barang)));
            // Decides whether this key may update the scan buffers. It is true for the sales,
            // purchase and Ftambah_barang forms; outside Fedit_barang it is true only when the key
            // is not going into ordinary text entry; in Fedit_barang it is true on labels and on
            // table editors, including the empty column-2 cell.
            Boolean is_text_entry_barang_fedit_barang_name_out = (!is_text_entry && !isEditBarang) || isPenjualan || isPembelian || isTambahBarang || (isEditBarang && (is_text_entry_barang_fedit_barang_name || is_col_clear_barang_fedit_barang));
            if (is_barcode_key && is_text_entry_barang_fedit_barang_name_out)
            {
                // An empty scan_buffer marks the first key of a possible scan. barcode_detected is
                // cleared and, for a text entry, the field's current text is kept in
                // text_before_scan.
                if (retail.scan_buffer.length() == 0) // jika sebelumnya bukan barcode
                {
                    retail.barcode_detected = false;
                    if (is_text_entry)
                    {
                        retail.text_before_scan = ((JTextComponent) c).getText();
                    }
                }
                int buffer_len = retail.barcode_buffer.length();

                if (buffer_len > 0)
                {
                    if (buffer_len > 1)
                    {
                        // Searches everything except the key just appended for the first newline
                        // or, if there is none, for the first CHAR_UNDEFINED left by a Control
                        // key, so that leftovers of an earlier burst can be cut.
                        String lihat = retail.barcode_buffer.substring(0, buffer_len - 1);
                        int indexof_rn = lihat.indexOf(Character.toString('\n'));
                        indexof_rn = indexof_rn < 0 ? lihat.indexOf(Character.toString(KeyEvent.CHAR_UNDEFINED)) : indexof_rn;
                        // A separator at or beyond barcode_max_length keeps the buffer up to it
                        // and drops what follows, including the key just added. A separator before
                        // that limit drops the buffer up to and including it. For example, with
                        // limit 13, 123\n45 becomes 45, while 13 digits, a newline and 7 become
                        // the 13 digits and the newline.
                        if (indexof_rn >= retail.barcode_max_length) //hapus setelah newline
                        {
                            retail.barcode_buffer.delete(indexof_rn + 1, buffer_len);
                        } else if (indexof_rn < retail.barcode_max_length && indexof_rn >= 0) //hapus awal sampai newline
                        {
                            retail.barcode_buffer.delete(0, indexof_rn + 1);
                        }
                        // buffer_len still holds the length before trimming. On an Enter after a
                        // full-length burst, everything from the position retail.indexof_code
                        // reports for CHAR_UNDEFINED onward is cut and replaced by one newline,
                        // provided that position is above zero.
                        if (kecode == KeyEvent.VK_ENTER && buffer_len >= retail.barcode_max_length)
                        {
                            int indexof_code = retail.indexof_code(KeyEvent.CHAR_UNDEFINED, retail.barcode_buffer);
                            if (indexof_code > 0) //potong mulai karakter undefined, ganti dengan newline
                            {
                                retail.barcode_buffer.delete(indexof_code, retail.barcode_buffer.length()).append('\n');
                                buffer_len = retail.barcode_buffer.length();
                            }
                        }
                    }
                    // scan_buffer becomes a separate copy, so later appends to barcode_buffer do
                    // not change it until a later key copies it again.
                    retail.scan_buffer = new StringBuilder(retail.barcode_buffer);//set scan_buffer = barcode_buffer
                }
            }
            // Recorded for every press that gets this far, appended or not, so the next flush test
            // measures from this key.
            retail.last_check_time = System.currentTimeMillis();

            // Queued to run on the event thread after the current event, so flag_x keeps its value
            // for the rest of this key's handling.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    retail.flag_x = false;
                }
            });

            // Swallows keys of a scan in progress in transaction forms and in the Fedit_barang
            // cases. Once scan_buffer has two characters, unmodified or shifted non-Enter keys are
            // consumed, and an Enter is consumed once it holds more than three. For example, the
            // second digit of a fast scan in a sales table leaves 12 in scan_buffer and never
            // reaches the cell editor.
            if (is_text_entry_barang_fedit_barang_name && ((kecode != KeyEvent.VK_ENTER && (modifiers == 0 || modifiers == Event.SHIFT_MASK) && retail.scan_buffer.length() > 1) || (kecode == KeyEvent.VK_ENTER && retail.scan_buffer.length() > 3)))
            {
                if (c instanceof JComboBox && ((JComboBox) c).isPopupVisible() && !((JComboBox) c).isEditable()) // combo tidak editable yang popup-nya terbuka tetap menerima key
                {
                    return false;
                }
                return true;
            }

            // Inside an option pane, a scan_buffer of two or more characters clears both buffers
            // and consumes the key, so these characters do not reach the dialog.
            if (retail.scan_buffer.length() > 1 && c.getParent() != null && c.getParent().getParent() instanceof JOptionPane)
            {
                retail.barcode_buffer = new StringBuilder();
                retail.scan_buffer = new StringBuilder();
                return true;
            }

            // Enter on a focused button clicks that button directly and is consumed, unless the
            // Enter ends a scan.
            if (c instanceof JButton && kecode == KeyEvent.VK_ENTER && retail.scan_buffer.length() <= 1)
            {
                ((JButton) c).doClick();
                return true;
            }

            // Without a focused window there is no form to address, so the key passes on
            // unchanged.
            if (focused_dialog == null)
            {
                return false;
            }
            // Uses the raw key code, so only numpad 0 counts here, and needs the quoted right name
            // inside hak_akses. The check applies only when the focused window's class is exactly
            // JFrame, not a subclass.
            if (fokus_class.equals("javax.swing.JFrame") && ke.getKeyCode() == KeyEvent.VK_NUMPAD0 && isCtrl && retail.hak_akses.indexOf("'Laporan Absensi'") >= 0) // ctrl + numpad 0
            {
                retail.absensi_report_menu.doClick();
            }

            // Every shortcut below is meant for other windows; in a plain JFrame the key is
            // delivered normally.
            if (fokus_class.equals("javax.swing.JFrame"))
            {
                return false;
            }
            // Set by any branch that performed an action; at the end it turns the event into a
            // consumed Shift press.
            boolean sudah_action = false;

            // Arrow keys on buttons are turned into Tab and Shift+Tab by rewriting the event
            // itself. kecode keeps the arrow code, so the checks below still see an arrow.
            if (c instanceof JButton)
            {
                if (kecode == KeyEvent.VK_RIGHT)
                {
                    ke.setKeyCode(KeyEvent.VK_TAB);
                } else if (kecode == KeyEvent.VK_LEFT)
                {
                    ke.setModifiers(Event.SHIFT_MASK);
                    ke.setKeyCode(KeyEvent.VK_TAB);
                }
            }

            switch (kecode)
            {
                case KeyEvent.VK_ESCAPE:
                    // Escape is left alone when the parent's class name contains .JTable, when a
                    // table up to two levels up is editing, on a root pane, with an open combo
                    // popup, with any modifier, or when retail.nama is not empty and the setting
                    // for closing forms with Esc is not ya.
                    if ((c.getParent().getClass().getName().indexOf(".JTable") > 3 || (c instanceof JTable && ((JTable) c).isEditing()) || (c.getParent() instanceof JTable && ((JTable) c.getParent()).isEditing()) || (c.getParent() != null && c.getParent().getParent() instanceof JTable && ((JTable) c.getParent().getParent()).isEditing()) || c instanceof JRootPane || (c instanceof JComboBox && ((JComboBox) c).isPopupVisible())) || modifiers != 0 || !(retail.nama.isEmpty() || retail.convert_null(retail.setting.get("Tombol Esc untuk keluar dari form")).toLowerCase().equals("ya")))
                    {
                        break; // syarat lihat esc
                    }
                    // Posting WINDOW_CLOSING to the system queue runs the window's normal close
                    // handling (its listeners and default close operation) later on the event
                    // thread.
                    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(retail.focus_manager.getFocusedWindow(), WindowEvent.WINDOW_CLOSING));
                    break;
                case KeyEvent.VK_F10:
                    // F10 with modifiers opens the purchase return menu only for exact Ctrl in
                    // purchase or Fretur_pembelian windows, and it never reaches the save
                    // shortcut.
                    if (modifiers != 0)
                    {
                        if (isCtrl && (isPembelian || fokus_class.indexOf("Fretur_pembelian") >= 0))
                        {
                            retail.purchase_return_menu.doClick();
                            sudah_action = true;
                        }
                        break;
                    }
                    // F10 tanpa modifier sama dengan Ctrl + S
                case KeyEvent.VK_S:
                    // Presses the window's Bsimpan button in windows whose class names contain
                    // Ftambah, Fhapus, Fganti or Fretur, and in transaction forms. S with no
                    // modifier, or with any other modifier, does nothing here.
                    if ((isCtrl || kecode == KeyEvent.VK_F10) && (fokus_class.indexOf("Ftambah") >= 0 || fokus_class.indexOf("Fhapus") >= 0 || fokus_class.indexOf("Fganti") >= 0 || isPembelian || isPenjualan || fokus_class.indexOf("Fretur") >= 0))
                    {
                        retail.click_button("Bsimpan", focused_dialog);
                        sudah_action = true;
                    }
                    break;
                case KeyEvent.VK_T:
                    if ((isPembelian || isEditBarang) && isCtrl)
                    {
                        // The setting's first two characters are dropped to form the query; for
                        // example, abcd gives cd. A setting of two characters or fewer leaves
                        // nothing, and the key goes on to the later shortcut checks.
                        String edit_barang = retail.convert_null(retail.setting.get("Filter Query Edit Barang di Fitur Transaksi")).toLowerCase();
                        String edit_query = edit_barang.length() > 2 ? edit_barang.substring(2, edit_barang.length()) : "";
                        if (edit_query.length() > 0)
                        {
                            if (isPembelian)
                            {
                                // In purchase forms a row is added, the query is passed through
                                // the Bedit_brg button's name and the button is clicked. In
                                // Fedit_barang the query is put into the search field.
                                retail.add_row(((Fpembelian) focused_dialog).table);
                                ((Fpembelian) focused_dialog).Bedit_brg.setName(edit_query);
                                ((Fpembelian) focused_dialog).Bedit_brg.doClick();
                            } else
                            {
                                ((Fedit_barang) focused_dialog).searchField.setText(edit_query);
                            }
                            // Returned directly, so the event is consumed without the Shift
                            // rewrite used for other actions.
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }

            // F1 and Ctrl+F skip this chain and go to the focus handling at its end.
            if (kecode != KeyEvent.VK_F1 && (!isCtrl || kecode != KeyEvent.VK_F))
            {
                // Alt+5 opens the page dialog only when the Versi setting starts with 3, and keeps
                // whatever format the dialog returns as retail.default_page_format.
                if (kecode == KeyEvent.VK_5 && modifiers == Event.ALT_MASK && retail.convert_null(retail.setting.get("Versi")).toLowerCase().startsWith("3"))
                {
                    retail.default_page_format = retail.printer_job.pageDialog(retail.default_page_format);
                    sudah_action = true;
                } else if (kecode == KeyEvent.VK_5 && isCtrl && retail.hak_akses.indexOf("'Input Kas'") >= 0)
                {
                    // Each menu shortcut in transaction forms first commits a pending cell edit in
                    // the form's public table field, which is read by reflection. A failure is
                    // reported in a message dialog, and the menu is still clicked.
                    if (isTransaksi)
                    {
                        try
                        {
                            JTable table_active = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                            if (table_active.isEditing())
                            {
                                table_active.getCellEditor().stopCellEditing();
                            }
                        } catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, retail.translate("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                        }
                        retail.cash_input_menu.doClick();
                        sudah_action = true;
                    }
                } else if (kecode == KeyEvent.VK_8 && isCtrl && retail.hak_akses.indexOf("'Transaksi Non Tunai'") >= 0)
                {
                    if (isTransaksi)
                    {
                        retail.click_button("Bnon_tunai", focused_dialog);
                        sudah_action = true;
                    }
                } else if (kecode == KeyEvent.VK_7 && isCtrl && retail.hak_akses.indexOf("'Input Penukaran Poin'") >= 0)
                {
                    if (isPenjualan)
                    {
                        try
                        {
                            JTable table_active = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                            if (table_active.isEditing())
                            {
                                table_active.getCellEditor().stopCellEditing();
                            }
                            // Reads the public Ccode_agent field as a JCdb and opens
                            // Ftambah_penukaran_poin with the text of its selected item. An item
                            // whose text is U in any case and whose id is 1 is passed as an empty
                            // name. Afterwards the form's public refresh_agn method is called
                            // reflectively.
                            JCdb Ccode_agen = (JCdb) focused_dialog.getClass().getField("Ccode_agent").get(focused_dialog);
                            String agent_name = Ccode_agen.getSelectedItem().toString();
                            new Ftambah_penukaran_poin((Window) focused_dialog, agent_name.toUpperCase().equals("U") && ((jcdb_item) Ccode_agen.getSelectedItem()).get_id() == 1 ? "" : agent_name);
                            Method m = focused_dialog.getClass().getMethod("refresh_agn");
                            m.invoke(focused_dialog);
                        } catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, retail.translate("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                        }
                        sudah_action = true;
                    }
                } else if (kecode == KeyEvent.VK_Q && isCtrl && retail.hak_akses.indexOf("'Laporan Kas") >= 0)
                {
                    // The right is matched without a closing quote, so any entry in hak_akses
                    // starting with 'Laporan Kas passes.
                    if (isTransaksi)
                    {
                        try
                        {
                            JTable table_active = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                            if (table_active.isEditing())
                            {
                                table_active.getCellEditor().stopCellEditing();
                            }
                        } catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, retail.translate("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                        }
                        retail.cash_recap_menu.doClick();
                        sudah_action = true;
                    }
                } else if (kecode == KeyEvent.VK_0 && isCtrl && retail.hak_akses.indexOf("'Laporan Absensi'") >= 0)
                {
                    // kecode maps numpad 0 to VK_0, so Ctrl with either zero key reaches this
                    // branch.
                    if (isTransaksi)
                    {
                        try
                        {
                            JTable table_active = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                            if (table_active.isEditing())
                            {
                                table_active.getCellEditor().stopCellEditing();
                            }
                        } catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, retail.translate("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                        }
                        retail.absensi_report_menu.doClick();
                        sudah_action = true;
                    }
                } else if (kecode == KeyEvent.VK_F2)
                {
                    if (isTransaksi || fokus_class.indexOf("Fretur") >= 0 || isEdit) //kalau di transaksi, retur atau edit
                    {
                        try
                        {
                            // Plain F2 from outside any table moves focus to the form's public
                            // table. When the table has rows, it selects row 0 and column 0
                            // wherever nothing is selected yet.
                            if (modifiers == 0 && !(c instanceof JTable) && SwingUtilities.getAncestorOfClass(JTable.class, c) == null)
                            {
                                JTable tabelview = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                                tabelview.requestFocus();
                                if (tabelview.getRowCount() > 0)
                                {
                                    if (tabelview.getSelectedRow() < 0)
                                    {
                                        tabelview.setRowSelectionInterval(0, 0);
                                    }
                                    if (tabelview.getSelectedColumn() < 0)
                                    {
                                        tabelview.setColumnSelectionInterval(0, 0);
                                    }
                                }
                                sudah_action = true;
                            } else if (modifiers == Event.SHIFT_MASK && isTransaksi) //kalau di transaksi fokus ke Ccode_agent
                            {
                                // Shift+F2 in transaction forms moves focus to the Ccode_agent
                                // combo and selects the text in its editor component, which is
                                // cast to a text component.
                                JComboBox c_agn = (JComboBox) focused_dialog.getClass().getField("Ccode_agent").get(focused_dialog);
                                c_agn.requestFocus();
                                ((JTextComponent) c_agn.getEditor().getEditorComponent()).selectAll();
                                sudah_action = true;
                            }
                        } catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, "Gagal baca Variable", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } else if ((kecode == KeyEvent.VK_ENTER && (c instanceof JTable || ((c instanceof JComboBox || c.getParent() instanceof JComboBox) && !(c.getParent() instanceof JTable) && (c.getParent() == null || !(c.getParent().getParent() instanceof JTable)))) && retail.scan_buffer.length() <= 1) || kecode == KeyEvent.VK_F3)
                {
                    // Reached by F3 anywhere, or by an Enter that ends no scan on a table or on a
                    // combo not inside a table. multi_row starts as true for F3 and for sources
                    // that are not tables.
                    Boolean multi_row = kecode == KeyEvent.VK_F3 || !(c instanceof JTable);
                    // For a table, more than one row counts as multi_row. A single row counts only
                    // if its model cell (0, 0) is neither 0 nor empty, so one row whose first cell
                    // is 0 skips the sales handling below.
                    if (!multi_row && !(multi_row = ((JTable) c).getRowCount() > 1) && ((JTable) c).getRowCount() == 1) // tabel 1 baris: cek isi sel pertama
                    {
                        TableModel tm = ((JTable) c).getModel();
                        String f_isi = tm.getValueAt(0, 0).toString();
                        multi_row = !f_isi.equals("0") && !f_isi.equals("");
                    }

                    // Shift+F3 in purchase forms presses Bprint_barcode before any other F3
                    // handling.
                    if (isPembelian && kecode == KeyEvent.VK_F3 && modifiers == Event.SHIFT_MASK)
                    {
                        retail.click_button("Bprint_barcode", focused_dialog);
                        sudah_action = true;
                    } else if (isPenjualan && multi_row)
                    {
                        // is_name_out is false only for Enter on the table when the setting Enter
                        // di Baris Akhir Penjualan is add_row. In that case Enter on the last row
                        // adds a row, and on other rows it does nothing here.
                        Boolean is_name_out = (kecode == KeyEvent.VK_F3 || !(c instanceof JTable) || !retail.convert_null(retail.setting.get("Enter di Baris Akhir Penjualan")).toLowerCase().equals("add_row"));
                        JTable table_trx = c instanceof JTable ? (JTable) c : null;

                        if (!is_name_out && table_trx.getSelectedRow() == table_trx.getRowCount() - 1)
                        {
                            retail.add_row(table_trx);
                            sudah_action = true;
                        }
                        if (is_name_out)
                        {
                            try
                            {
                                // From outside the table, focus goes to the form's table. From the
                                // table, it goes to Tdibayar with its text selected, if that field
                                // is enabled.
                                if (table_trx == null)
                                {
                                    JTable table_active = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                                    table_active.requestFocus();
                                } else
                                {
                                    JTextField Tdibayar = (JTextField) focused_dialog.getClass().getField("Tdibayar").get(focused_dialog);
                                    if (Tdibayar.isEnabled())
                                    {
                                        Tdibayar.requestFocus();
                                        Tdibayar.selectAll();
                                    }
                                }
                                sudah_action = true;
                            } catch (Exception ex)
                            {
                                JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, retail.translate("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    } else if ((kecode == KeyEvent.VK_F3 && (isPembelian || isEditBarang || isTambahBarang) && modifiers == 0))
                    {
                        // Plain F3 in purchase, Fedit_barang and Ftambah_barang windows presses
                        // Bprint_label_rak.
                        retail.click_button("Bprint_label_rak", focused_dialog);
                        sudah_action = true;
                    } else if ((c instanceof JTable && !isTransaksi && (!(c instanceof JComboBox) || !((JComboBox) c).isPopupVisible()) && (!isEditBarang || !Fedit_barang.enterBinding)))
                    {
                        // Enter on the last row of a table in a non-transaction form is handed to
                        // retail.handle_tab_key, whose answer becomes the result. In Fedit_barang
                        // this is skipped while Fedit_barang.enterBinding is true.
                        JTable atable = (JTable) c;
                        if (atable != null && atable.getSelectedRow() == atable.getRowCount() - 1)
                        {
                            result = retail.handle_tab_key(ke, atable, false);
                        }
                    }
                } else if (kecode == KeyEvent.VK_ENTER && retail.scan_buffer.length() > retail.barcode_max_length - 1)
                {
                    // An Enter that completes a scan of at least barcode_max_length characters,
                    // coming from an editor inside a table of a non-transaction form, goes to
                    // retail.handle_tab_key when the last row is selected. o_parent_is_table is
                    // true when the table is the grandparent.
                    if ((c.getParent() instanceof JTable || (c.getParent() != null && c.getParent().getParent() instanceof JTable && (!(c instanceof JComboBox) || !((JComboBox) c).isPopupVisible()))) && !isTransaksi)
                    {
                        Boolean o_parent_is_table = !(c.getParent() instanceof JTable);
                        JTable atable = o_parent_is_table ? (JTable) c.getParent().getParent() : (JTable) c.getParent();
                        if (atable != null && atable.getSelectedRow() == atable.getRowCount() - 1)
                        {
                            result = retail.handle_tab_key(ke, atable, false);
                        }
                    }
                } else if (kecode == KeyEvent.VK_ENTER && retail.scan_buffer.length() <= retail.barcode_max_length - 1)
                {
                    // Enter with a short scan_buffer, outside tables. A component named Tdibayar
                    // gets a 0 put in front of its text. An unnamed text or password field inside
                    // a panel presses the next component in the focus cycle root's traversal
                    // order, when that component is a button whose text contains simpan or login
                    // in lower case.
                    if (!(c.getParent() instanceof JTable) && (c.getParent() == null || !(c.getParent().getParent() instanceof JTable)))
                    {
                        if (c.getName() != null)
                        {
                            if (c.getName().equals("Tdibayar"))
                            {
                                ((JTextField) c).setText("0" + ((JTextField) c).getText());
                            }
                        } else if ((c instanceof JTextField || c instanceof JPasswordField) && c.getParent() instanceof JPanel)
                        {
                            Container root = retail.focus_manager.getCurrentFocusCycleRoot();
                            if (root != null)
                            {
                                FocusTraversalPolicy ftp = root.getFocusTraversalPolicy();
                                Component next = ftp.getComponentAfter(root, c);
                                if (next instanceof JButton && (((JButton) next).getText().indexOf("simpan") >= 0 || ((JButton) next).getText().indexOf("login") >= 0))
                                {
                                    ((JButton) next).doClick();
                                    sudah_action = true;
                                }
                            }
                        }
                    } else
                    {
                        if (isTransaksi)
                        {
                            Boolean o_parent_is_table = !(c.getParent() instanceof JTable);
                            // In transaction forms the table is the editor's parent or
                            // grandparent.
                            JTable table_trx = o_parent_is_table ? (JTable) c.getParent().getParent() : (JTable) c.getParent();
                            if (c instanceof JComboBox || c.getParent() instanceof JComboBox)
                            {
                                // Enter in a combo cell whose popup is closed commits the edit. On
                                // the last row it then adds a row, when hak_akses contains
                                // 'Otomatis Tambah Baris di Fitur Transaksi' or the Prefer Barcode
                                // setting is not ya.
                                JCdb Ccode_agent = o_parent_is_table ? (JCdb) c.getParent() : (JCdb) c;
                                if (!Ccode_agent.isPopupVisible())
                                {
                                    if (table_trx.isEditing())
                                    {
                                        table_trx.getCellEditor().stopCellEditing();
                                    }
                                    if (table_trx.getSelectedRow() == table_trx.getRowCount() - 1 && (retail.hak_akses.indexOf("'Otomatis Tambah Baris di Fitur Transaksi'") >= 0 || !retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya")))
                                    {
                                        retail.add_row(table_trx);
                                    }
                                }
                            } else if (table_trx.getSelectedRow() == table_trx.getRowCount() - 1)
                            {
                                // Other cell editors on the last row go to retail.handle_tab_key.
                                result = retail.handle_tab_key(ke, table_trx, false);
                            }
                        } else if (!(c instanceof JComboBox) || !((JComboBox) c).isPopupVisible())
                        {
                            Boolean o_parent_is_table = !(c.getParent() instanceof JTable);
                            JTable atable = o_parent_is_table ? (JTable) c.getParent().getParent() : (JTable) c.getParent();
                            // In other forms, any table cell editor except a combo with an open
                            // popup goes to retail.handle_tab_key, whatever row is selected.
                            result = retail.handle_tab_key(ke, atable, false);
                        }
                    }
                } else if (kecode != KeyEvent.VK_F12 && (!isCtrl || kecode != KeyEvent.VK_DELETE))
                {
                    // F12 and Ctrl+Delete skip this chain and reach the Bhapus branch at its end.
                    // Plain F9 in Fedit_barang or Ftambah_barang presses Bprint_barcode.
                    if (kecode == KeyEvent.VK_F9)
                    {
                        if (!isTransaksi && fokus_class.indexOf("Fretur") < 0)
                        {
                            if ((isEditBarang || isTambahBarang) && modifiers == 0)
                            {
                                retail.click_button("Bprint_barcode", focused_dialog);
                                sudah_action = true;
                            }
                        } else
                        {
                            // In transaction and Fretur windows Ctrl+F9 clicks sales_report_menu
                            // and plain F9 presses Bhapus_faktur. The event is consumed even when
                            // another modifier combination triggered nothing.
                            if (isCtrl)
                            {
                                retail.sales_report_menu.doClick();
                            } else if (modifiers == 0)
                            {
                                retail.click_button("Bhapus_faktur", focused_dialog);
                            }
                            sudah_action = true;
                        }
                    } else if (kecode == KeyEvent.VK_F5 && !retail.flag_x)
                    {
                        // F5 is ignored while flag_x is set. Report windows are recognised by a
                        // superclass name containing Flaporan. Edit forms use the shared
                        // retail.Brefresh button rather than one looked up in the window.
                        if (focused_dialog.getClass().getSuperclass().getName().indexOf("Flaporan") >= 0) //kalau di frame laporan
                        {
                            retail.click_button("Brefresh", focused_dialog);
                            sudah_action = true;
                        } else if (isEdit)
                        {
                            retail.Brefresh.doClick();
                            sudah_action = true;
                        } else if (fokus_class.indexOf("Ftambah") >= 0)
                        {
                            retail.click_button("Bkosongkan", focused_dialog);
                            sudah_action = true;
                        } else if (isTransaksi)
                        {
                            JTable table = null;
                            try
                            {
                                table = (JTable) focused_dialog.getClass().getField("table").get(focused_dialog);
                            } catch (Exception ex)
                            {
                                JOptionPane.showMessageDialog(focused_dialog, retail.translate("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex, retail.translate("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                            }
                            // With the setting Aktifkan Multi Form Transaksi equal to ya, Shift+F5
                            // hides the current form and opens a new one of the same kind. This
                            // happens only while active_items holds fewer than 10 entries and no
                            // cell is being edited; otherwise the message names the edited row,
                            // counting from 1.
                            if (modifiers == Event.SHIFT_MASK && retail.convert_null(retail.setting.get("Aktifkan Multi Form Transaksi")).toLowerCase().equals("ya"))
                            {
                                if (retail.active_items.size() < 10)
                                {
                                    if (table.isEditing())
                                    {
                                        JOptionPane.showMessageDialog(focused_dialog, retail.translate("Mohon selesaikan ") + retail.translate("lebih dulu") + retail.translate(" Pengubahan Data di baris ke-" + (table.getEditingRow() + 1) + " dengan cara tekan Enter untuk konfirmasi atau Esc untuk batal!"), retail.translate("Perubahan Data"), JOptionPane.ERROR_MESSAGE);
                                    } else
                                    {
                                        ((JDialog) focused_dialog).setVisible(false);
                                        if (isPembelian)
                                        {
                                            new Fpembelian(retail.main_frame);
                                        } else
                                        {
                                            new Fpenjualan(retail.main_frame);
                                        }
                                    }
                                }
                            } else if (modifiers == Event.ALT_MASK && retail.convert_null(retail.setting.get("Aktifkan Multi Form Transaksi")).toLowerCase().equals("ya"))
                            {
                                if (retail.active_items.size() > 1)
                                {
                                    if (table.isEditing())
                                    {
                                        JOptionPane.showMessageDialog(focused_dialog, retail.translate("Mohon selesaikan ") + retail.translate("lebih dulu") + retail.translate(" Pengubahan Data di baris ke-" + (table.getEditingRow() + 1) + " dengan cara tekan Enter untuk konfirmasi atau Esc untuk batal!"), retail.translate("Perubahan Data"), JOptionPane.ERROR_MESSAGE);
                                    } else
                                    {
                                        // Alt+F5 shows the next form in active_items and hides the
                                        // current one, wrapping around. For example, with three
                                        // forms and the focused one at index 2, the form at index
                                        // 0 is shown.
                                        int fokus_idx = retail.active_items.indexOf(focused_dialog);
                                        JDialog bnext = (JDialog) retail.active_items.get(fokus_idx == retail.active_items.size() - 1 ? 0 : fokus_idx + 1); // form berikutnya, kembali ke awal setelah yang terakhir
                                        ((JDialog) focused_dialog).setVisible(false);
                                        bnext.setVisible(true);
                                    }
                                }
                            } else if (isCtrl && retail.hak_akses.indexOf("'Pelunasan Piutang'") >= 0)
                            {
                                // Ctrl+F5 with the Pelunasan Piutang right clicks
                                // receivable_payment_menu, and plain F5 presses Bbaru. Every F5
                                // variant in transaction forms consumes the event.
                                retail.receivable_payment_menu.doClick();
                            } else if (modifiers == 0)
                            {
                                retail.click_button("Bbaru", focused_dialog);
                            }
                            sudah_action = true;
                        }
                    } else if (kecode == KeyEvent.VK_F6 && modifiers == 0)
                    {
                        if (isEdit || isTransaksi || fokus_class.indexOf("Fretur") >= 0 || focused_dialog.getClass().getSuperclass().getName().indexOf("Flaporan") >= 0)
                        {
                            // Plain F6 presses Bexport_xls in edit, transaction, Fretur and report
                            // windows.
                            retail.click_button("Bexport_xls", focused_dialog);
                            sudah_action = true;
                        }
                    } else if (kecode == KeyEvent.VK_F4)
                    {
                        // Plain F4 in Fedit_barang or Ftambah_barang presses Bambil_gambar. In
                        // transaction forms, Shift+F4 presses Btambah_agn and plain F4 presses
                        // Bedit_brg.
                        if ((isEditBarang || isTambahBarang) && modifiers == 0)
                        {
                            retail.click_button("Bambil_gambar", focused_dialog);
                            sudah_action = true;
                        } else if (isTransaksi)
                        {
                            if (modifiers == Event.SHIFT_MASK)
                            {
                                retail.click_button("Btambah_agn", focused_dialog);
                            } else if (modifiers == 0)
                            {
                                retail.click_button("Bedit_brg", focused_dialog);
                            }
                            sudah_action = true;
                        }
                    } else if (kecode != KeyEvent.VK_F7 && (!isCtrl || kecode != KeyEvent.VK_P))
                    {
                        // F7 and Ctrl+P skip this block and go to the print branches below. Ctrl+J
                        // in sales forms, when the Aktifkan Surat Jalan setting has more than one
                        // character, clicks the public Bprint button under a temporary caption.
                        // doClick runs the button's action listeners before returning, so they see
                        // the translated Surat Jalan caption, and the old text is restored
                        // afterwards.
                        if (isCtrl && kecode == KeyEvent.VK_J && isPenjualan && retail.convert_null(retail.setting.get("Aktifkan Surat Jalan")).toLowerCase().length() > 1)
                        {
                            try
                            {
                                final AbstractButton pbutton = (AbstractButton) focused_dialog.getClass().getField("Bprint").get(focused_dialog);
                                if (pbutton.isEnabled())
                                {
                                    final String p_text = pbutton.getText();
                                    pbutton.setText(retail.translate("Surat Jalan ..."));
                                    pbutton.doClick();
                                    pbutton.setText(p_text);
                                }
                            } catch (NoSuchFieldException nsfe)
                            {
                            } catch (IllegalAccessException iae)
                            {
                            }
                        } else if (kecode == KeyEvent.VK_F8)
                        {
                            // F8 in transaction forms presses Btambah_brg.
                            if (isTransaksi)
                            {
                                retail.click_button("Btambah_brg", focused_dialog);
                                sudah_action = true;
                            }
                        } else if (kecode == KeyEvent.VK_F11)
                        {
                            // F11 in edit and transaction forms presses menu_tambah.
                            if (isEdit || isTransaksi)
                            {
                                retail.click_button("menu_tambah", focused_dialog);
                                sudah_action = true;
                            }
                        } else if (kecode == KeyEvent.VK_DELETE || kecode == KeyEvent.VK_BACK_SPACE || kecode == retail.digit_separator.charAt(0) || (kecode == retail.decimal_separator.charAt(0) && (retail.qty_has_decimals || retail.amount_has_decimals))) // kalau backspace / delete di separator, lompati separatornya
                        {
                            // Delete, Backspace and separator keys make the caret step over a
                            // digit or decimal separator instead of deleting it. Comparing kecode
                            // with a separator character works for ',' and '.' because VK_COMMA
                            // and VK_PERIOD equal those characters. With Ctrl, with a source that
                            // is not a JTextField, or with a selection other than exactly one
                            // separator, the key is passed on unchanged.
                            if (isCtrl)
                            {
                                return false;
                            }
                            if (!(c instanceof JTextField)) // JFormattedTextField extends JTextField
                            {
                                return false;
                            }
                            JTextField jtext = (JTextField) c;
                            if (jtext.getSelectedText() != null && !jtext.getSelectedText().equals(retail.digit_separator) && !(jtext.getSelectedText().equals(retail.decimal_separator) && (retail.qty_has_decimals || retail.amount_has_decimals)))
                            {
                                return false;
                            }
                            int cp = jtext.getCaretPosition();
                            cp = kecode == KeyEvent.VK_BACK_SPACE ? cp - 1 : cp;
                            // cp is the index of the character the key would remove: the one left
                            // of the caret for Backspace, the one right of it otherwise. Indexes
                            // below 0 or at the last character are left alone. For example, with .
                            // as digit separator in 1.234 and the caret after the dot, Backspace
                            // gives cp 1, finds the separator and becomes a Left arrow.
                            if (cp < 0 || cp >= jtext.getText().length() - 1)
                            {
                                return false;
                            }
                            // Only fields whose document filter is a PatternFilter with a digit
                            // class before the first comma of its pattern are handled as numeric
                            // fields here.
                            PatternFilter patfilter = (PatternFilter) ((AbstractDocument) jtext.getDocument()).getDocumentFilter();
                            if (patfilter == null)
                            {
                                return false;
                            }
                            String[] pat_int_dbl = patfilter.pattern.pattern().split(",");
                            if (pat_int_dbl == null)
                            {
                                return false;
                            }
                            if (pat_int_dbl[0].indexOf("\\d") < 0)
                            {
                                return false;
                            }
                            String posnow = jtext.getText().substring(cp, cp + 1);
                            if (!posnow.equals(retail.digit_separator) && !posnow.equals(retail.decimal_separator))
                            {
                                return false;
                            }
                            // With the code rewritten, the field handles an arrow key, so the
                            // caret moves across the separator and the text stays the same. A
                            // typed separator also becomes a Right arrow.
                            ke.setKeyCode(kecode == KeyEvent.VK_BACK_SPACE ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT);
                        }
                    } else if (isCtrl && kecode == KeyEvent.VK_F7 && retail.hak_akses.indexOf("'Pelunasan Hutang'") >= 0 && isPembelian)
                    {
                        // Ctrl+F7 in purchase forms with the Pelunasan Hutang right clicks
                        // payable_payment_menu.
                        retail.payable_payment_menu.doClick();
                    } else if (((modifiers == 0 && kecode == KeyEvent.VK_F7) || (isCtrl && kecode == KeyEvent.VK_P)) && (isEdit || isTransaksi || fokus_class.indexOf("Fretur") >= 0 || focused_dialog.getClass().getSuperclass().getName().indexOf("Flaporan") >= 0))
                    {
                        // Plain F7 or Ctrl+P presses Bprint in edit, transaction, Fretur and
                        // report windows.
                        retail.click_button("Bprint", focused_dialog);
                        sudah_action = true;
                    }
                } else if (isEdit || isTransaksi)
                {
                    // F12 or Ctrl+Delete presses Bhapus in edit and transaction windows.
                    retail.click_button("Bhapus", focused_dialog);
                    sudah_action = true;
                }
            } else if (isEdit)
            {
                // fokus ke komponen kedua setelah Brefresh
                Component next_field = retail.Brefresh.getParent().getComponent(retail.Brefresh.getParent().getComponentZOrder(retail.Brefresh) + 2);
                // getComponentZOrder gives Brefresh's index in its parent's child list, so the
                // target is the child two places later. If that child is a text component, its
                // text also gets selected.
                next_field.requestFocus();
                if (next_field instanceof JTextComponent)
                {
                    ((JTextComponent) next_field).selectAll();
                }
                sudah_action = true;
            } else if (kecode == KeyEvent.VK_F1 && isTransaksi)
            {
                // Only F1 acts in transaction forms, pressing Brefresh; Ctrl+F has no action
                // there.
                retail.click_button("Brefresh", focused_dialog);
                sudah_action = true;
            }

            // Actions consume the event and change its code to Shift. The final checks below read
            // ke.getKeyCode(), so they treat the event as a Shift press.
            if (sudah_action)
            {
                ke.setKeyCode(KeyEvent.VK_SHIFT);
                result = true;
            }

            // Inside an option pane whose message holds no visible text field, combo box or date
            // picker, the typed character is passed with the pane to retail.click_button. A
            // message that is not an array never blocks this.
            JOptionPane option_pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, c);
            if (option_pane != null)
            {
                boolean is_pane = false;
                Object pesan_option = option_pane.getMessage();
                if (pesan_option.getClass().isArray())
                {
                    for (Object obj : (Object[]) pesan_option)
                    {
                        if ((obj instanceof JTextField || obj instanceof JComboBox || obj instanceof JXDatePicker) && ((JComponent) obj).isVisible())
                        {
                            is_pane = true;
                        }
                    }
                }
                if (!is_pane)
                {
                    retail.click_button(kechar, option_pane); // tombol dialog dipilih dengan huruf yang ditekan
                }
            }
            // Tab on the last cell of a table, coming from the table or from an editor directly
            // inside it, commits any edit and consumes the key, so JTable's own Tab handling does
            // not move the selection.
            if (kecode == KeyEvent.VK_TAB && ((c instanceof JTable) || (c.getParent() != null && c.getParent() instanceof JTable)))
            {
                JTable atable = c instanceof JTable ? (JTable) c : (JTable) c.getParent();
                if (atable != null && atable.getSelectedRow() == atable.getRowCount() - 1 && atable.getSelectedColumn() == atable.getColumnCount() - 1)
                {
                    if (atable.isEditing())
                    {
                        atable.getCellEditor().stopCellEditing();
                    }
                    result = true;
                }
            }
            // Reads the event's current key code, so actions rewritten to Shift and arrows turned
            // into Tab are left out, while numpad 0 and action keys such as arrows count. On such
            // a key, a non-editable combo with a closed popup opens the popup.
            if ((modifiers == 0 || modifiers == Event.SHIFT_MASK) && (kechar == '-' || (Character.isLetterOrDigit(ke.getKeyCode()) && (ke.getKeyCode() < KeyEvent.VK_F1 || ke.getKeyCode() > KeyEvent.VK_F12)) || ke.getKeyCode() == KeyEvent.VK_NUMPAD0 || ke.isActionKey()))
            {
                if (c instanceof JComboBox && !((JComboBox) c).isEditable() && !((JComboBox) c).isPopupVisible())
                {
                    ((JComboBox) c).setPopupVisible(true);
                }
                // panah bawah di baris terakhir menambah baris baru
                if (kecode == KeyEvent.VK_DOWN && c instanceof JTable && !retail.nama.equals("Customer Terminal") && fokus_class.indexOf("Fretur") < 0 && focused_dialog.getClass().getSuperclass().getName().indexOf("Flaporan") < 0 && (isTransaksi || (isEdit && (retail.hak_akses.indexOf("'" + ((Fedit) focused_dialog).dataTitle.replace("Edit Data", "Tambah").replace("Edit", "Tambah").replace("TopUP Pelanggan", "Penukaran Poin") + "'") >= 0 || retail.hak_akses.indexOf("'" + ((Fedit) focused_dialog).dataTitle.replace("Edit Data", "Input").replace(" Tunai Masuk/Keluar", "").trim() + "'") >= 0))))
                {
                    // This is not done in the Customer Terminal, in Fretur or in report windows.
                    // Edit forms qualify when hak_akses contains the quoted right derived from
                    // Fedit.dataTitle. For example, the title Edit Data Barang yields 'Tambah
                    // Barang' through the first chain or 'Input Barang' through the second. On the
                    // last row, retail.add_row supplies the result.
                    JTable atable = (JTable) c;
                    if (atable != null && atable.getSelectedRow() == atable.getRowCount() - 1)
                    {
                        result = retail.add_row(atable);
                    }
                }
            }
        } else if (ke.getID() == KeyEvent.KEY_RELEASED && kechar != '-' && (!Character.isLetterOrDigit(ke.getKeyCode()) || (ke.getKeyCode() >= KeyEvent.VK_F1 && ke.getKeyCode() <= KeyEvent.VK_F12)) && ke.getKeyCode() != KeyEvent.VK_NUMPAD0)
        {
            // Releases of keys other than '-', letters, digits and numpad 0 end here. Every other
            // event that is not a press also returns false, through result below.
            return false;
        }
        // result is true only when a branch above took the key: an action, a Tab on the last cell,
        // or a helper that reported true.
        return result;
    }

}
