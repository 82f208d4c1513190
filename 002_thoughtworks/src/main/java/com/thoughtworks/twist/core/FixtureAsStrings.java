/*
 * Maps a Fixture to its trimmed name, for use with CollectionsUtils transformations.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.utils.CollectionsUtils;

public final class FixtureAsStrings implements CollectionsUtils.Transformer<Fixture, String> {
	public String transform(Fixture element) {
		return element.fixtureName();
	}
}
