package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.binding.Language;

/**
 * Records the list reference for the list item that contains the target content. It stays null
 * when no visited item contains it.
 */
public class ListReferenceFinder extends AbstractReferenceFinder<ListItem> {

	public ListReferenceFinder(Content content, ElementResolver<?> resolver, Language language) {
		super(content, resolver, language);
	}

	public void visit(ListItem item) {
		if (item.contains(content)) {
			reference = referenceResolver.resolveListReference(item);
		}
	}
}
