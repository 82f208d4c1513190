/*
 * Gives a bare default for the driver options contract. Properties and settings live in two
 * separate sorted maps, and both getters return an empty string for absent keys. Bean
 * configuration and parameters are empty, the bean id is null, and configuring defaults does
 * nothing.
 */
package com.thoughtworks.twist.driver.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DefaultTwistDriverOptions implements ITwistDriverOptions {	
	public static final String FIELD_NAME = "fieldName";
	private final TreeMap<String, String> twistProperties = new TreeMap<String, String>();
	private final TreeMap<String, String> twistSettings = new TreeMap<String, String>();

	public static final String BEAN_ID = "beanId";
	public static final String CATEGORY = "category";
	public static final String LABEL = "label";
	public static final String DEFAULT_FIELD_NAME = "defaultFieldName";
	public static final String CLASS = "class";
	public static final String NAME = "name";

	public DefaultTwistDriverOptions() {
	}

	/**
	 * Returns the live map, not a copy, so changes made through it show up in later twistSetting
	 * lookups.
	 */
	public Map<String, String> twistSettings() {
		return twistSettings;
	}

	public String beanConfiguration() {
		return "";
	}

	public void setTwistProperty(String property, String value) {
		twistProperties.put(property, value);
	}

	public void setTwistSetting(String property, String value) {
		twistSettings.put(property, value);
	}

	/**
	 * Builds a new empty list on each call, so adding to it has no effect on later calls.
	 */
	public List<String> beanParameters() {
		return new ArrayList<String>();
	}

	/**
	 * An unset key and a key stored with a null value both yield an empty string; for example,
	 * twistProperty("x") before any set returns "".
	 */
	public String twistProperty(String property) {
		String value = twistProperties.get(property);
		return value == null ? "" : value;
	}

	public String twistSetting(String property) {
		final String value = twistSettings.get(property);
		return value == null ? "" : value;
	}
	
	public void configureDefaultValues(String projectPath) {		
	}
	/**
	 * Returns null, unlike the other getters, which return empty values.
	 */
	public String driverBeanId() {
		return null;
	
	}
}
