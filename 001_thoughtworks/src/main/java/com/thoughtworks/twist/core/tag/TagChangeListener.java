/*
 * Callback for tag edits: single adds, updates and removals carry the tag and its offset, while
 * allTagsChanged passes the whole TagElement.
 */
package com.thoughtworks.twist.core.tag;

import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.fragments.Tag;

public interface TagChangeListener {
    void tagAdded(Tag addedTag, int offsetOfTag);

    void tagUpdated(Tag originalTag, Tag changedTag, int offset);

    void tagRemoved(Tag originalTag, int offset);

    void allTagsChanged(TagElement tags);
}
