/*
 * Maps text to text; fragments apply it through their transform method.
 */
package com.thoughtworks.twist.core;

public interface TextOperation {

    public String transform(String text);
}
