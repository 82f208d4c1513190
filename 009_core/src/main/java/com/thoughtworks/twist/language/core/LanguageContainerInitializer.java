/*
 * Declares per-project handling of a language library container: creating it, adding it to the
 * project classpath, and checking whether it is initialized, each driven by a
 * ContainerInitializer.
 */
package com.thoughtworks.twist.language.core;

import com.thoughtworks.twist.driver.core.ContainerInitializer;

import org.eclipse.core.resources.IProject;

/**
 * <p>
 * Container Initializer for Language Specific Libraries
 * </p>
 */


public interface LanguageContainerInitializer {

    void createContainer(ContainerInitializer containerInitializer, IProject project);

    void addContainerToClasspath(ContainerInitializer containerInitializer, IProject project);

    boolean isContainerInitialized(ContainerInitializer containerInitializer, IProject project);
}
