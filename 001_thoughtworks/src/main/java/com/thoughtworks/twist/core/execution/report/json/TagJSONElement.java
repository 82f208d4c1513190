/*
 * Wraps a parsed tag and gives its tagText as the name.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.fragments.Tag;

public class TagJSONElement implements JSONElement {
	private final Tag tag;

	public TagJSONElement(Tag tag) {
		this.tag = tag;
	}

	@Override
	public String getType() {
		return "tag";
	}

	public String getName() {
		return tag.tagText();
	}
}
