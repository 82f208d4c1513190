/*
 * Marker interface with no members, implemented by the formatting attributes.
 */
package com.thoughtworks.twist.core.fragments;

public interface Attribute {
}
