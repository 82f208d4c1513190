/*
 * Declares the tag operations an element offers, including change listeners, and a shared NULL
 * instance that holds no tags and ignores every call.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Tag;

import java.util.ArrayList;
import java.util.List;

public interface Taggable {
	
	/**
	 * tags() builds a fresh empty list on each call, so a caller that adds to it changes nothing
	 * shared.
	 */
	Taggable NULL = new Taggable() {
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
	
	public void addTagChangeListener(TagChangeListener listener);

	List<Tag> tags();

	void addTag(Tag toAdd);

	void removeTag(Tag toRemove);

	void updateTag(Tag old, Tag newTag);
	
	void removeTagChangeListener(TagChangeListener listener);

}
