package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Hands the edits of a filter field on to the table filter. On a table with more rows than the
 * setting "Delayed Filter Rows" (5000 by default) an edit is handed on only once typing pauses;
 * fireLastEventOn() hands on the pending one at once.
 */
class DelayedDocumentListener implements DocumentListener, ActionListener {
    private DocumentListener listener;
    private JTable table;
    private DocumentEvent last_event;
    /**
     * Fires 500 ms after the last restart. A Swing timer calls actionPerformed on the event
     * thread.
     */
    private Timer timer = new Timer(500, this);

    DelayedDocumentListener(DocumentListener listener, JTable table) {
        this.listener = listener;
        this.table = table;
        // One shot: each edit restarts the countdown, so a burst of typing is handed on once, 500
        // ms after the last key.
        timer.setRepeats(false);
    }

    public void insertUpdate(DocumentEvent e) {
        delay(e);
    }

    public void removeUpdate(DocumentEvent e) {
        delay(e);
    }

    public void changedUpdate(DocumentEvent e) {
        delay(e);
    }

    private void delay(DocumentEvent e) {
        // Only the newest event is kept, so the listener gets one call for a whole burst of edits.
        last_event = e;
        // The model's row count is used, so rows already hidden by the filter still count toward
        // the threshold.
        if (table.getModel().getRowCount() > retail.convert_number(retail.setting.get("Delayed Filter Rows"), 5000)) timer.restart();
        else fireLastEventOn();
    }

    public void actionPerformed(ActionEvent e) {
        fireLastEventOn();
    }

    /** Hands on the pending edit now; nothing happens when none is pending. */
    void fireLastEventOn() {
        // Stopped first so a running countdown cannot fire after this call.
        timer.stop();
        DocumentEvent e = last_event;
        if (e == null) return;
        // Cleared before handing on, so a second call finds nothing and the same edit is never
        // handed on twice.
        last_event = null;
        if (e.getType() == DocumentEvent.EventType.INSERT) listener.insertUpdate(e);
        else if (e.getType() == DocumentEvent.EventType.REMOVE) listener.removeUpdate(e);
        else listener.changedUpdate(e);
    }
}
