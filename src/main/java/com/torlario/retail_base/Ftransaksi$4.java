package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Ftransaksi$4 implements ActionListener
{
    private Ftransaksi owner;

    Ftransaksi$4(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    /**
     * Passes an empty string, not null, as the agn code.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    { owner.tambah_agn(""); }
}
