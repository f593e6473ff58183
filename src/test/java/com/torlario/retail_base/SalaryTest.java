package com.torlario.retail_base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Paying a salary from the user list: the attendance report of the pay period with its fines,
 * then the new pay date.
 */
class SalaryTest {

    /**
     * The pay period runs from START to STOP, both days counted, and ends on day 28, the same as
     * the user's pay day. LATE is the sixth day, which is report row 5.
     */
    static final LocalDate STOP = LocalDate.now().withDayOfMonth(28), START = STOP.minusMonths(2), LATE = START.plusDays(5);

    @BeforeAll
    static void start() throws Exception {
        TestSupport.license();
        TestSupport.login("admin", "admin");
        // the attendance rights, given after the login so no fingerprint device is looked for
        retail.hak_akses += ",'Absensi'";
        // One 'pagi' shift, then the fine row: 100 for each minute.
        TestSupport.update("INSERT INTO absensi_setting VALUES ('pagi','06:00','08:00','12:00','12:30','12:30','13:00','17:00','20:00'),"
                + " ('denda per menit:100','00:00','00:00','00:00','00:00','00:00','00:00','00:00','00:00')");
        TestSupport.update("UPDATE user SET gaji=3000000, tgl_gajian=28, gajian_terakhir='" + START + "' WHERE id=1");
        // 5 minutes late in, 10 minutes early to the break, back and home in time
        TestSupport.update("INSERT INTO absensi VALUES (101,'" + LATE + " 08:05:00'),(101,'" + LATE + " 11:50:00'),(101,'" + LATE + " 13:00:00'),(101,'" + LATE + " 17:30:00'),"
                + " (102,'" + LATE + " 09:00:00')");
    }

    @Test
    void salaryPayment() throws Exception {
        // Opened later on the event thread, so the test thread stays free to find the dialog.
        SwingUtilities.invokeLater(() -> new Fedit_user(retail.main_frame));
        JDialog users = TestSupport.waitForDialog("Edit User");
        JTable t = TestSupport.onEdt(() -> TestSupport.find(users, JTable.class, x -> true));
        // the table holds the focus, as the click on its cell gives it
        for (int i = 0; i < 100 && !TestSupport.onEdt(() -> t.isFocusOwner()); i++) {
            TestSupport.onEdt(() -> t.requestFocusInWindow());
            Thread.sleep(100);
        }
        AbstractButton bayar = TestSupport.onEdt(() -> {
            int row = 0;
            while (!t.getValueAt(row, 2).equals("admin")) row++;
            t.changeSelection(row, 8, false, false);
            t.editCellAt(row, 8);
            return (AbstractButton) t.getEditorComponent();
        });
        // Not waited for, because the click opens the report dialog.
        TestSupport.clickLater(bayar);
        Flaporan f = (Flaporan) TestSupport.waitForDialog("Absensi");
        TestSupport.idle();
        ReportTest.noError();
        assertEquals(ChronoUnit.DAYS.between(START, STOP) + 1, ReportTest.rows());
        // 15 fined minutes at 100 each: 500 for the 5 late ones and 1000 for the 10 early ones.
        assertEquals("1500", ReportTest.sum(f.Ttotal));
        assertEquals("500", ReportTest.sum(f.Tdisc_item));
        assertEquals("1000", ReportTest.sum(f.Tsub_total));
        assertEquals("08:05:00", ReportTest.cell(5, "Masuk"));
        assertEquals("pagi", ReportTest.cell(5, "Shift"));
        ReportTest.close(f);
        TestSupport.idle();
        // Paying moves the last pay date to the end of the period.
        assertEquals(STOP.toString(), TestSupport.value("SELECT DATE(gajian_terakhir) FROM user WHERE id=1"));
    }
}
