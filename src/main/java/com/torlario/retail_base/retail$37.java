package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the menu button by clicking it in code.
 */
final class retail$37
implements ActionListener {
    private final JBmenu jbp;

    retail$37(JBmenu jBmenu) {
        this.jbp = jBmenu;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.jbp.doClick();
    }
}
