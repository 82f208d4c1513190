package com.thoughtworks.twist.eclipse.core.project;

import com.thoughtworks.twist.eclipse.core.TwistCorePlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Where the installed bundles lie on disk, and the paths of the core classpath container
 * (com.thoughtworks.twist.CORE/&lt;version&gt;): the core bundle and the jars in its lib folder.
 */
public class TwistCoreClasspathInitializer {

	public static final String CORE_CONTAINER_ID = "com.thoughtworks.twist.CORE";

	/**
	 * The folder (or jar) of the installed bundle with this symbolic name.
	 */
	public static Path getBundlePath(String bundleId) {
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			throw new RuntimeException("Bundle " + bundleId + " is not installed");
		}
		try {
			// An empty path in the bundle gives the bundle's own folder or jar.
			return bundlePath(bundle, "");
		} catch (IOException e) {
			throw new RuntimeException("Cannot locate bundle " + bundleId, e);
		}
	}

	/**
	 * A path inside the bundle's folder, e.g. lib/x.jar.
	 */
	public static Path bundlePath(Bundle bundle, String pathInBundle) throws IOException {
		// The location the bundle is installed from, made absolute, so entries do not depend on
		// the working folder.
		IPath root = new Path(FileLocator.getBundleFile(bundle).getAbsolutePath());
		return (Path) root.append(pathInBundle);
	}

	public boolean isValidClasspathContainer(IPath containerPath) {
		// Only the first segment counts. For example, com.thoughtworks.twist.CORE/1.0 is valid
		// whatever its version, and an empty path is not.
		return containerPath.segmentCount() > 0 && CORE_CONTAINER_ID.equals(containerPath.segment(0));
	}

	public List<IPath> createContainer(IProject project) {
		Path core = getBundlePath(TwistCorePlugin.PLUGIN_ID);
		List<IPath> paths = new ArrayList<IPath>();
		paths.add(core);
		// null when there is no lib folder, for example when the bundle is a single jar. Then the
		// container holds only the bundle.
		String[] libs = core.append("lib").toFile().list();
		if (libs != null) {
			// File.list gives no fixed order; sorting keeps the classpath the same on each call.
			Arrays.sort(libs);
			for (String lib : libs) {
				if (lib.endsWith(".jar")) {
					paths.add(core.append("lib").append(lib));
				}
			}
		}
		return paths;
	}
}
