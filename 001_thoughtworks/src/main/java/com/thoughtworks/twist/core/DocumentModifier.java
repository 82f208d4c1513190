/*
 * Contract for replacing the span of a document given by offset and length with new text.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.exception.ScenarioModificationException;

public interface DocumentModifier {

	/**
	 * No-op implementation that ignores every edit and never throws.
	 */
	public static final DocumentModifier NONE = new DocumentModifier() {
		public void modify(int offset, int length, String text) throws ScenarioModificationException { }
	};
	
	void modify(int offset, int length, String text) throws ScenarioModificationException;

}
