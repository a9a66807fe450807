package fenrevel.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter on one extension; folders stay visible.
 */
public class SimpleFileFilter extends FileFilter {
	private String description;
	private String extension;

	public SimpleFileFilter(String description, String extension) {
		this.description = description;
		this.extension = extension;
	}// end constructor

	public boolean accept(File f) {
		return f.isDirectory() || Utils.getExtension(f.getName()).equalsIgnoreCase(extension);
	}// end accept

	public String getDescription() {
		return description;
	}// end getDescription
}// end SimpleFileFilter
