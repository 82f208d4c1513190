package com.thoughtworks.twist.driver.common;

import com.thoughtworks.twist.driver.core.ContainerInitializer;
import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.internal.core.ClasspathAttribute;

/**
 * A driver's library container: the bundles it depends on, then its additional libraries, then the
 * driver's own bundle (which holds the classes the suite's bean XML names).
 */
public abstract class AbstractDriverContainerInitializer implements ContainerInitializer {

	protected abstract String getPluginId();

	protected abstract String[] getDependencyBundles();

	protected abstract List<IPath> getAdditionalBundles(IProject project);

	public List<IPath> getContainerEntries(IProject project) {
		List<IPath> entries = new ArrayList<IPath>();
		// This order is kept in the container: dependencies first, additional libraries next, the
		// driver's own bundle last.
		for (String bundleId : getDependencyBundles()) {
			entries.add(TwistCoreClasspathInitializer.getBundlePath(bundleId));
		}
		entries.addAll(getAdditionalBundles(project));
		entries.add(TwistCoreClasspathInitializer.getBundlePath(getPluginId()));
		return entries;
	}

	/**
	 * No source attachments unless a driver names them.
	 */
	public Map<IPath, IPath> getSourceToLibMap() {
		// A new empty map on each call, so every path gets no source attachment in
		// TwistClasspathContainerFactory.
		return new HashMap<IPath, IPath>();
	}

	public Map<IPath, ClasspathAttribute[]> getAttributesMap() {
		// A new empty map on each call, so every path gets an empty attribute array.
		return new HashMap<IPath, ClasspathAttribute[]>();
	}
}
