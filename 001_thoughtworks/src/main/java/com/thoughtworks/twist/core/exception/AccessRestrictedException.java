/*
 * ElementResolutionException subtype whose message comes entirely from the parent's three-argument
 * constructor.
 */
package com.thoughtworks.twist.core.exception;

public class AccessRestrictedException extends ElementResolutionException {

    public AccessRestrictedException(String classOrInterface, String invalidElementClass, String invalidElement) {
        super(classOrInterface, invalidElementClass, invalidElement);
    }
}
