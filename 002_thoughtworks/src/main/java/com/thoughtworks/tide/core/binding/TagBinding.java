/*
 * A scenario-property binding whose references are found by a TagReferenceFinder built over the
 * given content. Everything else is inherited.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.binding.reference.ScenarioPropertyReferenceFinder;
import com.thoughtworks.tide.core.binding.reference.TagReferenceFinder;

public class TagBinding extends ScenarioPropertyBinding {
    public ScenarioPropertyReferenceFinder createReferenceFinder(Content content) {
        return new TagReferenceFinder(content);
    }
}
