/*
 * Visitor base for finding the reference of one piece of content: every visit here is a no-op, so
 * subclasses override the visit that meets their content and store what they find in reference,
 * which stays null until then.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Container;
import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioElementVisitor;

public abstract class ScenarioPropertyReferenceFinder implements ScenarioElementVisitor<Container<Content>> {
	protected final Content content;
	protected Reference reference;

	public ScenarioPropertyReferenceFinder(Content content) {
		this.content = content;
	}

	public void visit(ScenarioElement<Container<Content>> container) {
	}

	public void visit(FixtureContainer config) {
	}

	public Reference reference() {
		return reference;
	}

	public void visit(Container<Content> element) {
	}
}
