package com.torlario.retail_base;

import static com.torlario.retail_base.FormSupport.*;
import static com.torlario.retail_base.MasterDataTest.*;
import static com.torlario.retail_base.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Cash in and out and a bank transfer (Ftambah_kas), and an edit in Fedit_kas. */
class CashTest {

    @BeforeAll
    static void start() throws Exception {
        license();
        login("admin", "admin");
    }

    @Test
    void cashInOutAndBankTransfer() throws Exception {
        // The label text keeps its double space: field() compares the trimmed text exactly.
        add("Input Kas", Ftambah_kas.class, "Transaksi", "Kas Masuk", "Nominal  (Rp.)", "50000", "Keterangan", "modal");
        // No Transaksi is chosen here, so the form's default applies. The assertions below show it
        // is stored as a cash-out with a negative amount.
        add("Input Kas", Ftambah_kas.class, "Nominal  (Rp.)", "20000", "Keterangan", "listrik");
        add("Bank Transfer", Ftambah_kas.class, "Transaksi", "Masuk", "Nominal  (Rp.)", "100000", "Keterangan", "transfer");
        assertEquals("1 50000 3", value("SELECT CONCAT_WS(' ', masuk_keluar, amount, lunas_id) FROM kas WHERE keterangan='modal'"));
        assertEquals("-1 -20000 3", value("SELECT CONCAT_WS(' ', masuk_keluar, amount, lunas_id) FROM kas WHERE keterangan='listrik'"));
        assertEquals("1 100000 2", value("SELECT CONCAT_WS(' ', masuk_keluar, amount, lunas_id) FROM kas WHERE keterangan='transfer'"));

        // turning the cash-out row into "Masuk" turns its amount positive
        edit("Edit Kas", Fedit_kas.class, 3, "listrik", 1, "Masuk");
        // The sign of amount follows masuk_keluar: -20000 becomes 20000.
        assertEquals("1 20000", value("SELECT CONCAT_WS(' ', masuk_keluar, amount) FROM kas WHERE keterangan='listrik'"));
        // the bank list shows only the transfer
        Fedit_kas bank = open("Edit Bank Transfer", Fedit_kas.class);
        // Read on the EDT, since a Swing model is only safe there.
        assertEquals(1, (int) onEdt(() -> bank.table.getRowCount()));
        clickLater(button(bank, "keluar"));
    }

    /** A negative amount of nine digits is grouped like any other. */
    @Test
    void negativeNineDigitAmountIsGrouped() throws Exception {
        Ftambah_kas d = open("Input Kas", Ftambah_kas.class);
        fill(d, "Nominal  (Rp.)", "-123456789");
        // The expected text is built with %,d in the default locale, so the test holds for any
        // grouping separator, e.g. -123,456,789 in an English locale.
        assertEquals(String.format("%,d", -123456789), onEdt(() -> ((JTextComponent) field(d, "Nominal  (Rp.)")).getText()));
        onEdt(() -> d.dispose());
    }
}
