/*
 * Accepts a file only when it is an existing regular file whose path ends in ".scn" and whose
 * parsed scenario has tags that match the tag expression. The cheap file check runs first, so only
 * scenario files are parsed.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.tag.Tags;

import java.io.File;
import java.io.FileFilter;

public class TagFileFilter implements FileFilter {

	private final ScenarioParser parser;
	private final String tagFilter;

	public TagFileFilter(String tagFilter, ScenarioParser parser) {
		this.parser = parser;
		this.tagFilter = tagFilter;
	}

	public boolean accept(File pathname) {
		if (isScenario(pathname) && hasTags(pathname)) {
			return true;
		}
		return false;
	}

	private boolean hasTags(File pathname) {
		return new Tags(parser.parse(pathname, new ExtractedConceptCoreProvider(pathname)))
				.matchesExpression(tagFilter);
	}

	private boolean isScenario(File pathname) {
		// The suffix check is case-sensitive, so "a.SCN" is rejected.
		if (pathname.isFile() && pathname.getAbsolutePath().endsWith(".scn")) {
			return true;
		}
		return false;
	}
}
