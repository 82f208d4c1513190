package com.thoughtworks.twist.eclipse.core;

import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.language.java.Java;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the IDE core plug-in (bundle com.thoughtworks.twist.core).
 */
public class TwistCorePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.thoughtworks.twist.core";

	private static TwistCorePlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass has started, so getDefault never hands out a half-started
		// plug-in.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null while and after the
		// bundle stops.
		plugin = null;
		super.stop(context);
	}

	/**
	 * null before the bundle has started and after it has stopped.
	 */
	public static TwistCorePlugin getDefault() {
		return plugin;
	}

	/**
	 * The language a project's scenarios are checked with in the editor: Java, the run's default
	 * language, over the project's own types. Nothing is run from the IDE, so there is no execution
	 * context or fixture container.
	 */
	public RuntimeLanguage<IJavaElement> runtimeLanguageFor(IProject project) {
		return new RuntimeLanguage<IJavaElement>(new Java(), new JavaElementResolver(JavaCore.create(project)), null, null);
	}
}
