/*
 * Transparent panel that centers its children with 13-pixel gaps and frames them in an etched
 * border showing the given title.
 */
package com.torlario.retail_base;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class JP_submenu extends JPanel
{
    public JP_submenu(String title)
    {
        super(new FlowLayout(FlowLayout.CENTER, 13, 13));
        this.setOpaque(false);
         
        setBorder(BorderFactory.createTitledBorder(
                                        BorderFactory.createEtchedBorder(), 
                                        title));
    }
}
