/*
 * Wraps input between two copies of one string, so surrounding x with * gives *x*.
 */
package com.thoughtworks.twist.core.utils;

class SurroundTransform implements StringTransformation {
	private final String surroundWith;
	
	public SurroundTransform(String surroundWith) {
		this.surroundWith = surroundWith;
	}
	
	public String transform(String input) {
		return surroundWith + input + surroundWith;
	}
}
