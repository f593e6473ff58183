/*
 * Decides how the characters gathered in retail.scan_buffer are delivered, using flags about the
 * focused component that its ScanFocusKeyDispatcher owner passes in. In scan mode it may post to
 * the container or queue a restore of the text field. On Enter with more than three buffered
 * characters it may also queue a field fill, a combo sibling post or a barcode-target post. When
 * the scanner is not active, leftover buffered characters are dropped.
 */
package com.torlario.retail_base;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class ScanFocusCheckRunner implements Runnable {
    /**
     * Read by ScanComboPostRunner and ScanTargetPostRunner through their owner reference.
     */
    final Component component;
    private Boolean is_active;
    private Boolean is_scan_mode;
    private Boolean accepts_barcode;
    private Boolean auto_post;
    private Boolean is_text_field;
    private Container container;
    private Boolean has_table;
    private Boolean focus_table;
    private int key_code;
    final Boolean post_to_target;
    private KeyEvent key_event;
    private ScanFocusKeyDispatcher owner;

    ScanFocusCheckRunner(ScanFocusKeyDispatcher owner, Component component, Boolean is_active, Boolean is_scan_mode, Boolean accepts_barcode, Boolean auto_post, Boolean is_text_field, Container container, Boolean has_table, Boolean focus_table, int key_code,
                 Boolean post_to_target, KeyEvent key_event) {
        this.component = component;
        this.is_active = is_active;
        this.is_scan_mode = is_scan_mode;
        this.accepts_barcode = accepts_barcode;
        this.auto_post = auto_post;
        this.is_text_field = is_text_field;
        this.container = container;
        this.has_table = has_table;
        this.focus_table = focus_table;
        this.key_code = key_code;
        this.post_to_target = post_to_target;
        this.key_event = key_event;
    }

    public void run() {
        // While a component inside a JOptionPane has focus and characters are buffered, the whole
        // check is skipped, and neither the buffer nor last_check_time changes.
        if (retail.scan_buffer.length() > 0 && this.component.getParent() != null && this.component.getParent().getParent() instanceof JOptionPane) {
            return;
        }

        retail.last_check_time = System.currentTimeMillis();

        if (this.is_active) {
            if (this.is_scan_mode) { // we are in scan mode!!!
                int i = retail.scan_buffer.indexOf("000");
                // This path requires accepts_barcode, a 'Prefer Barcode' setting of "ya" in any
                // case, and either auto_post or a text field. A buffer starting with "000" is
                // excluded. A buffer with "000" at index 1 to 3 is excluded only on the component
                // named Tdibayar, so "1000" is refused there while "1234000" (i = 4) passes.
                if (this.accepts_barcode && retail.convert_null(retail.setting.get("Prefer Barcode")).toLowerCase().equals("ya") && i != 0 && (i <= 0 || i > 3 || this.component.getName() == null || !this.component
                        .getName().equals("Tdibayar")) && (
                        this.auto_post || this.is_text_field)) {

                    if (this.auto_post) {
                        retail.post_barcode(this.container);
                    }
                    if (this.is_text_field) {
                        JTextComponent jtextcomponent = (JTextComponent) this.component;
                        String text_before_scan = (String) retail.text_before_scan;
                        JTable jtable = null;
                        if (this.has_table && this.focus_table) {
                            try {
                                // getField finds only public fields. If the container has no
                                // public field named table, the error dialog is shown and jtable
                                // stays null.
                                jtable = (JTable) this.container.getClass().getField("table").get(this.container);
                            } catch (Exception ex) {
                                JOptionPane.showMessageDialog(this.container, retail.translate_plain("Gagal baca variable untuk focus.\n. Pesan Kesalahan: ") + ex,
                                                              retail.translate_plain("Gagal baca Variable"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        SwingUtilities.invokeLater(new ScanFieldRestoreRunner(this, jtextcomponent, text_before_scan, jtable));
                    }
                }
                retail.last_check_time = System.currentTimeMillis();
                // On Enter with more than three buffered characters, the target is the focused
                // text field. If a JLabel has focus, the target is the previously focused text
                // component instead. A 4-character buffer qualifies; a 3-character buffer does
                // not.
                if (this.key_code == KeyEvent.VK_ENTER && retail.scan_buffer.length() > 3 && (this.is_text_field || this.component instanceof JLabel && retail.previous_focus_component != null && retail.previous_focus_component instanceof JTextComponent)) {

                    JTextComponent jtextcomponent = (JTextComponent) (this.component instanceof JLabel ? retail.previous_focus_component : this.component);
                    jtextcomponent.requestFocus();

                    String text_before_scan = (String) retail.text_before_scan;

                    SwingUtilities.invokeLater(new ScanFieldFillRunner(this, jtextcomponent, text_before_scan));
                } else if (this.post_to_target && this.component instanceof JComboBox && this.key_code == KeyEvent.VK_ENTER && retail.scan_buffer.length() > 3 && !this.is_text_field) {
                    //taruh komponent ini ke combo
                    this.component.requestFocus();
                    SwingUtilities.invokeLater(new ScanComboPostRunner(this));
                } else if (this.post_to_target && this.key_code == KeyEvent.VK_ENTER && retail.scan_buffer.length() > 3 && this.component.getName() != null && this.component.getName().equals("barcode target") && !this.is_text_field) {
                    // The three Enter branches are exclusive, so at most one of these runners is
                    // queued per run.
                    SwingUtilities.invokeLater(new ScanTargetPostRunner(this));
                }
                if (this.key_code == KeyEvent.VK_ENTER && retail.scan_buffer.length() > 3) {
                    if (this.auto_post) { //auto post ke target
                        //remove key enter agar apabila untuk post effect makro.
                        this.key_event.setKeyCode(KeyEvent.VK_SHIFT);
                        retail.post_barcode(this.container);
                    }
                }
            }

        } else if (retail.scan_buffer.length() > 0) {
            //this focus on field appear while in IDLE MODE, we must clear the scan_buffer
            retail.barcode_buffer = new StringBuilder();
            // The buffers are replaced rather than emptied in place, so any holder of the old
            // StringBuilder keeps its content.
            retail.scan_buffer = new StringBuilder();
        }
    }
}
