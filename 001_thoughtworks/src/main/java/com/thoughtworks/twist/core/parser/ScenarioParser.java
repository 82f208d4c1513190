/*
 * Builds a Scenario from text or a file. The line delimiter is detected from the text, Paragraph
 * splits the text into lines, each line is inserted in order, and extracted concepts are resolved
 * last. File input uses the absolute path as the scenario id, text input uses "NoName", and
 * overloads without a provider pass ExtractedConceptsProvider.NONE.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.ExtractedConceptsProvider;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.Paragraph;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;

public class ScenarioParser {

	public Scenario parse(String text, ExtractedConceptsProvider conceptProvider) {
		return parse(text, "NoName", conceptProvider);
	}

	public Scenario parse(File file, ExtractedConceptsProvider conceptProvider) {
		String text = FileUtils.readText(file, "UTF-8");
		return parse(text, file.getAbsolutePath(), conceptProvider);
	}

	public Scenario parse(String text) {
		return parse(text, "NoName", ExtractedConceptsProvider.NONE);
	}

	public Scenario parse(File file) {
		String text = FileUtils.readText(file, "UTF-8");
		return parse(text, file.getAbsolutePath(), ExtractedConceptsProvider.NONE);
	}

	private Scenario parse(String text, String id, ExtractedConceptsProvider conceptProvider) {
		NewLine delimiter = NewLine.lineDelimiter(text);
		Scenario scenario = new Scenario(id, delimiter);

		int index = 0;
		Paragraph paragraph = new Paragraph(text, delimiter);

		for (String line : paragraph.split()) {
			// index++ keeps lines in source order, placing line n at position n.
			scenario.insert(index++, line);
		}

		scenario.resolveExtractedConcepts(conceptProvider);
		return scenario;
	}

}
