/*
 * Maps a fixture to its trimmed name, for use with CollectionsUtils.map.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.utils.CollectionsUtils;

public final class FixtureToStringTransform implements CollectionsUtils.Transformer<Fixture, String>{
	@Override
	public String transform(Fixture fixture) {
		return fixture.fixtureName();
	}
}
