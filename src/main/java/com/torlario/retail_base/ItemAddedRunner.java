/*
 * Copies results from an Ftambah_barang dialog into the owner: its last item unless item_locked is
 * set, its item code, and a reload when items changed.
 */
package com.torlario.retail_base;

class ItemAddedRunner implements Runnable
{
    private Ftambah_barang dialog;
    private Ftransaksi owner;

    ItemAddedRunner(Ftransaksi ftransaksi, Ftambah_barang dialog)
    {
        owner = ftransaksi;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        if (!owner.item_locked) owner.last_item = dialog.last_item;

        owner.saved_code = dialog.item_code;

        if (dialog.items_changed) owner.reload_items(false);
    }
}
