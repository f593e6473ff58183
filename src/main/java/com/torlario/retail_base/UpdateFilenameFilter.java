/*
 * Accepts names that contain "jalankan" and end in ".bat"; the check is case-sensitive, so
 * "jalankan.BAT" is rejected.
 */
package com.torlario.retail_base;

import java.io.File;
import java.io.FilenameFilter;

class UpdateFilenameFilter implements FilenameFilter {
	private UpdateCheckTask owner;
	
	UpdateFilenameFilter(UpdateCheckTask o) {
		owner = o;
	}
	
	public boolean accept(File f, String s) {
		if(s.contains("jalankan") && s.endsWith(".bat")) return true;
		return false;
	}
}
