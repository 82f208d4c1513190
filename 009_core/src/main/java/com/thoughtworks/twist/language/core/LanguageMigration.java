package com.thoughtworks.twist.language.core;

import org.eclipse.core.resources.IProject;

/**
 * <p>
 * API to trigger a migration of the given project
 * </p>
 */

public interface LanguageMigration {

    /**
     * Migrates the given project for this language.
     */
    void migrate(IProject project);
}
