/*
 * Vetoes edits to the discount field before PatternFilter applies its pattern. It builds the text
 * the edit would produce and rejects any non-zero amount while the subtotal is not positive. It
 * also rejects text that yields 0 percent and is longer than four characters. A discount of 100
 * percent or more is refused with a message window.
 */
package com.torlario.retail_base;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

class InvoiceDiscountFilter extends PatternFilter
{
    private Ftransaksi owner;

    InvoiceDiscountFilter(Ftransaksi ftransaksi, String pattern)
    {
        super(pattern);
        owner = ftransaksi;
    }

    @Override
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException
    {
        Document doc;
        // Applies the edit to a copy of the current text, e.g. replacing zero characters at offset
        // 1 of "12" with "5" gives "152".
        String newText = new StringBuilder((doc = fb.getDocument()).getText(0, doc.getLength())).replace(offset, offset + length, text).toString();
        String str = retail.format_default_number(newText);

        if (owner.subtotal <= 0 && str.length() != 0 && !str.equals("-") && !str.equals("0")) return;

        // discount as percentage of the subtotal
        int percent = str.length() == 0 || str.equals("-") || owner.subtotal == 0 ? 0 : Math.abs(retail.round(10000L * Math.abs
                (Integer.valueOf(str)) / owner.subtotal, 100));

        // An amount too small to reach any percent of the subtotal cannot grow past four
        // characters.
        if (percent == 0 && newText.length() > 4) return;

        else
        if (percent >= 100)
        {
            retail.show_message_in_window(owner, "\n" + retail.translate_plain("Maaf, Potongan") + " " +
                                                 retail.translate_plain("tidak boleh ") + retail.translate_plain("100%")
                    + "!\n\n\n\n\n\n", retail.translate_plain("Potongan") + " " + retail.translate_plain
                    ("Harus Dikurangi"));

            return;
        }

        super.replace(fb, offset, length, text, attrs);
    }
}
