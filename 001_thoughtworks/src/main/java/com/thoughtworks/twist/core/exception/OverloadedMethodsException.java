/*
 * ElementResolutionException subtype; passing all three arguments up gives it the parent's "is not
 * found" message.
 */
package com.thoughtworks.twist.core.exception;

public class OverloadedMethodsException extends ElementResolutionException {

    private static final long serialVersionUID = 1L;

    public OverloadedMethodsException(String classOrInterface, String invalidElementClass, String invalidElement) {
	super(classOrInterface, invalidElementClass, invalidElement);
    }
}
