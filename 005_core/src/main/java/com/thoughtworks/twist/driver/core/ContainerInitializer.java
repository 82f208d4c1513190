/*
 * Declares what a driver plug-in supplies for a classpath container: its plug-in path, a
 * description, the container entries for a given project, and per-library source attachment and
 * classpath-attribute maps.
 */
package com.thoughtworks.twist.driver.core;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.internal.core.ClasspathAttribute;

public interface ContainerInitializer {

	public static final String DRIVER_CONTAINER_INITIALIZER = "driverContainerInitializer";

	IPath getPluginPath();

	String description();

	List<IPath> getContainerEntries(IProject project);

	/**
	 * Maps library paths to the source attachment of each.
	 */
	Map<IPath, IPath> getSourceToLibMap();

	Map<IPath, ClasspathAttribute[]> getAttributesMap();

}
