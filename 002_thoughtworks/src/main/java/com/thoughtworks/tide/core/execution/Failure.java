/*
 * Holds one failed step: message, fixture class, identifier, failing element, cause and column.
 * toString renders three lines: the element, the class with its identifier and "()", then the
 * message.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Container;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.TableRow;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Failure {						
	private String fixtureClass;
	private String identifierInFixtureClass;
	private Container<? extends Node> failingElement;
	private String message;
	private Throwable throwable;
	private int failingColumn;

	public Failure() {}
	
	public Failure(Object expected, Object actual, String fixtureClass,
			String fixtureMethod, TableRow failingRow) {
		// Builds the message as "Expected: <5> but was: <7>" for expected 5 and actual 7, with no
		// throwable and column -1.
		this("Expected: <" + expected + "> but was: <" + actual + ">",
				fixtureClass, fixtureMethod, failingRow, null, -1);
	}

	public Failure(String message, String fixtureClass, String identifier,
			Container<? extends Node> failingElement, Throwable throwable, int failingColumn) {
		this.message = message;
		this.fixtureClass = fixtureClass;
		this.identifierInFixtureClass = identifier;
		this.failingElement = failingElement;
		this.throwable = throwable;
		this.failingColumn = failingColumn;
	}
	
	public String toString() {
		return "Failure in Scenario: " + failingElement + "\n"
				+ this.fixtureClass + ": " + this.identifierInFixtureClass
				+ "()" + "\n" + this.message;
	}
	
	public boolean equals(Object obj) {
		// Reflection compares every field, including the throwable and the failing element. Two
		// failures built from the no-argument constructor, with all fields null or 0, are equal.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	public int hashCode() {
		// Reflection-based like equals, so both stay consistent over the same fields.
		return HashCodeBuilder.reflectionHashCode(this);			
	}

	public Throwable exception() {
		return throwable;
	}
	
	public int failingColumn() {
		return failingColumn;
	}
}
