package com.torlario.retail_base;

import java.io.File;
import java.io.FilenameFilter;

final class ImageFileFilter implements FilenameFilter {
	public final boolean accept(File f, String s) {
		if (!s.toLowerCase().endsWith(".jpg") && !s.toLowerCase().endsWith(".jpeg") && !s.toLowerCase().endsWith(".png")) return false;
		return true;
	}
}
