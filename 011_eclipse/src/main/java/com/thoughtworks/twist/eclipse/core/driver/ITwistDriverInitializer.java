package com.thoughtworks.twist.eclipse.core.driver;

import com.thoughtworks.twist.driver.core.ITwistDriverOptions;
import com.thoughtworks.twist.eclipse.core.projectsetup.IProjectLanguageCreator;
import com.thoughtworks.twist.language.core.LanguageContainerInitializer;

import org.eclipse.core.resources.IProject;

/**
 * Sets a browser driver up in a project: its classpath container and the files it ships.
 * Contributed through the driverOptions extension point.
 */
public interface ITwistDriverInitializer {

	/**
	 * Adds the driver's container and shipped files to a project that already exists.
	 */
	void initialize(IProject project, LanguageContainerInitializer languageContainer);

	/**
	 * Whether this driver makes projects itself through createProject.
	 */
	boolean canCreateProject();

	void createProject(IProject project, ITwistDriverOptions driverOptions, IProjectLanguageCreator languageProjectCreator);
}
