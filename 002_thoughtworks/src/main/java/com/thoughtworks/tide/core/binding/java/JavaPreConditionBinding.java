/*
 * A scenario-property binding for preconditions. References are found by a
 * PreConditionReferenceFinder over the given content, and language() reports JAVA, as the
 * inherited default does.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.ScenarioPropertyBinding;
import com.thoughtworks.tide.core.binding.reference.PreConditionReferenceFinder;
import com.thoughtworks.tide.core.binding.reference.ScenarioPropertyReferenceFinder;

public class JavaPreConditionBinding extends ScenarioPropertyBinding{

    public ScenarioPropertyReferenceFinder createReferenceFinder(Content content) {
        return new PreConditionReferenceFinder(content);
    }


    public Language language() {
        return Language.JAVA;
    }

}
