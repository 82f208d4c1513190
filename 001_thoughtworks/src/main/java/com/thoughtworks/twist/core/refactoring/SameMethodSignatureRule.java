/*
 * Accepts a pair only when the first item's sameAs, under the given language, says it matches the
 * second.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

public class SameMethodSignatureRule implements ConceptRefactoringRule {

	private final Language language;

	public SameMethodSignatureRule(Language language) {
		this.language = language;
	}

	@Override
	public boolean valid(ListItem listItem, ListItem listItem2) {
		return listItem.sameAs(listItem2, language);
	}
}
