package com.torlario.retail_base;

import java.awt.Window;

// SKELETON: replaced by the full class (issue 3)
public class Ftambah_penukaran_poin extends Ftambah {
    public Ftambah_penukaran_poin(Window w) { this(w, ""); }
    public Ftambah_penukaran_poin(Window w, String code) { super(w, "Input Penukaran Poin"); }
}
