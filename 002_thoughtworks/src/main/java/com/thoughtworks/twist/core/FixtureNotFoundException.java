/*
 * An unchecked error that holds the fixture that was sought and the list it was searched in. The
 * message is built from both each time it is requested.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.utils.StringUtils;

public class FixtureNotFoundException extends RuntimeException {
	private static final long serialVersionUID = -2879412157086495662L;
	private final Fixture fixtureName;
	private final java.util.List<Fixture> fixtures;

	public FixtureNotFoundException(Fixture fixtureName, java.util.List<Fixture> fixtures) {
		this.fixtureName = fixtureName;
		this.fixtures = fixtures;
	}

	@Override
	public String getMessage() {
		// An empty list yields nothing after the colon in the message.
		String[] displayNames = new String[fixtures.size()];
		for (int i = 0; i < displayNames.length; i++) {
			displayNames[i] = fixtures.get(i).fixtureName();
		}
		String commaSeparatedList = StringUtils.join(displayNames, ",");
		// The sought fixture shows its full text, while the listed ones show trimmed names joined
		// by commas.
		return fixtureName.text() + "is not found in the fixtures :" + commaSeparatedList;
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
