/*
 * Sets up an existing Eclipse project for the WebDriver driver. initialize first puts the
 * WebDriver classpath container on the project, then copies a Readme.scn scenario out of the
 * WebDriver plugin bundle into the project's scenarios folder and refreshes the project. Project
 * creation itself is declined, so createProject does nothing.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.driver.core.ITwistDriverOptions;
import com.thoughtworks.twist.eclipse.core.driver.ITwistDriverInitializer;
import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;
import com.thoughtworks.twist.eclipse.core.projectsetup.IProjectLanguageCreator;
import com.thoughtworks.twist.language.core.LanguageContainerInitializer;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class WebdriverInitializer implements ITwistDriverInitializer {

    /**
     * Returns false, telling callers this driver does not create projects itself, which is why
     * createProject below is empty.
     */
    public boolean canCreateProject() {
        return false;
    }

    public void createProject(IProject project, ITwistDriverOptions driverOptions,
            IProjectLanguageCreator languageProjectCreator) {
    }

    public void initialize(IProject project, LanguageContainerInitializer langaugeContainer) {
        langaugeContainer.addContainerToClasspath(new WebdriverContainerInitializer(), project);
        addResources(project);
    }

    /**
     * The bundle may be an unpacked directory or a jar. In the first case the Readme is copied as
     * a plain file; in the second it is extracted by name from the jar. Either failure becomes an
     * unchecked exception.
     */
    private void addResources(IProject project) {
        Path bundlePath = TwistCoreClasspathInitializer.getBundlePath(new WebdriverContainerInitializer()
                .getPluginId());
        File destFile = project.getLocation().append("scenarios/Readme.scn").toFile();
        String readmeFileName = "Readme.scn";
        File webdriverPluginBundle = bundlePath.toFile();
        if (webdriverPluginBundle.isDirectory()) {
            File readmeFile = bundlePath.append(readmeFileName).toFile();
            if (!readmeFile.exists()) {
                throw new RuntimeException("Readme file not found at " + readmeFile.getAbsolutePath());
            }
            FileUtils.copy(readmeFile, destFile);
        } else {
            try {
                FileUtils.copyFileFromJar(webdriverPluginBundle, readmeFileName, destFile);
            } catch (Exception e) {
                throw new RuntimeException("Could not create Readme.scn file", e);
            }
        }
        // Refreshing the whole project tree lets the workspace pick up the file that was written
        // straight to disk.
        try {
            project.refreshLocal(IProject.DEPTH_INFINITE, new NullProgressMonitor());
        } catch (CoreException e) {
            throw new RuntimeException("Error refreshing project after creating Webdriver resources", e);
        }
    }

}
