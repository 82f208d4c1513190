/*
 * Produces Instance handles, either from an existing object or from a fixture.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Fixture;

public interface FixtureFactory {
  Instance instance(Object object);
  Instance instance(Fixture fixture);
}
