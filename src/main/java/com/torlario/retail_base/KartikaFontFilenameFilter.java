/*
 * Accepts only files named kartika.ttf, ignoring case, so "Kartika.TTF" matches but
 * "kartika.ttf.bak" does not.
 */
package com.torlario.retail_base;

import java.io.File;
import java.io.FilenameFilter;

class KartikaFontFilenameFilter implements FilenameFilter {

    private KartikaFontCheckTask owner;

    KartikaFontFilenameFilter(KartikaFontCheckTask owner) {
        this.owner = owner;
    }

    public boolean accept(File currentDirectory, String filename) {
        return filename.toLowerCase().equals("kartika.ttf");
    }
}
