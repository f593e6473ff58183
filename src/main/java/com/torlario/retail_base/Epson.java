/*
 * Prints receipts and salary slips on a JavaPOS receipt printer and opens a JavaPOS cash drawer,
 * with both devices held in static fields. Each print routine first calls openPrinter, which
 * opens, claims and configures the printer once and keeps it until closePrinter runs. The routine
 * then polls the printer until it is ready, wraps its output in a transaction print so the lines
 * are buffered and committed together, and releases the devices afterwards unless the user's
 * access string keeps the printer locked. The drawer is opened on a background thread, and
 * kickCashDrawer joins that thread before it opens the drawer.
 */
package com.torlario.retail_base;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import jpos.CashDrawer;
import jpos.CashDrawerControl114;
import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.POSPrinterControl114;

/**
 * Every member is static, so one printer and one drawer are shared by all callers in the process.
 */
public class Epson {
    /**
     * Created lazily by openPrinter and set back to null by closePrinter, so the print helpers
     * below need a successful openPrinter call before them.
     */
    private static POSPrinterControl114 printer;
    /**
     * Set true only after open, claim and configuration all succeed; openPrinter returns early on
     * it so an open device is not reopened.
     */
    private static Boolean printerOpened = false;
    /**
     * Package-private and shared with the opener and kick threads; closeCashDrawer nulls it, and
     * the kick thread checks for that null.
     */
    static CashDrawerControl114 cashDrawer;
    /**
     * Set true as soon as the opener thread is started, so it means an open was begun, not that it
     * succeeded; a failed open resets it through closeCashDrawer.
     */
    private static Boolean drawerOpened = false;
    /**
     * Holds the most recent opener thread so kickCashDrawer can join it before opening the drawer.
     */
    private static Thread drawerOpener;

    /**
     * Builds the receipt from bprint's title rows, item table and summary rows, and starts opening
     * the cash drawer in parallel so it is ready when printing ends.
     */
    static void printSmallReceipt(final JBprint bprint) {
        if (!openPrinter(false)) return;
        final JDialog parentDialog = bprint.parentDialog;
        final Class dialogClass = bprint.dialogClass;
        final JTable table = bprint.table;
        final db_connection tableModel = bprint.tableModel;
        final Object[][] titleHeader = bprint.titleHeader;
        final Object[][] tableSummary = bprint.tableSummary;
        openCashDrawer();
        // Defaults to 10 when unset; this parse sits before the try, so a non-numeric value or one
        // above 127 throws NumberFormatException to the caller.
        byte reverseLineAfterCut = retail.setting.get("Print Small Reverse Line After Cut") == null ? 10 : Byte.valueOf(retail.setting.get("Print Small Reverse Line After Cut"));

        try {
            // The readiness loop aborts at once when the printer is not idle or not claimed, but
            // for an open cover or empty paper it shows a modal dialog and polls again until 30
            // seconds pass.
            long start = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - start > 30000) {
                    JOptionPane.showMessageDialog(parentDialog, "Print gagal! Mohon cek pita printer dan kabel-kabel printer lalu matikan dan hidupkan printer kembali!\nJika masih gagal, komputer harus direstart!\n\nTerimakasih", "Printer Gagal", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (printer.getState() != JposConst.JPOS_S_IDLE) {
                    JOptionPane.showMessageDialog(parentDialog, "Printer not ready! Mohon ulangi lagi!", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (!printer.getClaimed()) {
                    JOptionPane.showMessageDialog(parentDialog, "!printer.claimed()", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (printer.getCoverOpen()) {
                    // close cover page
                    JOptionPane.showMessageDialog(parentDialog, "Mohon tutup dulu Tutup Printer!", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    // Restarting the clock gives the user a fresh 30 seconds after dismissing the
                    // modal dialog, so the time spent reading it is not counted against the
                    // timeout.
                    start = System.currentTimeMillis();
                } else if (printer.getRecEmpty()) {
                    // paper empty
                    JOptionPane.showMessageDialog(parentDialog, "Mohon isi kertas!", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    start = System.currentTimeMillis();
                } else {
                    break;
                }
            }

            // print
            printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION); // prepare printer for buffered output
            // The product is computed as an int, so the default of 10 sends 30.
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + 3 * reverseLineAfterCut + ""); // print reverse

            // Uses the printer's current line width when the setting is unset or the user name
            // ends with "Admin" or "2", and otherwise the configured width; a bad number here
            // throws inside the try and reaches the error dialog.
            int maxLineChars = retail.setting.get("Print Small Line Max Chars") == null || retail.nama.endsWith("Admin") || retail.nama.endsWith("2") || retail.nama.endsWith("2") ? printer.getRecLineChars() : Integer.valueOf(retail.setting.get("Print Small Line Max Chars"));
            String header = null;
            // The second cell of each title row starts at this column, e.g. 14 for a 42-character
            // line.
            int header_align_right_before = maxLineChars - 28;
            int headerRow = 0;

            // The first title row goes through printLine, rows 1 and 2 get a newline appended
            // directly, and every later row uses printLineBreak.
            for (Object[] row : titleHeader) {
                header = "";
                int column = 0;
                for (Object cell : row) {
                    if (column == 1)
                        header += retail.spaces(header_align_right_before - header.length());
                    header += "" + cell.toString();
                    column++;
                }

                if (headerRow == 0) {
                    printLine(header);
                } else if (headerRow < 3) {
                    printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + header + "\n");
                } else {
                    printLineBreak(header);
                }
                headerRow++;
            }
            feedPaper(500);

            // return dialogs have one extra column before quantity, discount and total
            int mValue = dialogClass.getName().indexOf("Fretur") >= 0 ? 1 : 0;

            for (int row = 0; row < table.getRowCount(); row++) {
                String itemCode = tableModel.getValueAt(row, 0).toString();
                // Rows with an empty code are skipped, so blank rows in the table print nothing.
                if (!itemCode.isEmpty()) {
                    // The code is shown in front of the name only when it is at least
                    // bprint.maxTextLength characters long.
                    String item = itemCode.length() >= bprint.maxTextLength ? itemCode + " - " : "";

                    item += "" + tableModel.getValueAt(row, 1).toString();

                    String discount = tableModel.getValueAt(row, 4 + mValue).toString();
                    discount = discount.equals("0") ? "" : " (Disc. " + retail.format_number(discount) + ")";

                    String qty = retail.format_decimal(tableModel.getValueAt(row, 3 + mValue).toString(), -retail.decimal_places);
                    // Unit price and quantity are appended only when the quantity is neither 1 nor
                    // 0.
                    String price = !qty.equals("1") && !qty.equals("0") ? " @" + retail.format_number(tableModel.getValueAt(row, 2).toString()) : "";

                    String notice = qty.equals("1") || qty.equals("0") ? "" : "" + qty;
                    String total = retail.format_number(tableModel.getValueAt(row, 5 + mValue + mValue).toString());
                    // Reserves at least 10 columns for " : " plus the total, e.g. "125,000" (7
                    // characters) gets 10 and "1,250,000" (9 characters) gets 12.
                    int maxTotalChars = total.length() + 3 <= 10 ? 10 : total.length() + 3; // room for " : "
                    int maxItemnameChars = maxLineChars - maxTotalChars;

                    // A line that would be too wide is split: the first part prints with a
                    // trailing hyphen, and the continuation is indented three spaces and cut short
                    // so that price, quantity and discount still fit beside it.
                    if (item.length() + price.length() + notice.length() + discount.length() > maxItemnameChars) {
                        printLineEnd(item.substring(0, item.length() < maxItemnameChars ? item.length() : maxItemnameChars - 1) + "-");
                        // Example with maxItemnameChars 32, a 40-character item and 8 characters
                        // of extras: the first line is 31 characters plus "-", newItemCharsLength
                        // is 40 - 32 + 1 = 9, which is within 29 - 8 = 21, so the continuation
                        // holds characters 31 to 39.
                        int newItemCharsLength = item.length() - maxItemnameChars + 1;
                        int maxFirstLineCharLength = maxItemnameChars - 3;
                        if (newItemCharsLength > (maxFirstLineCharLength - (price.length() + notice.length() + discount.length())))
                            newItemCharsLength = maxFirstLineCharLength - (price.length() + notice.length() + discount.length());
                        item = "   " + (newItemCharsLength > 0 ? item.substring(maxItemnameChars - 1, maxItemnameChars - 1 + newItemCharsLength) : (""));
                    }
                    // Pads the name so the extras end at maxItemnameChars, then right-aligns the
                    // total within maxTotalChars after " : ".
                    item += retail.spaces(maxItemnameChars - item.length() - (price.length() + notice.length() + discount.length())) + price + notice + discount;
                    item += " : " + retail.spaces(maxTotalChars - total.length() - 3) + total;

                    // The last printed item goes out without a newline; an item also counts as
                    // last when it is followed by a single row with an empty code.
                    if (row == table.getRowCount() - 1 || (row == table.getRowCount() - 2 && tableModel.getValueAt(row + 1, 0).toString().isEmpty())) {
                        printTextEnd(item);
                    } else {
                        printLineBreak(item);
                    }
                }

            }

            int summaryRow = 0;
            // The summary label column ends at maxLineChars - 25, e.g. 17 on a 42-character line.
            int header_align_right = maxLineChars - 10;
            header_align_right -= 15;
            int summaryRows = tableSummary.length;
            for (Object[] row : tableSummary) {
                String spaces = "";
                header = "";
                int i = 0;
                for (Object cell : row) {
                    // Cell 0 is right-aligned by prefixing spaces so that it ends at
                    // header_align_right, and cell 2 is right-aligned to the end of the line.
                    if (i == 1) {
                        spaces = retail.spaces(header_align_right - header.length());  // right align
                        header = spaces + header;
                    } else if (i == 2) {
                        // Example with 42 columns and the row {"Total", ": ", "150,000"}: the
                        // label gets 12 spaces before it (17 - 5), and the value gets 42 - 17 - 2
                        // - 7 = 16 spaces before it, so the line fills exactly 42 columns.
                        spaces = retail.spaces(maxLineChars - header_align_right - row[1].toString().length() - cell.toString().length());  // right end
                        header += spaces;
                    }
                    header += "" + cell.toString();
                    i++;
                }

                // Rows containing the translated "Total" (but not "Poin") or "Kembali" are rebuilt
                // from their cells and sent as two separate outputs, label and value. Among the
                // other rows, the last one ends with a newline, an empty row feeds paper, and the
                // rest use printLineBreak.
                if ((header.indexOf(retail.translate_plain("Total")) >= 0 && header.indexOf(retail.translate_plain("Poin")) < 0) || header.indexOf(retail.translate_plain("Kembali")) >= 0) {
                    spaces = retail.spaces(header_align_right - row[0].toString().length()) + "";
                    header = spaces + row[0].toString() + row[1].toString();
                    printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + header + "");
                    header = row[2].toString();
                    printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + header + "");
                } else {
                    if (summaryRow == summaryRows - 1) {
                        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + header + "\n");
                    } else if (header.isEmpty()) {
                        feedPaper(300);
                    } else {
                        printLineBreak(header);
                    }
                }
                summaryRow++;
            }

            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "");

            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "");

            // The extra output at the end is sent only when the setting is 5 or more.
            if (reverseLineAfterCut >= 5)
                printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + reverseLineAfterCut + "");

            // Commit transaction and return to normal mode
            printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);

            // When the quoted permission is absent from hak_akses, both devices are released after
            // every receipt, and the next print reopens them.
            if (retail.hak_akses.indexOf("'Kunci printer POS sejak awal'") < 0) {
                // release the devices unless the POS printer is kept locked
                closePrinter();
                closeCashDrawer();
            }
        } catch (Exception e) {
            // The failure is logged, then directIO command 120 is sent with an empty payload and
            // any error from it ignored, and finally the exception text is shown to the user.
            retail.log_error(" Print Small Error: " + e);
            try {
                int[] requestMsgID = new int[1];
                byte[] requestMsg = new byte[0];
                int control = 120;
                printer.directIO(control, requestMsgID, requestMsg);
            } catch (JposException je) {   // do nothing

            }

            JOptionPane.showMessageDialog(null, "Print gagal! Mohon matikan lalu hidupkan printer kembali!\nJika masih gagal, mohon catat pesan berikut ini dan sampaikan ke Andi:\n" + e + "\n\nTerimakasih", "Printer Gagal", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same as openPrinter(false), so a failure to open shows the error dialog.
     */
    private static Boolean ensurePrinterOpen() {
        return openPrinter(false);
    }

    /**
     * Must run after open. The claim waits at most 1 ms, and a failed claim throws JposException
     * back to openPrinter, which closes the device.
     */
    private static void configurePrinter() throws JposException {
        printer.claim(1);
        printer.setDeviceEnabled(true);
        printer.setAsyncMode(true);
        printer.setMapMode(POSPrinterConst.PTR_MM_METRIC);
        int maxChars = printer.getRecLineChars();
        // Picks the widest width offered, e.g. a list "42,56" gives 56; a non-numeric entry throws
        // NumberFormatException, which openPrinter's JposException catch does not handle.
        String[] parts = printer.getRecLineCharsList().split(",");
        for (String part : parts) {
            int chars = Integer.parseInt(part);
            if (chars > maxChars) maxChars = chars;
        }

        printer.setRecLineChars(maxChars);
    }

    /**
     * Returns false without touching the device unless the "Print Small" setting is "ya", compared
     * case-insensitively; onPOSLoaded suppresses the error dialog when opening fails.
     */
    static Boolean openPrinter(Boolean onPOSLoaded) {
        if (!retail.convert_null(retail.setting.get("Print Small")).toLowerCase().equals("ya")) return false;
        if (printerOpened) return true;
        // closePrinter nulls the field, so each reopen after a release builds a fresh POSPrinter
        // instance.
        if (printer == null) printer = new POSPrinter();

        try {
            printer.open("POSPrinter");
            configurePrinter();
            printerOpened = true;
        } catch (JposException e) {
            // Undoes a partial open and resets printerOpened, so the next call tries again from
            // the start.
            closePrinter();
            if (!onPOSLoaded)
                JOptionPane.showMessageDialog(retail.main_frame, "Printer tidak terhubung. Mohon hidupkan dan install printer!\nJika masih tidak bisa, mohon restart komputer!\n\nPesan Kesalahan: " + e, "Printer Tidak Terhubung", JOptionPane.ERROR_MESSAGE);
        }

        return printerOpened;
    }

    /**
     * Disables, releases and closes the printer, the reverse of the order used to open it. Each
     * step has its own try so that a failure in one step does not skip the later ones.
     */
    static void closePrinter() {
        if (printer == null) return;
        try {
            printer.setDeviceEnabled(false);
        } catch (JposException e) {
        }

        try {
            printer.release();
        } catch (JposException e) {
        }

        try {
            printer.close();
        } catch (JposException e) {
        }

        printer = null;
        printerOpened = false;
    }

    /**
     * Gated by the "Aktifkan Drawer" setting. It returns true right after starting the thread,
     * before the open has finished, and returns true again while a drawer is marked open.
     */
    static Boolean openCashDrawer() {
        if (!retail.convert_null(retail.setting.get("Aktifkan Drawer")).toLowerCase().equals("ya")) return false;
        if (drawerOpened) return true;
        if (cashDrawer == null) cashDrawer = new CashDrawer();

        drawerOpener = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cashDrawer.open("CashDrawer");
                    // The claim waits up to 1000 ms for another holder to release the drawer.
                    cashDrawer.claim(1000);
                    cashDrawer.setDeviceEnabled(true);
                } catch (JposException e) {
                    // On failure the drawer is nulled and drawerOpened is reset, so a waiting kick
                    // finds null and the next call retries the open.
                    closeCashDrawer();
                }
            }
        });
        // The flag is set before the thread starts, so a second call made while the thread is
        // still running returns true instead of starting another open.
        drawerOpened = true;
        drawerOpener.start();
        return true;
    }

    /**
     * When the JavaPOS drawer is disabled by setting, this falls back to retail.open_cash_drawer.
     */
    static void kickCashDrawer() {
        if (!openCashDrawer()) {
            retail.open_cash_drawer();  // fall back when the JavaPOS drawer is not enabled
            return;
        }

        // The work runs on its own thread so the caller is not blocked by the join or by the
        // drawer command.
        Thread submit_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // waits until the drawer is opened; a failed open has left it null
                    drawerOpener.join();
                    if (cashDrawer != null) cashDrawer.openDrawer();
                } catch (JposException | InterruptedException e) {
                }
            }
        });
        submit_thread.start();
    }

    static void closeCashDrawer() {
        // Writes to standard output whether the drawer is null.
        System.out.println(" (draw==null) " + (cashDrawer == null));
        if (cashDrawer == null)
            return;

        try {
            cashDrawer.setDeviceEnabled(false);
        } catch (JposException e) {
        }

        try {
            cashDrawer.release();
        } catch (JposException e) {
        }

        try {
            cashDrawer.close();
        } catch (JposException e) {
        }

        // Nulling the drawer makes openCashDrawer create a new CashDrawer next time and lets a
        // pending kick skip openDrawer.
        cashDrawer = null;

        drawerOpened = false;
    }


    /**
     * Sends the line with no newline; the prefix is empty on both branches.
     */
    private static void printLine(String line) throws JposException {
        String prefix = line.length() > 20 ? "" : "";
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + prefix + "" + line + "");
    }

    private static void printText(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "");
    }

    private static void printTextBlock(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "");
    }

    private static void printTextSegment(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "");
    }

    /**
     * Appends a newline after the line; printLineEnd and printLineStart produce the same output.
     */
    private static void printLineBreak(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "" + "\n");
    }

    private static void printLineEnd(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "\n");
    }

    /**
     * Sends the line with no trailing newline, so the next output continues on the same line.
     */
    private static void printTextEnd(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "");
    }

    /**
     * Sends the given count as text in the receipt stream; the callers here pass 500 after headers
     * and 300 for empty summary rows.
     */
    private static void feedPaper(int verticalDotSapce) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + verticalDotSapce + ""); // vertical feed
    }

    private static void printLineStart(String line) throws JposException {
        printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + line + "\n");
    }

    /**
     * Prints a salary slip for one table row, then one line per entry in flaporan.db, using the
     * same readiness loop and transaction print as the receipt but never touching the drawer.
     */
    static void printSalaryReport(final Button_CellEditor editor, final int row, final Flaporan flaporan) {
        if (!openPrinter(false)) return;
        final JTable table = editor.table;

        byte reverseLineAfterCut = retail.setting.get("Print Small Reverse Line After Cut") == null ? 10 : Byte.valueOf(retail.setting.get("Print Small Reverse Line After Cut"));

        try {
            long start = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - start > 30000) {
                    JOptionPane.showMessageDialog(table, "Print gagal! Mohon cek pita printer dan kabel-kabel printer lalu matikan dan hidupkan printer kembali!\nJika masih gagal, komputer harus direstart!\n\nTerimakasih", "Printer Gagal", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Unlike the receipt routine, this loop does not check whether the printer is
                // claimed.
                if (printer.getState() != JposConst.JPOS_S_IDLE) {
                    JOptionPane.showMessageDialog(table, "Printer not ready! Mohon ulangi lagi!", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (printer.getCoverOpen()) {
                    // close cover page
                    JOptionPane.showMessageDialog(table, "Mohon tutup dulu Tutup Printer!", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    start = System.currentTimeMillis();
                } else if (printer.getRecEmpty()) {
                    // paper empty
                    JOptionPane.showMessageDialog(table, "Mohon isi kertas!", "Gagal Print", JOptionPane.ERROR_MESSAGE);
                    start = System.currentTimeMillis();
                } else {
                    break;
                }
            }

            printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION); // prepare printer for buffered output
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + 3 * reverseLineAfterCut + "");

            int maxLineChars = retail.setting.get("Print Small Line Max Chars") == null || retail.nama.endsWith("Admin") || retail.nama.endsWith("2") || retail.nama.endsWith("2") ? printer.getRecLineChars() : Integer.valueOf(retail.setting.get("Print Small Line Max Chars"));

            printLine(retail.convert_null(retail.setting.get("Nama Perusahaan")).toUpperCase());
            printTextEnd(retail.translate_lower_title("GAJI KARYAWAN").toUpperCase());
            // Model column indexes are mapped to view indexes because JTable.getValueAt takes view
            // columns, which the user can reorder.
            printLineBreak(retail.translate_plain("Nama") + "               : " + table.getValueAt(row, table.convertColumnIndexToView(2)).toString());

            // Parsing runs inside the try, so a formatted value that Integer.valueOf rejects ends
            // in the error dialog.
            int gajiPerBulan = Integer.valueOf(table.getValueAt(row, table.convertColumnIndexToView(4)).toString());
            String value = String.format("", gajiPerBulan);
            printLineBreak(retail.translate_lower_title("Gaji Per Bulan     ") + retail.translate_plain("") + retail.spaces(12 - value.length()) + value);
            int bonus = Integer.valueOf(table.getValueAt(row, table.convertColumnIndexToView(5)).toString());
            value = String.format("", bonus);
            printLineBreak(retail.translate_plain("Bonus              : Rp. ") + retail.spaces(12 - value.length()) + value);
            value = "-" + flaporan.Ttotal.getText();
            printLineBreak(retail.translate_plain("Total Semua Denda  : Rp. ") + retail.spaces(12 - value.length()) + value);
            // The fine total is parsed after retail.digit_separator is stripped from the displayed
            // text, then subtracted from salary plus bonus, e.g. 3000000 + 200000 - 50000.
            int denda = Integer.valueOf(flaporan.Ttotal.getText().replace(retail.digit_separator, ""));
            value = String.format("", gajiPerBulan + bonus - denda);
            printLineBreak(retail.toTitleCase(retail.translate_plain("Gaji Yang Diterima ")) + retail.translate_plain("") + retail.spaces(12 - value.length()) + value);
            printLineBreak(retail.translate_plain("Periode : ") + new SimpleDateFormat("d MMM yyyy").format(editor.startDate) + " - " + new SimpleDateFormat("d MMM yyyy").format(editor.stopDate));
            feedPaper(500);
            printLineBreak(retail.repeat_char('-', maxLineChars));
            printLineBreak(retail.translate_plain(""));
            printLineBreak(retail.repeat_char('-', maxLineChars));
            // Each line shows characters 8 to 9 of column 0, four time and amount pairs from
            // columns 13–16 and 3–6, and column 9 at the end.
            for (int i = 0; i < flaporan.db.getRowCount(); i++) {
                printLineBreak(flaporan.db.getValueAt(i, 0).toString().substring(8, 10) + "| " + formatTime(flaporan.db.getValueAt(i, 13).toString()) + " " + formatAmount(flaporan.db.getValueAt(i, 3).toString()) + " " + formatTime(flaporan.db.getValueAt(i, 14).toString()) + " " + formatAmount(flaporan.db.getValueAt(i, 4).toString()) + " " + formatTime(flaporan.db.getValueAt(i, 15).toString()) + " " + formatAmount(flaporan.db.getValueAt(i, 5).toString()) + " " + formatTime(flaporan.db.getValueAt(i, 16).toString()) + " " + formatAmount(flaporan.db.getValueAt(i, 6).toString()) + "   " + formatAmount(flaporan.db.getValueAt(i, 9).toString()));
            }
            printLineBreak(retail.repeat_char('-', maxLineChars));
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + "Bangkinang, " + new SimpleDateFormat("EEEE, d MMMM yyyy   HH:mm:ss").format(new Date()) + "");
            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "");

            printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "");
            if (reverseLineAfterCut >= 5)
                printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "" + reverseLineAfterCut + "");
            printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
            // Only the printer is released here, since this routine never opens the drawer.
            if (retail.hak_akses.indexOf("'Kunci printer POS sejak awal'") < 0) {
                // release the printer unless it is kept locked
                closePrinter();
            }
        } catch (Exception e) {
            // Recovery mirrors the receipt routine, but the failure is not logged.
            try {
                int[] requestMsgID = new int[1];
                byte[] requestMsg = new byte[0];
                int control = 120;
                printer.directIO(control, requestMsgID, requestMsg);
            } catch (JposException je) {   // do nothing

            }

            JOptionPane.showMessageDialog(null, "Print gagal! Mohon matikan lalu hidupkan printer kembali!\nJika masih gagal, mohon catat pesan berikut ini dan sampaikan ke Andi:\n" + e + "\n\nTerimakasih", "Printer Gagal", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Values shorter than 2 characters become "  - "; otherwise the first five characters are kept
     * with the colon removed, e.g. "08:05:30" gives "0805". A value 2 to 4 characters long throws
     * StringIndexOutOfBoundsException.
     */
    private static String formatTime(String timeValue) {
        if (timeValue.length() < 2) return "  - ";
        return timeValue.substring(0, 5).replace(":", "");
    }

    /**
     * Drops the last three characters, e.g. "25000" gives "25", while "5000" gives " 5" and "750"
     * gives " 750", each padded by one space.
     */
    private static String formatAmount(String amount) {
        if (amount.length() <= 3) return " " + amount;
        return (amount.length() <= 4 ? " " : "") + amount.substring(0, amount.length() - 3);
    }

    /**
     * Thin wrappers around the retail translation helpers.
     */
    private static String translatePlain(String text) {
        return retail.translate_plain(text);
    }

    private static String translateTitle(String text) {
        return retail.translate_title(text);
    }

    private static String translateLowerTitle(String text) {
        return retail.translate_lower_title(text);
    }
}
