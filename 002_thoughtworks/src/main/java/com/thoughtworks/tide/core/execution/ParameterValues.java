/*
 * Resolves a parameter placeholder name to its value for one data row.
 */
package com.thoughtworks.tide.core.execution;

public interface ParameterValues {
	
	String getValueFor(String variable);
	
}
