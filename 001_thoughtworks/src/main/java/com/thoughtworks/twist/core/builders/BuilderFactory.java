/*
 * Links the given builders in order with then and returns the first one, where findBuilder starts
 * its search.
 */
package com.thoughtworks.twist.core.builders;

public class BuilderFactory {
	public static ElementBuilder chain(ElementBuilder first, ElementBuilder... builders) {
		ElementBuilder current = first;
		for (ElementBuilder builder : builders) {
			current = current.then(builder);
		}
		return first;
	}
}
