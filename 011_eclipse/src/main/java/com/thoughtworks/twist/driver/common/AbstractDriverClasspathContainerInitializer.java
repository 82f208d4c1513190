/*
 * JDT calls initialize when a project's classpath names a container path of this driver. The
 * subclass supplies the driver's ContainerInitializer, the path is checked against that driver's
 * plugin path, and a container built by TwistClasspathContainerFactory is bound to this one
 * project. A path that fails the check is left unbound.
 */
package com.thoughtworks.twist.driver.common;

import com.thoughtworks.twist.driver.core.ContainerInitializer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * JDT's initializer of a driver's container (registered under the driver's library id): resolves
 * &lt;library id&gt;/&lt;version&gt; to the driver's libraries.
 */
public abstract class AbstractDriverClasspathContainerInitializer extends ClasspathContainerInitializer {

	protected abstract ContainerInitializer getDriverContainerInitializer();

	@Override
	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		ContainerInitializer driver = getDriverContainerInitializer();
		// A path such as <library id>/<version> passes; a single segment, or a different first
		// segment, returns before anything is bound.
		if (!isValid(containerPath, driver)) {
			return;
		}
		IClasspathContainer container = new TwistClasspathContainerFactory(driver, project.getProject(), containerPath).getTwistClassPathContainer();
		JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project }, new IClasspathContainer[] { container }, null);
	}

	/**
	 * Two segments, the first the driver's library id.
	 */
	private boolean isValid(IPath containerPath, ContainerInitializer driver) {
		// Only the first segment is compared, so any version string in the second segment is
		// accepted.
		return containerPath.segmentCount() == 2 && containerPath.segment(0).equals(driver.getPluginPath().segment(0));
	}

	@Override
	public String getDescription(IPath containerPath, IJavaProject project) {
		return getDriverContainerInitializer().description();
	}
}
