package com.torlario.retail_base;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches only the file kartika.ttf, case ignored; the directory argument is unused.
 */
class retail$114$1 implements FilenameFilter {

    private retail$114 owner;

    retail$114$1(retail$114 owner) {
        this.owner = owner;
    }

    public boolean accept(File currentDirectory, String filename) {
        return filename.toLowerCase().equals("kartika.ttf");
    }
}
