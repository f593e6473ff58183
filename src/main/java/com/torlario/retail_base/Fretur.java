package com.torlario.retail_base;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

// SKELETON: replaced by the full class (issue 6)
public class Fretur extends JDialog {
    public JTable table;
    public JButton Bsimpan;
    public JBprint Bprint;
    public JBexport_xls Bexport_xls;

    Fretur(JFrame prev_frame, String title) { super(prev_frame, title, Dialog.ModalityType.APPLICATION_MODAL); }

    public Object[][] title_header() { return new Object[][] { { getTitle() } }; }
    public Object[][] table_summary() { return new Object[0][]; }
}
