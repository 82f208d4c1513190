/*
 * Two project setup helpers, each of which does nothing when the project already has the nature or
 * the folder.
 */
package com.thoughtworks.twist.eclipse.core.projectsetup;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

public class ProjectCreationUtils {

	/**
	 * Adds the nature unless the project has it already.
	 */
	public static void addNature(String natureId, IProject project) throws CoreException {
		IProjectDescription description = project.getDescription();
		List<String> natures = Arrays.asList(description.getNatureIds());
		if (natures.contains(natureId)) {
			return;
		}
		// An array one longer than the list gets a null in its last slot; for natures [a, b] this
		// gives [a, b, null], then [a, b, natureId].
		String[] newNatures = natures.toArray(new String[natures.size() + 1]);
		newNatures[natures.size()] = natureId;
		description.setNatureIds(newNatures);
		// The description is a copy, so the new nature takes effect only once it is set back on
		// the project.
		project.setDescription(description, null);
	}

	public static IFolder createFolderIfNeeded(IProject project, String name) throws CoreException {
		IFolder folder = project.getFolder(name);
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
		return folder;
	}
}
