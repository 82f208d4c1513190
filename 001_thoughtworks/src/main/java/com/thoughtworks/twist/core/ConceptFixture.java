/*
 * Builds Concept objects for tests from lines of text. They are named NoName unless a name is
 * given and are joined with a \n delimiter.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.Arrays;
import java.util.Iterator;

public class ConceptFixture {
	public static Concept concept(String... conceptText) {
		return conceptWithName("NoName", conceptText);
	}

	public static Concept conceptWithName(String conceptName, String... conceptText) {
		return createConcept(conceptName, NewLine.lineDelimiter(nl()), conceptText);
	}

	private static String nl() {
		return "\n";
	}

	private static Concept createConcept(String scenarioName, NewLine lineDelimiter, String... lines) {
		Concept concept = new Concept(scenarioName, lineDelimiter);
		String text = "";
		// Lines are joined with the delimiter between them but not after the last, so ("a", "b")
		// gives "a\nb".
		Iterator<String> iter = Arrays.asList(lines).iterator();
		while (iter.hasNext()) {
			String line = iter.next();
			text += line;
			if (iter.hasNext())
				text += lineDelimiter.text();
		}
		// With no lines, or only empty ones, the concept keeps just its name.
		if (!StringUtils.isEmpty(text))
			concept.replaceMarkupTextRange(0, 0, text, ExtractedConceptsProvider.NONE);
		return concept;
	}
}
