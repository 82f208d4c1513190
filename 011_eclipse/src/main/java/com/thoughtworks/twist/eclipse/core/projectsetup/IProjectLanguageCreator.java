package com.thoughtworks.twist.eclipse.core.projectsetup;

/**
 * Makes a new project a project of one fixture language; handed to a driver that creates projects
 * itself (ITwistDriverInitializer.createProject).
 */
public interface IProjectLanguageCreator {
}
