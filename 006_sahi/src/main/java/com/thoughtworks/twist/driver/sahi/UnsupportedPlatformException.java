/*
 * Unchecked exception type that the settings factory uses for a windowing platform it has no
 * browser settings for.
 */
package com.thoughtworks.twist.driver.sahi;

public class UnsupportedPlatformException extends RuntimeException {

	public UnsupportedPlatformException(String string) {
		throw new RuntimeException(string);
	}

}
