/*
 * Filters edits to a payment form's paid-amount field and decides when to open the payment dialog.
 * Each edit first stops the form's shared refreshTimer. It is dropped if payment is locked while a
 * total is due, if the form has no table, or if it is a confirmation of an amount below the total;
 * otherwise it goes through PatternFilter.replace. When the result matches the pattern, the form's
 * change is updated and the digits become paidAmount. If the conditions hold, showPaymentDialog is
 * called at once, or after a one-second timer for a few round amounts.
 */
package com.torlario.retail_base;

import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

class PaidAmountFilter extends PatternFilter
{
    /**
     * The field's digits as an int, or 0 when it holds none. PaymentDialogDelayListener reads it
     * again when the timer fires.
     */
    int paidAmount;
    final Fpenjualan form;
    
    PaidAmountFilter(final Fpenjualan payment_form, final String s) {
        super(s);
        this.paidAmount = 0;
        this.form = payment_form;
    }
    
    @Override
    public void replace(final DocumentFilter.FilterBypass fb, final int offset, final int length, String text, final AttributeSet attr) throws BadLocationException {
        // Any new keystroke cancels a pending delayed dialog. For example, typing "1000" starts
        // the timer, and a further "0" within the second stops it, so the dialog is next
        // considered for 10000.
        if (this.form.refreshTimer != null) {
            this.form.refreshTimer.stop();
        }
        // Returning before super.replace leaves the field's text unchanged, so the edit is
        // ignored.
        if (this.form.totalAmount > 0 && retail.paymentLocked) {
            return;
        }
        if (this.form.table == null) {
            return;
        }
        String s, currentValue;
        Document document = fb.getDocument();
        Boolean confirmed = false;
        // Text that equals "0" plus the field's current content is treated as a confirmation,
        // and the leading zero is stripped before it is inserted.
        if (!text.isEmpty() && text.substring(0, 1).equals("0")) {
            // Example: the field holds "25000" and the incoming text is "025000", so it counts as
            // confirmed and "25000" is inserted.
            s = "0" + document.getText(0, document.getLength());
            if (text.equals(s)) {
                confirmed = true;
                text = ((text.length() > 1) ? text.substring(1) : "");
            }
        }
        // A confirmation is refused when part of the total is still unpaid. With a total of 10000
        // and change of -3000, |-3000| < 10000 shows the error. A change of -10000 (nothing
        // entered) passes this check.
        if (confirmed && this.form.changeAmount < 0 && Math.abs(this.form.changeAmount) < this.form.totalAmount && this.form.totalAmount > 0) {
            JOptionPane.showMessageDialog(this.form, retail.translate("Maaf,") + retail.translate(" jumlah dibayar ") + retail.translate("tidak boleh ") + retail.translate("lebih kecil dari ") + retail.translate("total belanja") + "!\n\n\n\n\n\n", Ftransaksi.translateTitle("Jumlah Dibayar"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        super.replace(fb, offset, length, text, attr);
        if (pattern.matcher(this.current_value).matches()) {
            document = fb.getDocument();
            // When a table cell is still being edited, finishEditing is called instead of
            // updateChange.
            if (this.form.table.isEditing()) {
                this.form.finishEditing();
            }
            else {
                this.form.updateChange(document);
            }
            // The scan buffer feeds the test below; zerosIndex is -1 when it has no "000".
            final int zerosIndex = retail.scan_buffer.indexOf("000");
            final int scanLength = retail.scan_buffer.length();
            currentValue = document.getText(0, document.getLength());
            s = retail.digitsOnly(currentValue);
            this.paidAmount = ((s.length() == 0) ? 0 : Integer.valueOf(s));
            // The test needs a positive total, and a confirmation or a change other than -total.
            // It also needs a scan-buffer or format rule: the buffer starts with "000", or is at
            // most five characters with "000" after its start, or the entry rule holds and total
            // plus change is a multiple of 100 (of 1 in rupiah mode) or the change is zero. In
            // rupiah mode, a value with no decimal separator exactly three from the end needs
            // confirmation; otherwise the buffer must be at most three characters. Finally, the
            // payment must be confirmed, or have non-negative change, pass canPayWithAmount and
            // have non-empty text.
            if (this.form.totalAmount > 0 && (confirmed || this.form.changeAmount != -1 * this.form.totalAmount) && ((((this.form.rupiahMode && (currentValue.length() < 4 || currentValue.lastIndexOf(retail.decimal_separator) != currentValue.length() - 3)) ? confirmed : (scanLength <= 3)) || (scanLength <= 5 && zerosIndex > 0)) && ((this.form.totalAmount + this.form.changeAmount) % (this.form.rupiahMode ? 1 : 100) == 0 || this.form.changeAmount == 0) || zerosIndex == 0 || (scanLength <= 5 && zerosIndex > 0)) && ((this.form.changeAmount >= 0 && this.form.canPayWithAmount(this.paidAmount) && !text.isEmpty()) || confirmed)) {
                // These four amounts wait one second, because another digit may still follow and
                // stop the timer at the top of replace.
                if (this.paidAmount == 1000 || this.paidAmount == 2000 || this.paidAmount == 5000 || this.paidAmount == 10000) {
                    // The timer is created once and bound to this filter, then restarted on later
                    // hits. The form holds it, so any edit can stop it.
                    if (this.form.refreshTimer == null) {
                        this.form.refreshTimer = new Timer(1000, new PaymentDialogDelayListener(this));
                    }
                    this.form.refreshTimer.start();
                }
                else {
                    this.form.showPaymentDialog(s);
                }
            }
        }
    }
}
