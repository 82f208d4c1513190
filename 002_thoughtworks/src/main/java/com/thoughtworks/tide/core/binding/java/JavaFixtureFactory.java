/*
 * Wraps fixtures and plain objects as Instance values. A Fixture goes through Clazz.instance,
 * while any other object is wrapped directly in a JavaInstance.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.binding.Clazz;
import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Instance;

public class JavaFixtureFactory implements FixtureFactory {

    public Instance instance(Fixture fixture) {
        return Clazz.instance(fixture);
    }

    public Instance instance(Object object) {
        return new JavaInstance(object);
    }
}
