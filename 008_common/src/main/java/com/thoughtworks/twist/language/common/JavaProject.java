/*
 * Turns an existing Eclipse project into a Java project. It adds the JDT Java nature, opens the
 * project, and creates the src, scenarios and bin folders when they are missing. It then replaces
 * the raw classpath with the src source entry, the default JRE entries and the JUnit 4 container,
 * and sets bin as the output location.
 */
package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.eclipse.core.projectsetup.ProjectCreationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.PreferenceConstants;

public class JavaProject {

	private final IProject project;

	public JavaProject(IProject project) {
		this.project = project;
	}

	public void createJavaProject() throws CoreException {
		IJavaProject javaProject = JavaCore.create(project);

		ProjectCreationUtils.addNature("org.eclipse.jdt.core.javanature", project);
		javaProject.open(null);

		List<IClasspathEntry> originalEntries = new ArrayList<IClasspathEntry>();
		
		// Entries land on the classpath in the order they are added: source first, then JRE, then
		// JUnit. createOutputEntry sets the output folder and adds nothing to the list.
		createSourceEntry(originalEntries);
		createOutputEntry(javaProject);
		addJREEntry(originalEntries);
		addJUnit4ClasspathContainer(originalEntries);
		
		// setRawClasspath replaces the whole classpath, so any entries the project already had are
		// dropped.
		javaProject.setRawClasspath(originalEntries.toArray(new IClasspathEntry[0]), null);
	}

	private void addJREEntry(List<IClasspathEntry> originalEntries) {
		originalEntries.addAll(Arrays.asList(PreferenceConstants.getDefaultJRELibrary()));
	}

	private void createOutputEntry(IJavaProject javaProject) throws CoreException, JavaModelException {
		IFolder binFolder = ProjectCreationUtils.createFolderIfNeeded(project, "bin");
		javaProject.setOutputLocation(binFolder.getFullPath(), null);
	}

	private void createSourceEntry(List<IClasspathEntry> originalEntries) throws CoreException {
		IFolder srcFolder = ProjectCreationUtils.createFolderIfNeeded(project, "src");
		// The scenarios folder is created but gets no classpath entry.
		ProjectCreationUtils.createFolderIfNeeded(project, "scenarios");
		
		originalEntries.add(JavaCore.newSourceEntry(srcFolder.getFullPath()));
	}

	private void addJUnit4ClasspathContainer(List<IClasspathEntry> originalEntries) {
		// The "4" segment appended to the JUnit container path selects the JUnit 4 variant of that
		// container.
		originalEntries.add(JavaCore.newContainerEntry(new Path("org.eclipse.jdt.junit.JUNIT_CONTAINER").append("4")));
	}	
}
