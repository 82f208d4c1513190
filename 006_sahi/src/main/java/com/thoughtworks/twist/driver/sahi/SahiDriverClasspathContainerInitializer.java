/*
 * Supplies the Sahi ContainerInitializer to the shared driver classpath container initializer,
 * which asks for it through getDriverContainerInitializer; every call returns a new instance.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.common.AbstractDriverClasspathContainerInitializer;
import com.thoughtworks.twist.driver.core.ContainerInitializer;

/**
 * JDT's initializer of the Sahi container (com.thoughtworks.twist.driver.SAHI/&lt;version&gt;).
 */
public class SahiDriverClasspathContainerInitializer extends AbstractDriverClasspathContainerInitializer {

	@Override
	protected ContainerInitializer getDriverContainerInitializer() {
		return new SahiClasspathContainerInitializer();
	}
}
