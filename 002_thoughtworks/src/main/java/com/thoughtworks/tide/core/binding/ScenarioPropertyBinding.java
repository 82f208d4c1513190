/*
 * Binds a scenario element to code by searching its content for a reference. Each subclass
 * supplies the finder through createReferenceFinder, and referenceFor runs that finder as a
 * visitor over the element and returns what it collected.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.binding.reference.ScenarioPropertyReferenceFinder;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.TestListener;
import com.thoughtworks.tide.core.execution.ExecutionContext;

import java.util.List;

public abstract class ScenarioPropertyBinding implements Binding<ScenarioElement> {

    public FixtureFactory fixtureFactory() {
        return null;
    }

    public Language language() {
        return Language.JAVA;
    }

    /**
     * Empty body: executing a scenario element bound this way does nothing and reports nothing to
     * the listener.
     */
    public void execute(ScenarioElement scenarioElement, TestListener listener, ParameterValues parameterValues,
            ExecutionContext executionContext) {
    }

    public List validValuesFor(ScenarioElement element, ElementResolver<?> resolver, Content content) {
        return null;
    }

    /**
     * A fresh finder is built on every call, so no state carries over between lookups. accept must
     * run before reference() so that the finder has visited the element first.
     */
    public Reference referenceFor(ScenarioElement element, Content content, ElementResolver<?> resolver) {
        ScenarioPropertyReferenceFinder tagReferenceFinder = createReferenceFinder(content);
        element.accept(tagReferenceFinder);
        return tagReferenceFinder.reference();
    }

    public abstract ScenarioPropertyReferenceFinder createReferenceFinder(Content content);

}
