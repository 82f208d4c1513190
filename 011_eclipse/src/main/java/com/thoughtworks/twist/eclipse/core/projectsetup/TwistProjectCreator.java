/*
 * Turns the entries of a bundle's Bundle-ClassPath header into file paths under that bundle's
 * installed folder, for use on a project's classpath.
 */
package com.thoughtworks.twist.eclipse.core.projectsetup;

import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class TwistProjectCreator {

	/**
	 * The paths of a bundle's own classpath (its Bundle-ClassPath header, "." when absent), under
	 * the bundle's folder; with libsOnly the bundle's root (".") is left out.
	 */
	public static List<IPath> createPathEntries(IProject project, String pluginId, Bundle bundle, boolean libsOnly) throws Exception {
		// The folder comes from pluginId while the header comes from bundle, so the caller must
		// pass the bundle of that id or the paths mix two bundles.
		IPath bundlePath = TwistCoreClasspathInitializer.getBundlePath(pluginId);
		ManifestElement[] classpath = ManifestElement.parseHeader(Constants.BUNDLE_CLASSPATH, bundle.getHeaders().get(Constants.BUNDLE_CLASSPATH));
		List<IPath> paths = new ArrayList<IPath>();
		// A bundle with no header is treated as holding only ".", its root; with libsOnly this
		// gives an empty list.
		if (classpath == null) {
			classpath = ManifestElement.parseHeader(Constants.BUNDLE_CLASSPATH, ".");
		}
		for (ManifestElement element : classpath) {
			String entry = element.getValue();
			// For a header ".,lib/a.jar" the result is [<folder>, <folder>/lib/a.jar], or only
			// [<folder>/lib/a.jar] with libsOnly.
			if (".".equals(entry)) {
				if (!libsOnly) {
					paths.add(bundlePath);
				}
			} else {
				paths.add(bundlePath.append(entry));
			}
		}
		return paths;
	}
}
