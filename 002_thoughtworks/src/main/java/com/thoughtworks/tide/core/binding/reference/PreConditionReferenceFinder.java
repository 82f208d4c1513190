/*
 * When the visited content equals the target, its text becomes a Java class identifier and is
 * wrapped in a precondition class reference that also requires the class to implement Spring's
 * Lifecycle interface.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.binding.Language;

import org.springframework.context.Lifecycle;

public class PreConditionReferenceFinder extends ScenarioPropertyReferenceFinder {
	private Language language = Language.JAVA;

	public PreConditionReferenceFinder(Content content) {
		super(content);
	}

	public void visit(Content content) {
		if (this.content.equals(content)) {
			reference = new PreconditionClassReference(language.toClassIdentifier(content.getText()),
					Lifecycle.class.getName());
		}
	}

}
