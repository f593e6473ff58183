/*
 * Refreshes the active application window's title with the current date and time on each action
 * event. When the "Reminder Refresh" setting is non-zero, it also appends reminder names fetched
 * by one SQL query, run at most once per refresh period. Settings are read and the query is built
 * once, at construction. Between calls it keeps the last fetched names, a flag that blinks a "<<"
 * marker, and counters that rotate through grouped name lists.
 */
package com.torlario.retail_base;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;

class clock implements ActionListener
{
    public Window form;
    /**
     * "dontcheck" means nothing to show; that title segment is left out.
     */
    private String piutang = "dontcheck", hutang = "dontcheck", kedaluwarsa = "dontcheck", stok = "dontcheck";
    private Boolean state = false;
    private db_connection database;
    private long ticks = System.currentTimeMillis();
    /**
     * A non-numeric setting gives delay 0, so no connection is opened and no query runs. A
     * negative value asks for up to 10 names per reminder instead of 1, and the constructor then
     * takes the absolute value: -30 means every 30 seconds with 10 names.
     */
    private int delay = retail.is_number(retail.convert_null(retail.setting.get("Reminder Refresh"))) ? Integer.valueOf(retail.convert_null(retail.setting.get("Reminder Refresh"))) : 0, row_limit = delay < 0 ? 10 : 1, timer = 3, timer_counter;
    private String[] exp, low_stok;
    private int index_exp, index_stok;
    /**
     * 1000000 marks a reminder as off; its query column is then the literal 'dontcheck'.
     */
    private int piutang_days_reminder = retail.is_number(retail.convert_null(retail.setting.get("Piutang Reminder Days Before")))           ? Integer.valueOf(retail.convert_null(retail.setting.get("Piutang Reminder Days Before"))) : 1000000,
                   hutang_days_reminder = retail.is_number(retail.convert_null(retail.setting.get("Hutang Reminder Days Before")))             ? Integer.valueOf(retail.convert_null(retail.setting.get("Hutang Reminder Days Before"))) : 1000000,
                   expired_days_reminder = retail.is_number(retail.convert_null(retail.setting.get("Kedaluwarsa Reminder Days Before")))       ? Integer.valueOf(retail.convert_null(retail.setting.get("Kedaluwarsa Reminder Days Before"))) : 1000000;
    /**
     * Only a number or "stok_min" is kept, and it is inserted as-is after "<=" in the SQL;
     * anything else becomes "-1000000", which turns the stok reminder off.
     */
    private String stok_reminder_limit = (retail.is_number(retail.convert_null(retail.setting.get("Stok Reminder Limit"))) || retail.convert_null(retail.setting.get("Stok Reminder Limit")).equals("stok_min")) ? retail.setting.get("Stok Reminder Limit") : "-1000000";
    /**
     * Returns one row whose four columns are read in this order by getString(1) to getString(4).
     * With more than one row, names are joined by GROUP_CONCAT after their own commas become
     * "[comma]", so splitting on "," separates the names and the marker is turned back into commas
     * afterwards.
     */
    private String q = " SELECT " +
                       (piutang_days_reminder < 1000000 ? "( SELECT (SELECT name FROM pelanggan WHERE id=pelanggan_id) AS name FROM jual_faktur WHERE cara_bayar_id=-1 AND lunas_id=1 AND " + piutang_days_reminder + " + CURRENT_DATE>=jatuh_tempo LIMIT 1 )" : "'dontcheck'") + " AS piutang, " +
                       (hutang_days_reminder < 1000000 ? "( SELECT (SELECT name FROM supplier  WHERE id=supplier_id)  AS name FROM beli_faktur WHERE cara_bayar_id= 1 AND lunas_id=1 AND " + hutang_days_reminder + " + CURRENT_DATE>=jatuh_tempo LIMIT 1 )" : "'dontcheck'") + " AS hutang, " +
                       (expired_days_reminder   < 1000000 ? (row_limit > 1 ? "( SELECT GROUP_CONCAT(REPLACE(name, ',', '[comma]')) FROM" : "") + 
                                                             "( SELECT name FROM barang WHERE DATE_ADD(CURRENT_DATE, INTERVAL " + expired_days_reminder + " DAY) >= tgl_kedaluwarsa AND tgl_kedaluwarsa<>'0000-00-00' AND stok>0 LIMIT " + row_limit + (row_limit > 1 ? ") der" : "") + " )" : "'dontcheck'") + " AS kedaluwarsa, " +
                       (stok_reminder_limit.equals("-1000000")           ? "'dontcheck'"  : (row_limit > 1 ? "( SELECT GROUP_CONCAT(REPLACE(name, ',', '[comma]')) FROM" : "") + 
                                                            			      "( SELECT name FROM barang WHERE stok " + (retail.qty_has_decimals ? "/" + retail.qty_multiplier : "") + " <= " + stok_reminder_limit       + " LIMIT " + row_limit + (row_limit > 1 ? ") der" : "") + " )") + " AS stok";
    private Boolean show = true;
    public clock()
    {
        this.form = retail.main_frame;

        delay = Math.abs(delay);
        if (delay > 0) database = new db_connection();
        timer_counter = 0;
        index_exp = 0;
        index_stok = 0;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // With no active window the previous target is kept; an active window of any other type
        // ends this call without an update.
        Window focused_window = retail.focus_manager.getActiveWindow();
        if (focused_window != null)
        {
            if (focused_window instanceof Ftransaksi   ||
                focused_window instanceof Fedit        ||
                focused_window instanceof javax.swing.JFrame   ||
                focused_window instanceof Flaporan     ||
                focused_window instanceof Ftambah      ||
                focused_window instanceof Fretur)
            {
                form = focused_window;
            }
            else
            {
                return;
            }
        }

        String title = form instanceof JFrame ? ((JFrame) form).getTitle() : ((JDialog) form).getTitle();
        // Text after the first "|" is dropped, which removes the time and reminders added by the
        // previous call; a title with no "|" after its first character gets padding and a "|"
        // appended.
        title = (title.indexOf("|") <= 0 ? title + "           |" : title.substring(0, title.indexOf("|")+1)) + (delay > 0 ? "" : "                            ");

        title += new SimpleDateFormat("EEEE, d MMMM yyyy   HH:mm:ss").format(new Date());

        if (delay > 0)
        {
            // Names are shown only on a wide screen while the title length times 10 is below the
            // frame width, e.g. under 192 characters at 1920 pixels.
            show = retail.wide_screen && title.length() * 100 < retail.main_frame.getWidth()*10;

            // ticks starts at construction, so the first query runs only after one full period.
            if (System.currentTimeMillis() - ticks > (delay*1000))
            {
                ticks = System.currentTimeMillis();
                database.exec(q, null, true, false);
                // On a query error, or on an exception while reading, the previous values stay in
                // place.
                if (database.err_msg.length() > 0)
                {

                }
                else
                {
                    try
                    {
                        if (database.rs.next())
                        {
                            piutang      = database.rs.getString(1);
                            hutang       = database.rs.getString(2);
                            kedaluwarsa  = database.rs.getString(3);
                            stok         = database.rs.getString(4);
                            // A NULL column means no row matched, so that reminder is hidden.
                            if (piutang     == null) piutang     = "dontcheck";
                            if (hutang      == null) hutang      = "dontcheck";
                            if (kedaluwarsa == null) kedaluwarsa = "dontcheck";
                            if (stok        == null) stok        = "dontcheck";
                        }
                        database.rs.close();
                    }
                    catch (Exception rs_err) { }
                }
                // Runs only on refreshes: every third refresh advances to the next name in each
                // list, wrapping to the first when the index passes the end.
                if (row_limit > 1 && show)
                {
                    timer_counter++;
                    exp = kedaluwarsa.split(",");
                    low_stok = stok.split(",");
                    if (timer_counter == timer)
                    {
                        timer_counter = 0;
                        index_exp++;
                        index_stok++;
                    }
                    if (index_exp >= exp.length) index_exp = 0;
                    if (index_stok >= low_stok.length) index_stok = 0;
                    kedaluwarsa = exp[index_exp].replace("[comma]", ",");
                    stok        = low_stok[index_stok].replace("[comma]", ",");
                }
            }

            // state flips on every call, so the "<<" marker alternates with spaces and blinks.
            title += (stok.equals("dontcheck") ? "" : "   | " + retail.translate_lower_title("Stok ") + (show ? "'" + stok + "' " : "") + (state ? "<<" : "    ")) +
                     (kedaluwarsa.equals("dontcheck")  ? "" : "   | " + retail.translate_lower_title("Kedaluwarsa ") + (show ? "'" + kedaluwarsa + "' " : "") + (state ? "<<" : "    ")) +
                     (piutang.equals("dontcheck")  ? "" : "   | " + retail.translate("Piutang ") + (show ? "'" + piutang + "' " : "") + (state ? "<<" : "    ")) +
                     (hutang.equals("dontcheck")  ? "" : "   | " + retail.translate("Hutang ") + (show ? "'" + hutang + "' " : "") + (state ? "<<" : "    "));
            state = !state;
        }

        if (form instanceof JFrame) ((JFrame) form).setTitle(title);
        else                        ((JDialog) form).setTitle(title);
    }
}
