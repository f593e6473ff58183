package com.torlario.retail_base;

import static com.torlario.retail_base.TestSupport.*;

import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Opens the master-data forms as their tiles do and fills their fields and table cells. */
final class FormSupport {
    private FormSupport() {
    }

    /** Clicks the main window's tile with this label and waits until its form shows. */
    static <T extends Window> T open(String tile, Class<T> type) throws InterruptedException {
        // The label must end in the tile text after ">" or "- ". quote() makes regex characters in
        // it literal, and (?s) lets . cross line breaks.
        JBmenu b = onEdt(() -> find(retail.main_frame, JBmenu.class, x -> x.getText().matches("(?s).*(>|- )" + java.util.regex.Pattern.quote(tile))));
        if (b == null) throw new AssertionError("no tile '" + tile + "'");
        clickLater(b);
        return type.cast(waitForWindow(w -> type.isInstance(w)));
    }

    /** Opens a modal form the way its caller does and waits until it shows. */
    static <T extends Window> T open(Runnable opener, Class<T> type) throws InterruptedException {
        // invokeLater: a modal form would block the caller until closed.
        SwingUtilities.invokeLater(opener);
        return type.cast(waitForWindow(w -> type.isInstance(w)));
    }

    /** The field that the label with this text (trimmed) stands for. */
    static java.awt.Component field(Container root, String label) {
        JLabel l = onEdt(() -> find(root, JLabel.class, x -> x.getText() != null && x.getText().trim().equals(label)));
        if (l == null) throw new AssertionError("no label '" + label + "'");
        // Null if the label was given no labelFor.
        return l.getLabelFor();
    }

    /** Types text into the field of a label (a combo gets the item whose text starts with it). */
    static void fill(Container root, String label, String text) {
        java.awt.Component c = field(root, label);
        onEdt(() -> {
            if (c instanceof JTextComponent) ((JTextComponent) c).setText(text);
            else {
                // Anything not a text component is taken for a combo; other components fail the
                // cast.
                JComboBox b = (JComboBox) c;
                for (int i = 0; i < b.getItemCount(); i++)
                    if (b.getItemAt(i).toString().trim().startsWith(text)) {
                        b.setSelectedIndex(i);
                        return;
                    }
                throw new AssertionError("no item '" + text + "' in " + label);
            }
        });
    }

    /** Edits the cell of model column col in view row row as the user does: start, type or choose, Enter. */
    static void editCell(JTable t, int row, int col, String text) {
        SwingUtilities.invokeLater(() -> {
            // Model column to view column, since columns may be moved.
            int c = t.convertColumnIndexToView(col);
            if (!t.editCellAt(row, c)) throw new AssertionError("cell " + row + "," + col + " not editable");
            java.awt.Component e = t.getEditorComponent();
            if (e instanceof JComboBox) {
                JComboBox b = (JComboBox) e;
                for (int i = 0; i < b.getItemCount(); i++)
                    if (b.getItemAt(i).toString().equals(text)) b.setSelectedIndex(i);
            } else ((JTextComponent) e).setText(text);
            // Commits the value as Enter would.
            t.getCellEditor().stopCellEditing();
        });
        // Waits until the queued edit has run on the EDT.
        idle();
    }

    /** Waits until the condition holds (10 s at most). */
    static void waitUntil(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.call()) {
            // The error lists the open windows, to show what appeared instead.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met; windows: " + describeWindows());
            Thread.sleep(100);
        }
    }
}
