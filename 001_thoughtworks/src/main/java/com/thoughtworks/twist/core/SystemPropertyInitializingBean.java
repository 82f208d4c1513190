package com.thoughtworks.twist.core;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * A bean of the suite context that sets JVM system properties when it is created: those of the
 * properties files in "locations", then the "systemProperties" map, which wins.
 */
public class SystemPropertyInitializingBean implements InitializingBean {

    private Map<String, String> systemProperties = new HashMap<String, String>();
    private Resource[] locations = new Resource[0];

    public void setSystemProperties(Map<String, String> systemProperties) {
        this.systemProperties = systemProperties;
    }

    public void setLocations(Resource[] locations) {
        this.locations = locations;
    }

    public void afterPropertiesSet() throws IOException {
        for (Resource location : locations) {
            Properties properties = PropertiesLoaderUtils.loadProperties(location);
            for (String name : properties.stringPropertyNames()) {
                System.setProperty(name, properties.getProperty(name));
            }
        }
        for (Map.Entry<String, String> property : systemProperties.entrySet()) {
            System.setProperty(property.getKey(), property.getValue());
        }
    }
}
