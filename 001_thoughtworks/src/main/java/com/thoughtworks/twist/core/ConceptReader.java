/*
 * Reads a concept file into an ExtractedListItem. The text comes from the Concept property of the
 * first line, and the delimiter is detected from the whole file. On IOException it prints the
 * trace and returns null.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.MetadataElement;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ConceptReader {

	public static final String CONCEPT = "Concept";
	private final File conceptFile;

	public ConceptReader(File file) {
		conceptFile = file;
	}

	public ExtractedListItem getConcept() {
		try {
			String[] readLines = FileUtils.readLines(conceptFile);
			NewLine newLine = NewLine.lineDelimiter(FileUtils.readText(conceptFile));
			return new ExtractedListItem(new MetadataElement(0, readLines[0], newLine).getProperty(CONCEPT), newLine.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
