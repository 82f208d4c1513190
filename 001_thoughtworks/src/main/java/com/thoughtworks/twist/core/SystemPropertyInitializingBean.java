package com.thoughtworks.twist.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.beans.factory.InitializingBean;

/**
 * A bean of the suite context that sets its systemProperties as system properties of the
 * scenario JVM once Spring has set them (e.g. webdriver.reap_profile for the WebDriver driver).
 */
public class SystemPropertyInitializingBean implements InitializingBean {

    private Map<String, String> systemProperties = new HashMap<String, String>();

    public void setSystemProperties(Map<String, String> systemProperties) {
        // Replaces the default empty map. Spring sets this before it calls afterPropertiesSet.
        this.systemProperties = systemProperties;
    }

    public void afterPropertiesSet() {
        for (Entry<String, String> property : systemProperties.entrySet()) {
            // These properties are JVM-wide and visible to all code in the JVM. A null value makes
            // System.setProperty throw NullPointerException.
            System.setProperty(property.getKey(), property.getValue());
        }
    }
}
