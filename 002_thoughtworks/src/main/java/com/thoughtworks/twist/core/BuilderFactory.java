/*
 * Appends the builders in order behind root and returns root as the chain's entry point.
 */
package com.thoughtworks.twist.core;

public class BuilderFactory {
	static ElementBuilder chain(ElementBuilder root, ElementBuilder... builders) {
		ElementBuilder previous = root;
		for(ElementBuilder builder : builders) {
			previous = previous.then(builder);
		}
		return root;
	}
}
