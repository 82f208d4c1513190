/*
 * A list binding fixed to Java: the no-argument constructor supplies a JavaFixtureFactory, and
 * language() always reports JAVA.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.ListBinding;

public class JavaListBinding extends ListBinding {
    public JavaListBinding(FixtureFactory fixtureFactory) {
        super(fixtureFactory);
    }

    public JavaListBinding() {
        super(new JavaFixtureFactory());
    }

    public Language language() {
        return Language.JAVA;
    }
}
