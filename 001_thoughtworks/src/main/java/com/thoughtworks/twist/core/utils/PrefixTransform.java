/*
 * Adds a fixed prefix to a string or, in toggle mode, removes it when it is already present. With
 * prefix "# " in toggle mode, "# a" gives "a" and "a" gives "# a".
 */
package com.thoughtworks.twist.core.utils;

public class PrefixTransform implements StringTransformation {

	private final String prefix;
	private final boolean shouldTogglePrefix;

	public PrefixTransform(boolean shouldToggle, String prefix) {
		this.shouldTogglePrefix = shouldToggle;
		this.prefix = prefix;
	}

	public String transform(String input) {
		if (shouldTogglePrefix) {
			boolean startsWith = input.startsWith(prefix);
			return startsWith ? input.substring(prefix.length()) : prefixWith(input);
		} else {
			return prefixWith(input);
		}
	}

	private String prefixWith(String input) {
		return String.format("%s%s", prefix, input);
	}

}
