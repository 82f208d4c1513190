/*
 * A step that runs itself against a fixture Instance and reports failure by throwing.
 */
package com.thoughtworks.twist.core.execution;

public interface LanguageElement {
	
	void execute(Instance fixtureInstance) throws Throwable;

}
