/*
 * Action listener that calls owner.tambah_agn with an empty string each time its action fires.
 */
package com.torlario.retail_base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartnerAddOpener implements ActionListener
{
    private Ftransaksi owner;

    PartnerAddOpener(Ftransaksi ftransaksi)
    { owner = ftransaksi; }

    @Override
    public void actionPerformed(ActionEvent e)
    { owner.tambah_agn(""); }
}
