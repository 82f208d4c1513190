/*
 * A table binding fixed to Java: the no-argument constructor supplies a JavaFixtureFactory and
 * language() always reports JAVA. Execution and lookup come from TableBinding.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.TableBinding;

public class JavaTableBinding extends TableBinding {

    public JavaTableBinding(FixtureFactory fixtureFactory) {
        super(fixtureFactory);
    }

    public JavaTableBinding() {
        super(new JavaFixtureFactory());
    }


    public Language language() {
        return Language.JAVA;
    }
}
