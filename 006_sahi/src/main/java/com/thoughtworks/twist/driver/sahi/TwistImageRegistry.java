/*
 * Registers the Sahi icon with the base image registry under SAHI_ICON, using a bundle-relative
 * path; the classpath page looks up its descriptor by that key.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.eclipse.core.AbstractImageRegistry;

import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.Bundle;

public class TwistImageRegistry extends AbstractImageRegistry {

	public static final String SAHI_ICON = "sahi_icon";

	public TwistImageRegistry(ImageRegistry imageRegistry, Bundle bundle) {
		super(imageRegistry, bundle);
	}

	@Override
	protected void initialize() {

		register(SAHI_ICON, "icons/sahi_icon.png");
	}

}
