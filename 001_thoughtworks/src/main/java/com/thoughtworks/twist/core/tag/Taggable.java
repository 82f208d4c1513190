/*
 * Contract for objects that keep a list of tags, let tags be added, removed or replaced, and
 * accept TagChangeListeners.
 */
package com.thoughtworks.twist.core.tag;

import com.thoughtworks.twist.core.fragments.Tag;

import java.util.ArrayList;
import java.util.List;

public interface Taggable {

    /**
     * No-op implementation: it ignores mutations and listener registration, and tags() returns a
     * new empty list on every call, so callers may modify that list.
     */
    public static final Taggable NULL = new Taggable() {
        public void updateTag(Tag old, Tag newTag) {
        }

        public List<Tag> tags() {
            return new ArrayList<Tag>();
        }

        public void removeTagChangeListener(TagChangeListener listener) {
        }

        public void removeTag(Tag toRemove) {
        }

        public void addTagChangeListener(TagChangeListener listener) {
        }

        public void addTag(Tag toAdd) {
        }
    };

    void addTagChangeListener(TagChangeListener listener);
    List<Tag> tags();
    void addTag(Tag toAdd);
    void removeTag(Tag toRemove);
    void updateTag(Tag old, Tag newTag);
    void removeTagChangeListener(TagChangeListener listener);

}
