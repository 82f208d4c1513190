/*
 * Hands the shared classpath-container base class its WebDriver-specific initializer, creating a
 * new WebdriverContainerInitializer on each request.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.driver.common.AbstractDriverClasspathContainerInitializer;
import com.thoughtworks.twist.driver.core.ContainerInitializer;

public class WebdriverDriverClasspathContainerInitializer extends AbstractDriverClasspathContainerInitializer  {

    @Override
    protected ContainerInitializer getDriverContainerInitializer() {
        return new WebdriverContainerInitializer();
    }

}
