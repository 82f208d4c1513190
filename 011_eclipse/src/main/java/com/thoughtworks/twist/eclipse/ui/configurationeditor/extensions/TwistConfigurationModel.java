package com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions;

/**
 * The project settings being edited in the configuration editor, by property name.
 */
public interface TwistConfigurationModel {

	void setValue(String propertyName, Object propertyValue);

	/**
	 * Values come back as strings, whatever type was set.
	 */
	String getPropertyValue(String propertyName);

	String[] getPropertyNames();
}
