/*
 * Defines the options a driver exposes: a bean id, configuration and parameters, plus string-keyed
 * properties and settings that can be written and read back. It also has a hook that fills in
 * defaults from a project path.
 */
package com.thoughtworks.twist.driver.core;

import java.util.List;
import java.util.Map;

public interface ITwistDriverOptions {
	
	//for extension points 
	public static final String DRIVER_OPTIONS_EXTENSION_POINT = "driverOptions";
	
	Map<String, String> twistSettings();
	public String driverBeanId();
	public String beanConfiguration();
	public List<String> beanParameters();
	
	public void setTwistProperty(String property, String value);
	public void setTwistSetting(String property, String value);
	
	public String twistProperty(String property);
	public String twistSetting(String property);

	public void configureDefaultValues(String projectPath);

}
