/*
 * Filters every edit of a Swing text document against a regular expression. insertString and
 * remove both delegate to replace, which builds the text the edit would produce and applies it
 * only if that text matches. Keywords in the constructor's regex turn off digit grouping or pass
 * input through retail.ean13. For patterns containing \d, replace reduces the text to bare digits,
 * splits off and checks a decimal tail, regroups the digits and stores the parsed value in the
 * document property "plain_num".
 */
package com.torlario.retail_base;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class PatternFilter extends DocumentFilter
{
    public Pattern pattern;
    private Boolean no_digit_separator = false;
    private Boolean ean13_buffer, ean13;
    protected String current_value;
    
    public PatternFilter(String regex)
    {
        ean13 = false;
        if (regex.indexOf("no-digit-separator") >= 0)
        {
            no_digit_separator = true;
            regex = regex.replace("no-digit-separator", "");
        }
        if (regex.indexOf("ean13") >= 0)
        {
            ean13 = true;
            regex = regex.replace("ean13", "");
        }
        // DOTALL is used only for non-numeric patterns, so "." in them also matches line breaks.
        pattern = regex.indexOf("\\d") >= 0
                  ? Pattern.compile(regex)
                  : Pattern.compile(regex, Pattern.DOTALL);
    }
    
    @Override
    public void replace(FilterBypass fb,
                        int offset,
                        int remove_length,
                        String s,
                        AttributeSet as) throws BadLocationException
    {
        Document doc;
        String new_string;
        Boolean first_time = false;        
        int k = 0;
        String decimal_tail = "";

        // A value prefixed with the 21-character marker "first_time_celleditor" has the marker
        // stripped, skips the ean13 conversion and is accepted even when it does not match.
        first_time = s.indexOf("first_time_celleditor") == 0;
        if (first_time)
        {
            s = s.substring(21, s.length());
        }
        // the maximum length is read from the upper bound of the pattern's {min,max} quantifier
        String regex[] = pattern.pattern().split(",");
        doc = fb.getDocument();

        int length = doc.getLength();
        String text = doc.getText(0, length);
        StringBuilder sb = new StringBuilder(text);
        sb.replace(offset, offset + remove_length, s);
        new_string = sb.toString();

        current_value = (ean13 && !first_time && !s.isEmpty()) ? retail.ean13(new_string) : new_string;

        // skip marks arithmetic-looking numeric input such as "3*2" or "10-5" and disables the
        // decimal split, the length cut and the regrouping; a leading "-" alone does not count
        // because indexOf must be above 0.
        Boolean skip = regex[0].indexOf("\\d") >= 0 && 
                       (current_value.indexOf("*") > 0 || current_value.indexOf("/") > 0 || 
                        current_value.indexOf("+") > 0 || current_value.indexOf("-") > 0);
        
        if (regex[0].indexOf("\\d") >= 0)
        {
            if (!skip)
            {
                k = 0;
                
                Boolean qty_decimals = retail.qty_has_decimals &&
                            pattern.pattern().indexOf("[" + retail.decimal_separator + "]?\\d") >= 0;
                Boolean amount_decimals = retail.amount_has_decimals &&
                            pattern.pattern().indexOf("[" + retail.decimal_separator + "]?[0-9]") >= 0;
                // k is minus qty_decimal_places for quantity patterns, 2 for amount patterns, else
                // 0; only Math.abs(k) bounds the tail, so k = -3 allows the separator plus three
                // digits.
                k = qty_decimals ? -retail.qty_decimal_places : amount_decimals ? 2 : 0;

                if (k != 0)
                {
                    int last_index = new_string.lastIndexOf(retail.decimal_separator);
                    if (last_index >= 0)
                    {
                        String tail = new_string.substring(last_index);

                        // length loses the tail's trailing blanks so the suffix length computed
                        // further down fits the trimmed text.
                        length = length - (tail.length() - tail.trim().length());

                        decimal_tail = tail.trim();
                        new_string = new_string.substring(0, last_index);
                    }
                }
            }

            current_value = new_string.replace(retail.digit_separator, "");
            current_value = current_value.replace(".", "").replace(",", "");
            // A run of zeros such as "000" collapses to "0".
            if (current_value.equals(retail.repeat_char('0', current_value.length())))
            {
                current_value = "0";
            }

            if (doc.getProperty("plain_num") == null)
            {
                doc.putProperty("plain_num", 0);
            }
        }

        // Example: pattern "\\d{0,9}" splits into "\\d{0" and "9}", giving n = 9; the pattern
        // therefore needs a comma before its upper bound.
        int n = Integer.valueOf(regex[1].substring(0, regex[1].indexOf("}")).trim());
        
        // With a one-digit limit, a longer numeric value with no decimal tail that still matches
        // the whole pattern widens n to its own length instead of being cut.
        if (n == 1 && current_value.length()-(current_value.startsWith("-") ? 1 : 0) > n && 
            regex[0].indexOf("\\d") >= 0 && decimal_tail.isEmpty() &&
            pattern.matcher(current_value).matches())
        {
            n = current_value.length();
        }

        if ((current_value.length()-(current_value.startsWith("-") ? 1 : 0) > n ||
             decimal_tail.length()-1 > Math.abs(k)) && !skip)
        {
            // The message appears only when the value is exactly one character over and
            // retail.barcode_buffer holds at most one character.
            if (retail.barcode_buffer.length() <= 1 && current_value.length() == n+1)
            {
                retail.show_message(retail.translate("\nMaaf,   \"") + current_value + decimal_tail + "\"   " + retail.translate("terlalu panjang") + "!\n\n\n\n", retail.translate("Isian tidak sesuai"));
            }
            current_value = current_value.substring(0, Math.min(n, current_value.length())).trim();
            // If the inserted text is itself within the limit, the edit is dropped and the
            // document stays as it was.
            if (s.length() <= n)
            {
                return;
            }
            int tab_pos = s.indexOf('\t');
            String[] s_arr = tab_pos > 0 ? s.split("\\t") : null;
            
            s = s.substring(0, tab_pos < 0 ? n : tab_pos).trim();
            new_string = new_string.substring(0, tab_pos < 0 ? Math.min(n, new_string.length()) : tab_pos).trim();
            if (tab_pos > 0) 
            {
                // For tab-separated input, the last field with "#" after its first character and
                // at least two characters after it replaces the inserted text, e.g. "x\t12#34"
                // yields "12#34".
                for (String s1 : s_arr) 
                {
                    int dec_pos = s1.indexOf("#");
                    if (dec_pos > 0 && dec_pos <= s1.length()-3) 
                    {
                        s = s1;
                        new_string = s1;
                    }
                }
            }
        }
        
        // && binds before ||, so a first_time value is accepted even when it fails the match or
        // the tail check.
        if (pattern.matcher(current_value).matches() && (decimal_tail.length() - 1 <= 0 || retail.is_number(decimal_tail.substring(1))) || first_time)
        {
            if ((regex[0].indexOf("\\d") >= 0 && !skip) || (ean13 && !first_time && !skip))
            {
                String temp = current_value;
                if (regex[0].indexOf("\\d") >= 0 && current_value.trim().matches("^[-+]?[0-9]+[%]?$"))
                {
                    // More than 9 digits, sign and leading zeros aside, are clamped to 999999999
                    // with their sign so Integer.valueOf cannot overflow.
                    int plain_num = current_value.trim().equals("") ? 0 : 
                                    current_value.trim().replaceAll("^[-+]?0*|%$", "").length() > 9 ?
                                    (current_value.trim().startsWith("-") ? -999999999 : 999999999) : Integer.valueOf(current_value.trim().replace("+", "").replace("%", ""));
                    // Digits are regrouped with "%,d" in the default locale, e.g. "1234567"
                    // becomes "1,234,567", unless no_digit_separator is set.
                    String s1 = current_value.trim().equals("") ? "0" :
                                current_value.replace(String.valueOf(plain_num), String.format("%" + (no_digit_separator ? "" : ",") + "d", plain_num));
                    doc.putProperty("plain_num", retail.to_plain_num(plain_num + decimal_tail, true, k));
                    temp = s1;
                }

                if (temp.equals(new_string) || new_string.equals(""))
                {
                }
                else
                {
                    // The formatted text replaces everything from offset 0 to the end of the
                    // edited range and keeps the untouched suffix. Example: document "1234",
                    // insert "5" at 4: suffix length 0, temp "12,345", so six characters replace
                    // the first four.
                    int contruct_length = (temp + decimal_tail).length()-(length-offset-remove_length);
                    if (contruct_length > 0)
                    {
                        s = (temp + decimal_tail).substring(0, contruct_length);
                        remove_length = offset + remove_length;
                    }
                    else
                    {
                        s = "";
                        remove_length = remove_length - contruct_length;
                    }
                    offset = 0;
                }
            }
            super.replace(fb, offset, remove_length, s, as);
        }
        else
        {
            String msg = "";
            if (regex[0].indexOf("\\d") >= 0 && 
                !retail.is_number(s.replace(decimal_tail.length() > 0 ? retail.decimal_separator : "", "")))
            {
                msg = retail.translate("Maaf,   \"") + s + "\"   " + retail.translate("bukan angka") +
                      retail.translate("! \nMohon ") + retail.translate("masukkan angka") + "!";
            }
            else
            {
                msg = retail.translate("Maaf,   \"") + current_value + decimal_tail +
                      retail.translate("\"   tidak sesuai!");
            }
            
            // The message is held back while retail.scan_buffer has content or the previous text
            // has at most one character.
            if (text.length() > 1 && retail.scan_buffer.length() == 0)
            {
                retail.show_message(msg, retail.translate("Isian tidak sesuai"));
            }
        }
    } 
    
    @Override
    public void remove(FilterBypass fb, int offset, int remove_length) throws BadLocationException
    {
        // Deletions go through replace with empty text, so removing characters also reformats the
        // value and updates "plain_num".
        this.replace(fb, offset, remove_length, "", null);
    }
            
    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet as) throws BadLocationException
    {
        this.replace(fb, offset, 0, string, as);
    }

    static String translate(String s) 
    {
        return retail.translate(s);
    } 
}
