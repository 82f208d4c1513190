/*
 * Supplies the Webdriver-specific titles, labels, default version and container path to a
 * classpath container wizard page whose behaviour comes from the inherited base class.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.eclipse.core.AbstractTwistClasspathContainerPage;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;

public class LibraryWizardPage extends AbstractTwistClasspathContainerPage {

    public LibraryWizardPage() {
		super("Webdriver Classpath", "Configure Webdriver Classpath", null);//$NON-NLS-1$ //$NON-NLS-2$
		// Seeds the inherited entry with the initializer's default path, so the page holds an
		// entry before any version is chosen.
		containerEntry = JavaCore.newContainerEntry(WebdriverContainerInitializer.WEBDRIVER_DEFAULT_PATH);
    }
    
    protected IPath defaultContainerPath() {
    	// Appends the version field's current text to the fixed container id, e.g. 2.0.0 gives
    	// com.thoughtworks.twist.driver.WEBDRIVER/2.0.0.
    	return new Path("com.thoughtworks.twist.driver.WEBDRIVER").append(versionNumber.getText());//$NON-NLS-1$
    }
    
    protected String defaultVersion() {
    	return "2.0.0";//$NON-NLS-1$
    }

    protected String labelText() {
    	return "Configure the versions of webdriver that you want to use";//$NON-NLS-1$
    }

    protected String versionLabel() {
    	return "Webdriver Version";//$NON-NLS-1$
    }    
}
