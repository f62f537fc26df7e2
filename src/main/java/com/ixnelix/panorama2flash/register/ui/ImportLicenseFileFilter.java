/*
 * Lets a Swing file chooser show folders, so the user can browse, and .pal files.
 */
package com.ixnelix.panorama2flash.register.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and activation licence files (*.pal).
 */
public class ImportLicenseFileFilter extends FileFilter {

	public boolean accept(File file) {
		// Lower-casing first makes the suffix test ignore case, so LIC.PAL also passes.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".pal");
	}

	public String getDescription() {
		return "Activation License File (*.pal)";
	}
}
