/*
 * Each action event sets every held label's foreground to the next retail.gradient_colors entry,
 * wrapping after the last, so repeated events cycle the colors; a single label is wrapped in an
 * array.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

class blink implements ActionListener 
{
    private JLabel[] array;
    private int color_index = 0;

    public blink(JLabel array[])
    {
        this.array=array;
    }
    public blink(JLabel array)
    {
        this.array=new JLabel[] { array };
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        for (JLabel l: array)
        {
            l.setForeground(retail.gradient_colors[color_index]);
        }

        color_index++;

        color_index %= retail.gradient_colors.length;
    }
}
