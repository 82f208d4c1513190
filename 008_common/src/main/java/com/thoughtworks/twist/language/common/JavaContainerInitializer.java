/*
 * Sets up a driver's classpath container on an Eclipse Java project. createContainer schedules a
 * background job that builds the container through TwistClasspathContainerFactory, binds it to the
 * driver's plugin path for this project and saves the project. addContainerToClasspath appends a
 * container entry with that same path to the raw classpath. isContainerInitialized reports whether
 * the path currently resolves to a non-empty container. JDT and core exceptions are rethrown as
 * RuntimeException with the project or action named.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.driver.common.TwistClasspathContainerFactory;
import com.thoughtworks.twist.driver.core.ContainerInitializer;
import com.thoughtworks.twist.language.core.LanguageContainerInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JavaContainerInitializer implements LanguageContainerInitializer {

	public void createContainer(final ContainerInitializer driverInitializer, final IProject project) {

		// The job runs later on a worker thread, so createContainer returns before the container
		// exists. A failure escapes run as a RuntimeException rather than coming back as a non-OK
		// status.
		Job job = new Job("Create classpath entries") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				createClassPathEntries(driverInitializer, project);
				return Status.OK_STATUS;
			} 
		};

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Using the workspace root as the scheduling rule stops the job from running at the same
		// time as any other job whose rule touches a resource in the workspace.
		job.setRule(workspace.getRoot());
		job.schedule();
	}

	public void addContainerToClasspath(ContainerInitializer driverInitializer, IProject project) {

		try {
			IJavaProject javaProject = JavaCore.create(project);

			// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; without
			// the copy, the add below would throw UnsupportedOperationException.
			List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(javaProject.getRawClasspath()));

			// Nothing checks for an existing entry with this path, so the entry is appended every
			// time this method is called.
			entries.add(JavaCore.newContainerEntry(driverInitializer.getPluginPath()));

			javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[] {}), new NullProgressMonitor());

			javaProject.save(null, true);
		} catch (JavaModelException e) {
			throw new RuntimeException("Error adding driver container", e);
		}

	}

	private void createClassPathEntries(ContainerInitializer driverInitializer, IProject project) {
		try {
			IJavaProject javaProject = JavaCore.create(project);

			IPath containerPath = driverInitializer.getPluginPath();
			initializeClasspathContainer(driverInitializer, javaProject, containerPath);
		} catch (CoreException e) {
			throw new RuntimeException("Error creating class path entries for project " + project.getName(), e);
		}
	}

	private boolean isContainerInitialized(IJavaProject javaProject, IPath containerPath) throws JavaModelException {
		IClasspathContainer container = JavaCore.getClasspathContainer(containerPath, javaProject);
		// A null container means nothing is bound to the path for this project. A container with
		// no entries is also reported as not initialized.
		if (container == null || container.getClasspathEntries().length == 0) {
			return false;
		}
		return true;
	}

	private void initializeClasspathContainer(ContainerInitializer driverInitializer, IJavaProject javaProject, IPath containerPath) throws CoreException, JavaModelException {

		TwistClasspathContainerFactory containerFactory =
				new TwistClasspathContainerFactory(driverInitializer, javaProject.getProject(),
								containerPath
							);

		IClasspathContainer newContainer = containerFactory.getTwistClassPathContainer();

		IClasspathContainer[] containers = new IClasspathContainer[] { newContainer };
		IJavaProject[] javaProjects = new IJavaProject[] { javaProject };
		// The single-element arrays bind newContainer to containerPath for this one project only.
		JavaCore.setClasspathContainer(containerPath, javaProjects, containers, null);
		
		javaProject.save(null, true);
	}

	/**
	 * Wraps the private overload, using the driver's plugin path as the container path.
	 */
	public boolean isContainerInitialized(ContainerInitializer containerInitializer, IProject project) {

		try {
			IJavaProject javaProject = JavaCore.create(project);
			return isContainerInitialized(javaProject, containerInitializer.getPluginPath());
		} catch (JavaModelException e) {
			throw new RuntimeException("Error checking class path entries for project " + project.getName(), e);
		}
	}
}
