/*
 * Receives a text range, by offset and length, with the tags inside it.
 */
package com.thoughtworks.twist.core.tags;

import com.thoughtworks.twist.core.fragments.Tag;

import java.util.List;

public interface TagElementVisitor {
	void visit(int offset, int length, List<Tag> tagsWithinRange);
}
