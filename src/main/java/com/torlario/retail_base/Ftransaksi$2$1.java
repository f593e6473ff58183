package com.torlario.retail_base;

class Ftransaksi$2$1 implements Runnable {
   
   private String typed;
   private String code;
   private Ftransaksi$2 owner;
   
   Ftransaksi$2$1(Ftransaksi$2 listener, String typed, String code)
   {
        owner = listener;
        this.typed = typed;
        this.code = code;
   }

    @Override
    public void run()
    {
        // Waits at least 50 ms; a smaller or unreadable barcode_delay falls back to 50.
        int i = 50;
        try
        {
            // give the barcode scanner time to finish its input
            i = Math.max(i, Integer.valueOf((String)db_connection.cfg.get("barcode_delay")).intValue());
            Thread.sleep(i);
        }
        catch(Exception exception) { }
        // The item is skipped when the scanner buffer has grown past what was captured, or was
        // emptied after typing, which means scanner input is still arriving.
        if(retail.barcode_buffer.length() == 0 && typed.length() > 0 || retail.barcode_buffer.toString().startsWith(typed) && retail.barcode_buffer.length() > typed.length())
        {
            return;
        } else
        {
            owner.form.addItemByCode(code);
            return;
        }
    }
}
