/*
 * Accepts a file only if every given filter does, checking them in order and stopping at the first
 * rejection; with no filters it accepts everything.
 */
package com.thoughtworks.twist.core.execution.ant;

import java.io.File;
import java.io.FileFilter;

public class AndFileFilter implements FileFilter {
	private final FileFilter[] filters;

	public AndFileFilter(FileFilter... filters) {
		this.filters = filters;
	}

	public boolean accept(File pathname) {
		for (FileFilter filter : filters) {
			if (!filter.accept(pathname))
				return false;
		}
		return true;
	}
}
