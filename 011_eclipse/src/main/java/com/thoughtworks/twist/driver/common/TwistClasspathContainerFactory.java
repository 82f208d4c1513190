/*
 * Builds a driver's container by asking the initializer for its ordered paths, its source
 * attachments and its attributes, then wrapping the entries in a TwistClasspathContainer under the
 * container path, with the initializer's description. Each of the three getters is called once per
 * build, and both maps are looked up by the very IPath values the entry list holds.
 */
package com.thoughtworks.twist.driver.common;

import com.thoughtworks.twist.driver.core.ContainerInitializer;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistClasspathContainer;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IAccessRule;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.ClasspathAttribute;

/**
 * Makes the classpath container of a driver for a project: one library entry per path of the
 * initializer, with the source attachment and the attributes it gives for that path.
 */
public class TwistClasspathContainerFactory {

	private final ContainerInitializer initializer;
	private final IProject project;
	private final IPath containerPath;

	public TwistClasspathContainerFactory(ContainerInitializer initializer, IProject project, IPath containerPath) {
		this.initializer = initializer;
		this.project = project;
		this.containerPath = containerPath;
	}

	public IClasspathContainer getTwistClassPathContainer() {
		List<IPath> paths = initializer.getContainerEntries(project);
		Map<IPath, IPath> sources = initializer.getSourceToLibMap();
		Map<IPath, ClasspathAttribute[]> attributes = initializer.getAttributesMap();
		// Entries keep the order of getContainerEntries; an empty list gives a container with no
		// entries.
		IClasspathEntry[] entries = new IClasspathEntry[paths.size()];
		for (int i = 0; i < entries.length; i++) {
			IPath path = paths.get(i);
			// A path absent from the attribute map gets an empty array instead of null, and one
			// absent from the source map gets a null source attachment.
			IClasspathAttribute[] pathAttributes = attributes.get(path);
			// No source root path, no access rules, and the entry is not exported.
			entries[i] = JavaCore.newLibraryEntry(path, sources.get(path), null, new IAccessRule[0],
					pathAttributes == null ? new IClasspathAttribute[0] : pathAttributes, false);
		}
		return new TwistClasspathContainer(containerPath, entries, initializer.description());
	}
}
