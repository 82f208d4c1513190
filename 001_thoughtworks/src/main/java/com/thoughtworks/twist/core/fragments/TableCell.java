/*
 * Visible fragment for a table cell's text, shown and marked up unchanged; its visible length is
 * the text length and offsets pass through. Its traverse does nothing, so element processors skip
 * cells.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;

public class TableCell extends VisibleFragment {
	private static final long serialVersionUID = 1L;

	public TableCell(String text) {
		super(text);
	}
	@Override
	public String markupText() {
		return text;
	}
	@Override
	public String visibleText() {
		return text;
	}
	@Override
	public void traverse(int offset, ElementProcessor elementProcessor) {
	}
	@Override
	public int visibleLength() {
		return fragmentLength();
	}

	public int fragmentLength() {
		return text.length();
	}
	@Override
	public int toVisualOffset(int actualRelativeToFragmentStart) {
	    //offset is absolute relative to enclosing object already 
	    return actualRelativeToFragmentStart;
	}
}
