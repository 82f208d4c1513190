/*
 * Wraps input with the same string on both sides, so "x" surrounded with "*" gives "*x*".
 */
package com.thoughtworks.twist.core.utils;

public class SurroundTransform implements StringTransformation {
    final String surroundWith;

    public SurroundTransform(String surroundWith) {
        this.surroundWith = surroundWith;
    }

    @Override
    public String transform(String input) {
        return surroundWith + input + surroundWith;
    }
}
