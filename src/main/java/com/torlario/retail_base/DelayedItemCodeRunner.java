package com.torlario.retail_base;

import javax.swing.SwingUtilities;

/**
 * Adds an item by code once the scanner has had time to finish. Started off the event thread, it
 * reposts itself to the event thread.
 */
class DelayedItemCodeRunner implements Runnable {
   
   private String typed;
   private String code;
   private PartnerComboSyncListener owner;
   
   DelayedItemCodeRunner(PartnerComboSyncListener listener, String typed, String code)
   {
        owner = listener;
        this.typed = typed;
        this.code = code;
   }

    @Override
    public void run()
    {
        // Off the event thread it waits at least 50 ms (a smaller or unreadable barcode_delay
        // falls back to 50), then runs again on the event thread, which fills the buffer.
        if(!SwingUtilities.isEventDispatchThread())
        {
            int i = 50;
            try
            {
                i = Math.max(i, Integer.valueOf(db_connection.cfg.get("barcode_delay")).intValue());
            }
            catch(Exception exception) { }
            try
            {
                // give the barcode scanner time to finish its input
                Thread.sleep(i);
            }
            catch(InterruptedException exception) { }
            // The second run is on the event thread and goes on to the check below.
            SwingUtilities.invokeLater(this);
            return;
        }
        // The item is skipped when the scanner buffer has grown past what was captured, or was
        // emptied after typing, which means scanner input is still arriving.
        if(retail.barcode_buffer.length() == 0 && typed.length() > 0 || retail.barcode_buffer.toString().startsWith(typed) && retail.barcode_buffer.length() > typed.length())
        {
            return;
        } else
        {
            // Reached when the buffer does not extend typed. For example, typed "12" with buffer
            // "12" adds the item, while buffer "123" skips it.
            owner.form.addItemByCode(code);
            return;
        }
    }
}
