/*
 * Holds a container path, its entries and its description as given, and hands them back unchanged
 * to JDT, as an application container.
 */
package com.thoughtworks.twist.eclipse.core.projectsetup;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * A library container with fixed entries, as JDT shows it under the project.
 */
public class TwistClasspathContainer implements IClasspathContainer {

	private final IPath path;
	private final IClasspathEntry[] entries;
	private final String description;

	public TwistClasspathContainer(IPath path, IClasspathEntry[] entries, String description) {
		this.path = path;
		// The array is kept as passed, not copied, so later changes by the caller show through
		// getClasspathEntries.
		this.entries = entries;
		this.description = description;
	}

	public IClasspathEntry[] getClasspathEntries() {
		return entries;
	}

	public String getDescription() {
		return description;
	}

	public int getKind() {
		return K_APPLICATION;
	}

	public IPath getPath() {
		return path;
	}
}
