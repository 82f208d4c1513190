/*
 * Holds the name of the default character encoding, UTF-8.
 */
package com.thoughtworks.twist.core;

public final class Encoding {

	public static final String DEFAULT_ENCODING = "UTF-8";
}
