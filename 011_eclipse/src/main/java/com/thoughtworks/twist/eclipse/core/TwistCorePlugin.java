package com.thoughtworks.twist.eclipse.core;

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
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static TwistCorePlugin getDefault() {
		return plugin;
	}
}
