package com.thoughtworks.twist.eclipse.core;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.osgi.framework.Bundle;

/**
 * A plug-in's images, registered by key from files inside its bundle.
 */
public abstract class AbstractImageRegistry {

	private final ImageRegistry imageRegistry;
	private final Bundle bundle;

	public AbstractImageRegistry(ImageRegistry imageRegistry, Bundle bundle) {
		this.imageRegistry = imageRegistry;
		this.bundle = bundle;
		// initialize runs from this constructor, before any subclass field initializers run, so it
		// may use only register and constants.
		initialize();
	}

	protected abstract void initialize();

	/**
	 * A path that the bundle does not hold gives the "missing image" descriptor.
	 */
	protected void register(String key, String path) {
		// ImageRegistry rejects a key that is already registered, so each key may be registered
		// once.
		imageRegistry.put(key, ImageDescriptor.createFromURL(FileLocator.find(bundle, new Path(path), null)));
	}

	public ImageDescriptor getDescriptor(String key) {
		return imageRegistry.getDescriptor(key);
	}
}
