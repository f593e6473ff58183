/*
 * Accepts only file names ending in .jpg, .jpeg or .png, ignoring case; the directory is not
 * consulted.
 */
package com.torlario.retail_base;

import java.io.File;
import java.io.FilenameFilter;

final class ImageFileFilter implements FilenameFilter {
	public final boolean accept(File dir, String name) {
		if (!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".jpeg") && !name.toLowerCase().endsWith(".png")) return false;
		return true;
	}
}
