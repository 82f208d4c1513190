/*
 * Resolution error built only through the type, class and element constructor, so line and column
 * stay 0.
 */
package com.thoughtworks.tide.core.exception;

public class OverloadedMethodsException extends ElementResolutionException {
	private static final long serialVersionUID = 1L;

	public OverloadedMethodsException(String type, String invalidElementClass, String invalidElement) {
		super(type, invalidElementClass, invalidElement);
	}
}
