/*
 * Holds one metadata line parsed from text, as an invisible element that hands most editing,
 * display and processing work on to the next element in the chain. The constructor parses the
 * insertion text into a Metadata line. getProperty and saveProperty go through the line stored at
 * index 0, and a save clears the cache so derived text is rebuilt. The element adds no characters
 * and does no validation of its own. Fragments, widget strings and splitting are refused with
 * UnsupportedOperationException.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.Metadata;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.parser.MetadataParser;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.List;

public class MetadataElement extends InvisibleElement<Metadata> {
	/**
	 * Marker text for metadata; the shorter constructor parses just this text to build the initial
	 * Metadata line.
	 */
	final static public String MARKUP = "Metadata:";

	public MetadataElement(int elementStartLineNumber, String insertion, NewLine newLine) {
		super(elementStartLineNumber, newLine);
		MetadataParser metadataParser = new MetadataParser();
		// The line goes at the element-relative index of the start line, and findMetadata relies
		// on it being the first stored line.
		addLine(toIndexInElement(elementStartLineNumber), new Metadata(metadataParser.parse(insertion)));
	}

	public MetadataElement(int elementStartLineNumber, NewLine newLine) {
		this(elementStartLineNumber, MARKUP, newLine);
	}

	@Override
	public void insertAtActualLine(Head head, int atLine, String stringAtLine, ElementBuilder elementBuilder) {
		elementBuilder.build(head, this, atLine, stringAtLine, newLine);
	}

	@Override
	protected void merge(Element nextElement) {
		// Merging does not combine lines with the other element; it just links that element as the
		// one after this.
		then(nextElement);
	}

	@Override
	protected void mergeNextElement() {
		merge(next);
	}

	@Override
	protected Line parse(String withParameters) {
		return new Metadata(withParameters);
	}

	@Override
	public void process(int lineNumber, int letterCount, ElementProcessor visitor) {
		// Only lines after the metadata line are passed on, so a processor never sees the metadata
		// line itself.
		if (lineNumber > elementActualStartLineNumber)
			next.process(lineNumber, letterCount, visitor);
	}

	@Override
	protected int totalElementCharacterCount() {
		// Zero, because the metadata line is not part of the counted characters.
		return 0;
	}

	@Override
	protected void validateElement(RuntimeLanguage runtime, ValidationModel vm, ValidationListener l, int actualOffset) {
	}

	@Override
	public String visualText() {
		// Nothing of its own is shown; the visible text is whatever the following element shows.
		return next.visualText();
	}
	public String getProperty(String key) {
		Metadata metaLine = findMetadata();
		return metaLine.getProperty(key);
	}
	private Metadata findMetadata() {
		// The cast assumes the first stored line is the Metadata added by the constructor.
		return (Metadata) this.lines.get(0);
	}
	public void saveProperty(String key, String str) {
		Metadata metaLine = findMetadata();
		metaLine.saveProperty(key, str);
		// Cleared after the write so cached text made from the old property value is not reused.
		invalidateCache();
	}
	@Override
	public List<Metadata> fragments() {
		throw new UnsupportedOperationException();
	}
	@Override
	public List<String> widgetStrings() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected Element split(int relativeOffset, List<Line> rhsLines) {
		throw new UnsupportedOperationException();
	}
}
