/*
 * Callbacks for tags being added, replaced or removed at an index, or all changed at once.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Tag;

public interface TagChangeListener {

	void tagAdded(Tag tag, int e);

	void tagUpdated(Tag currentTag, Tag newTag, int tagIndex);

	void tagRemoved(Tag tagToRun, int index);

	void allTagsChanged(TagElement tagElement);


}
