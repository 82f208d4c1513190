/*
 * Supplies the Twist core classpath container to Eclipse Java projects. initialize checks the
 * container path and, if it is valid, schedules a background job. That job asks
 * TwistCoreClasspathInitializer for jar paths, wraps them as library entries in a
 * TwistClasspathContainer and binds the container to the project. The static helpers build library
 * entries directly from bundle ids or from a jar inside a bundle.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistClasspathContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;

public class TwistCoreJavaClasspathContainerInitializer extends ClasspathContainerInitializer {

	/**
	 * Invalid container paths are ignored. The work runs asynchronously under the project's
	 * scheduling rule, so the container is not yet set when this returns, and jobs holding a
	 * conflicting rule wait for it.
	 */
	@Override
	public void initialize(final IPath containerPath, final IJavaProject project) throws CoreException {
		final TwistCoreClasspathInitializer pathInitializer = new TwistCoreClasspathInitializer();
		if (pathInitializer.isValidClasspathContainer(containerPath)) {
			Job job = new Job("Create classpath entries") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					return createEntries(containerPath, project.getProject());
				}
			};

			job.setRule(project.getSchedulingRule());
			job.schedule();

		}
	}

	/**
	 * Entries keep the order of the returned paths and have no source attachment. The container is
	 * set for this one project, and the project is then saved with force. A JavaModelException
	 * yields an ERROR status instead of propagating.
	 */
	private IStatus createEntries(IPath containerPath, final IProject project) {
		final TwistCoreClasspathInitializer pathInitializer = new TwistCoreClasspathInitializer();
		List<IPath> twistCorePaths = pathInitializer.createContainer(project);

		List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
		for (IPath iPath : twistCorePaths) {
			entries.add(JavaCore.newLibraryEntry(iPath, null, null));
		}

		IClasspathContainer container = new TwistClasspathContainer(containerPath, entries.toArray(new IClasspathEntry[0]),
				"Twist Core Libraries");

		try {
			IJavaProject javaProject = JavaCore.create(project);
			JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { javaProject }, new IClasspathContainer[] { container }, null);
			javaProject.save(null, true);
		} catch (JavaModelException e) {
			return new Status(IStatus.ERROR, "com.thoughtworks.twist.core", "Creating classpath entries failed", e);
		}
		return Status.OK_STATUS;
	}

	@Override
	public String getDescription(IPath containerPath, IJavaProject project) {
		return "Twist.CORE";
	}

	public static IClasspathEntry getBundleClasspath(String bundleId) {
		return JavaCore.newLibraryEntry(TwistCoreClasspathInitializer.getBundlePath(bundleId), null, null);
	}

	/**
	 * Wraps the path TwistCoreClasspathInitializer resolves for the jar as a library entry without
	 * source attachment; an IOException from that lookup propagates.
	 */
	public static IClasspathEntry entryAsClassPath(Bundle bundle, String jarPathInBundle) throws IOException {
    	Path bundlePath = TwistCoreClasspathInitializer.bundlePath(bundle, jarPathInBundle);
    	IClasspathEntry antEntry = JavaCore.newLibraryEntry(bundlePath, null, null);
	    return antEntry;
    }

	/**
	 * Returns one entry per id, in the given order; no ids gives an empty list.
	 */
	public static List<IClasspathEntry> getBundleClasspaths(String... bundleIds) {
		ArrayList<IClasspathEntry> result = new ArrayList<IClasspathEntry>();
		for (String bundleId : bundleIds) {
			result.add(getBundleClasspath(bundleId));
		}
		return result;
	}

}
