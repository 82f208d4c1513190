/*
 * Classpath container initializer for the Sahi driver, identified by a fixed plugin id and
 * container path. getAdditionalBundles lists each file ending in "jar" in the plugin's sahi/lib
 * folder. getSourceToLibMap pairs each file in that folder with the plugin's sahi/src folder as
 * its source. All paths are built from the bundle location looked up for getPluginId().
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.common.AbstractDriverContainerInitializer;
import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SahiClasspathContainerInitializer extends
		AbstractDriverContainerInitializer {
	private static final String SAHI_LIB = "sahi/lib";
	public static final String SAHI_VERSION = "2.0.0";
	public static final String SAHI_LIBRARY_ID = "com.thoughtworks.twist.driver.SAHI";
	/**
	 * The library id followed by the version, e.g. com.thoughtworks.twist.driver.SAHI/2.0.0.
	 */
	public static final IPath SAHI_DEFAULT_PATH = new Path(SAHI_LIBRARY_ID).append(SAHI_VERSION);

	@Override
	public String getPluginId() {
		return "com.thoughtworks.twist.driver.sahi";
	}

	@Override
	protected List<IPath> getAdditionalBundles(IProject project) {
		List<IPath> entries = new ArrayList<IPath>();
		try {
			includeJarsInLib(entries);
		} catch (IOException e) {
			// The checked IOException is wrapped so the override can fail without declaring it.
			throw new RuntimeException("Error creating container for " + "sahi", e);
		}
		return entries;
	}

	private void includeJarsInLib(List<IPath> entries) throws IOException {
		File libFolder = libraryFolder();
		// A missing lib folder yields an empty list rather than an error.
		if(libFolder.exists()) {
			addAllJars(entries, libFolder);
		}
	}

	private File libraryFolder() {
		return pluginRelativePathFor(SAHI_LIB).toFile();
	}

	private void addAllJars(List<IPath> entries, File libFolder) throws IOException {
		for (String fileName : libFolder.list()) {
			// A case-sensitive suffix test, so "a.jar" is kept while "a.JAR" and "notes.txt" are
			// not.
			if(fileName.endsWith("jar")) {
				entries.add(pathForFile(fileName));
			}
		}
	}

	private IPath pathForFile(String fileName) {
		return pluginRelativePathFor(SAHI_LIB+"/"+fileName);
	}

	@Override
	public String description() {
		return "Sahi";
	}

	@Override
	public IPath getPluginPath() {
		return SAHI_DEFAULT_PATH;
	}

	@Override
	protected String[] getDependencyBundles() {
		return new String[0];
	}

	public Map<IPath, IPath> getSourceToLibMap() {
		Map<IPath, IPath> sourceToLib = new HashMap<IPath,IPath>();
		File libFolder = libraryFolder();
		File[] files = libFolder.listFiles();
		// the lib folder may be missing, as includeJarsInLib allows
		if (files != null) {
			for(File file:files) {
				// Every file gets an entry, not only jars, and all of them point at the same
				// sahi/src path.
				sourceToLib.put(pathForFile(file.getName()), pluginRelativePathFor("sahi/src"));
			}
		}
		return sourceToLib;
	}

	private IPath pluginRelativePathFor(String sahiSource) {
		// Appends the relative path to the bundle root, e.g. sahi/lib plus "/x.jar" gives
		// <bundle>/sahi/lib/x.jar.
		return TwistCoreClasspathInitializer.getBundlePath(getPluginId()).append(sahiSource);
	}
}
