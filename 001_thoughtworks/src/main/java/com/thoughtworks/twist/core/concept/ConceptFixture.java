/*
 * Test helper that builds Concept objects from text lines, which are joined with "\n" and inserted
 * at offset 0 of a new scenario with no extracted concepts.
 */
package com.thoughtworks.twist.core.concept;

import com.thoughtworks.twist.core.ExtractedConceptsProvider;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.Arrays;
import java.util.Iterator;

public class ConceptFixture {

	public static Concept concept(String... lines) {
		return conceptWithName("NoName", lines);
	}

	public static Concept conceptWithName(String name, String... lines) {
		return createConcept(name, NewLine.lineDelimiter(nl()), lines);
	}
	
	private static String nl() {
		return "\n";
	}

	private static Concept createConcept(String scenarioName, NewLine lineDelimiter, String... lines) {
		Concept concept = new Concept(scenarioName,lineDelimiter);
		String s = "";
		Iterator<String> itr = Arrays.asList(lines).iterator();
		while(itr.hasNext()) {
			String line = itr.next();
			s += line;
			// The delimiter goes only between lines, so ("a", "b") gives "a\nb" with no trailing
			// newline.
			if (itr.hasNext()) {
				s += lineDelimiter.text();
			}
		}
		// The insert is skipped when StringUtils.isEmpty reports the joined text empty, for
		// example when no lines are given.
		if (!StringUtils.isEmpty(s)) {
			concept.replaceMarkupTextRange(0, 0, s, ExtractedConceptsProvider.NONE);
		}
		return concept;
	}
}
