/*
 * Prepares a project for the Sahi driver. It adds the Sahi classpath container, copies the bundled
 * sahi/userdata folder and Readme.scn into the project, adds a controller-mode line to the copied
 * userdata.properties, and refreshes the project. Last, it hands the bundle's sahi folder to the
 * certificate installer chosen for the current OS. Bundle paths come from the plugin id of
 * SahiClasspathContainerInitializer. Creating a project is not offered: canCreateProject returns
 * false and createProject does nothing.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.driver.core.ITwistDriverOptions;
import com.thoughtworks.twist.eclipse.core.driver.ITwistDriverInitializer;
import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;
import com.thoughtworks.twist.eclipse.core.projectsetup.IProjectLanguageCreator;
import com.thoughtworks.twist.language.core.LanguageContainerInitializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public class SahiDriverInitializer implements ITwistDriverInitializer
{
    public void initialize(IProject project, LanguageContainerInitializer langaugeContainer)
    {
        SahiClasspathContainerInitializer containerInitializer = new SahiClasspathContainerInitializer();
        langaugeContainer.addContainerToClasspath(containerInitializer, project);
        // Resources are copied first, so a missing bundle folder throws before any certificate
        // step runs.
        addResources(project);
        installCertificates(project);
        
    }

    private void installCertificates(IProject project) {
    	Path bundlePath = getBundlePath();
    	CertInstallerStrategy certStrategy = CertStategyFactory.getStrategyForCurrentOS();
    	// The installer gets the bundle's sahi folder, not the project copy, as its base path.
    	certStrategy.installCertificateFrom(bundlePath.append("sahi").toOSString());
    }

	private void addResources(IProject project)
    {
        Path bundlePath = getBundlePath();
        File sahiFolder = bundlePath.append("sahi/userdata").toFile();
        // Throws an unchecked exception before anything is copied if the bundle lacks the folder.
        if (!sahiFolder.exists())
            throw new RuntimeException("Error creating Sahi resources");
        FileUtils.copyDir(sahiFolder, project.getLocation().append("sahi/userdata").toFile());
        // Has to follow the copy, because it edits the project's copy of userdata.properties.
        updatePropertiesToUseJava(project);
        
        File readmeFile = bundlePath.append("Readme.scn").toFile();
        // Checked only after userdata has been copied, so a missing readme leaves those copied
        // files in place.
        if (!readmeFile.exists())
            throw new RuntimeException("Error creating Sahi resources");
        FileUtils.copy(readmeFile, project.getLocation().append("scenarios/Readme.scn").toFile());
        try
        {
            // Makes the workspace see files written straight to disk; a CoreException here is
            // rethrown unchecked.
            project.refreshLocal(IProject.DEPTH_INFINITE, new NullProgressMonitor());
        }
        catch (CoreException e)
        {
            throw new RuntimeException("Error refreshing project after creating Sahi resources", e);
        }
    }

    private Path getBundlePath() {
        // Builds a throwaway container initializer only to read its plugin id.
        return TwistCoreClasspathInitializer.getBundlePath(new SahiClasspathContainerInitializer().getPluginId());
    }

    private void updatePropertiesToUseJava(IProject project) {
    	try {
			File sahiProperties = project.getFile("sahi/userdata/config/userdata.properties").getLocation().toFile();
			// The lines are copied into a mutable list because Arrays.asList returns a fixed-size
			// list that cannot be added to.
			List<String> sahiPropertiesContent = new ArrayList<String>(Arrays.asList(FileUtils.readLines(sahiProperties)));
			sahiPropertiesContent.add("controller.mode = java") ;
			FileUtils.appendToFile(sahiPropertiesContent.toArray(new String[]{}), sahiProperties);
		} catch (IOException e) {
			throw new RuntimeException("Error updating sahi properties", e);
		}
	}

	public boolean canCreateProject()
    {
        return false;
    }

    public void createProject(IProject project, ITwistDriverOptions driverOptions,
            IProjectLanguageCreator languageProjectCreator)
    {
    }
}
