/*
 * Shared single instances of the marker fragments that carry no state of their own.
 */
package com.thoughtworks.twist.core.fragments;

public final class Fragments {

    public static final Fragment HASH = Hash.newHash();
    public static final Pipe PIPE = Pipe.newPipe();
    public static final Fragment DOLLAR = Dollar.newDollar();
    public static final Fragment SLASH = Slash.newSlash();

}
