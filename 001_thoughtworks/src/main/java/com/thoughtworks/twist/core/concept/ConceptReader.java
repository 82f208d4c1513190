/*
 * Reads a concept file and returns an ExtractedListItem whose text is the Concept property of the
 * first-line metadata, paired with the file's line delimiter.
 */
package com.thoughtworks.twist.core.concept;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.elements.MetadataElement;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ConceptReader {
	public static final String CONCEPT = "Concept";
	private final File conceptFile;
	
	public ConceptReader(File file) {
		this.conceptFile = file;
	}
	
	public ExtractedListItem getConcept() {
		try {
			String[] readLines = FileUtils.readLines(conceptFile);
			// The file is read a second time as whole text so NewLine can detect which delimiter
			// it uses.
			NewLine newLine = NewLine.lineDelimiter(FileUtils.readText(conceptFile));
			return new ExtractedListItem(new MetadataElement(0, readLines[0], newLine).getProperty(CONCEPT), newLine.toString());
		} catch (IOException e) {
			// On an IOException the trace is printed and null is returned, so callers must handle
			// null.
			e.printStackTrace();
		}
		return null;
	}
}
