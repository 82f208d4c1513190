/*
 * Image registry for this plugin, built on the shared base class.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.eclipse.core.AbstractImageRegistry;

import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.Bundle;

public class TwistImageRegistry extends AbstractImageRegistry {
    public TwistImageRegistry(ImageRegistry imageRegistry, Bundle bundle) {
		super(imageRegistry, bundle);
	}
	
	/**
	 * Registers no images.
	 */
	protected void initialize() {
	}	
}
