/*
 * Runnable that loads one background image into the given label, choosing the file name by index
 * from retail.background_file_names under img/background/.
 */
package com.torlario.retail_base;

import javax.swing.JLabel;

class BackgroundImageLoader implements Runnable
{
    private JLabel label;
    private int index;

    BackgroundImageLoader(Ftransaksi ftransaksi, JLabel label, int index)
    {
        this.label = label;
        this.index = index;
    }

    @Override
    public void run()
    { retail.load_image_with_flag(label, "img/background/" + retail.background_file_names[index], true); }
}
