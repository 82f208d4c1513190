/*
 * Callbacks that report how many lines were added or removed.
 */
package com.thoughtworks.twist.core.elements;

public interface ElementLineChangeListener {

	public void addLine(int i);
	
	public void removeLine(int i);

}
