/*
 * Maps one string to another, and PrefixTransform is one implementation.
 */
package com.thoughtworks.twist.core.utils;

public interface StringTransformation {

    String transform(String input);

}
