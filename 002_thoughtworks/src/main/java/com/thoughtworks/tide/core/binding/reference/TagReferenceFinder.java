/*
 * Sets a TagReference for the target content when the visited content equals it, using the visited
 * text as the tag.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;

public class TagReferenceFinder extends ScenarioPropertyReferenceFinder {
    public TagReferenceFinder(Content content) {
        super(content);
    }

    public void visit(Content content) {
        if (this.content.equals(content))
            reference = new TagReference(content.getText());
    }
}
