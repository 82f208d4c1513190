/*
 * Defines the Eclipse classpath-container page for the Sahi library. It hands its title,
 * description, icon, labels and default version to the shared base page. It builds the container
 * path from the library id and the version the user entered.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.eclipse.core.AbstractTwistClasspathContainerPage;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;

public class ClasspathContainerPage extends AbstractTwistClasspathContainerPage {


	public ClasspathContainerPage() {
		super("Sahi Classpath", "Configure Sahi Classpath", Activator.getDefault().getTwistImageRegistry().getDescriptor(TwistImageRegistry.SAHI_ICON));
		// Starts the inherited entry at the default Sahi path, so the page holds a container
		// before any edit.
		containerEntry = JavaCore.newContainerEntry(SahiClasspathContainerInitializer.SAHI_DEFAULT_PATH);
	}

	@Override
	protected IPath defaultContainerPath() {
		// Reads the version field's current text, appending it as the last path segment after the
		// library id.
		return new Path(SahiClasspathContainerInitializer.SAHI_LIBRARY_ID).append(versionNumber.getText());
	}

	@Override
	protected String defaultVersion() {
		return SahiClasspathContainerInitializer.SAHI_VERSION;
	}

	@Override
	protected String labelText() {
		return "Configure the versions of sahi that you want to use";
	}

	@Override
	protected String versionLabel() {
		return "Sahi Version";
	}
}
