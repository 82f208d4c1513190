/*
 * Plug-in lifecycle class: the framework's start and stop publish and clear the shared instance
 * that getDefault returns, and the image registry wrapper is made on first request.
 */
package com.thoughtworks.twist.driver.sahi;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Sahi driver plug-in; holds the plug-in's images.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Null before start and after stop, so getDefault returns null outside the plug-in's active
	 * time.
	 */
	private static Activator plugin;

	private TwistImageRegistry twistImageRegistry;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public TwistImageRegistry getTwistImageRegistry() {
		if (twistImageRegistry == null) {
			twistImageRegistry = new TwistImageRegistry(getImageRegistry(), getBundle());
		}
		return twistImageRegistry;
	}
}
