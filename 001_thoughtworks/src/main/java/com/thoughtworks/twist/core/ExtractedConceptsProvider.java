/*
 * Contract for finding extracted concepts: the lines of a concept, its fixtures, the concept's
 * metadata item and every concept for a language. NONE is an implementation that finds nothing.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.concept.ConceptsAggregator;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.List;

public interface ExtractedConceptsProvider {

	/**
	 * Every list method returns a new empty ArrayList, so a caller can add to it. coneptInMetadata
	 * does not return null; it wraps the given name in a new ExtractedListItem.
	 */
	public static final ExtractedConceptsProvider NONE = new ExtractedConceptsProvider() {
		@Override
		public List<ListItem> extractedLines(String extractedConcept) {
			return new ArrayList<ListItem>();
		}
		
		@Override
		public List<Fixture> fixtures(String extractedFixture) {
			return new ArrayList<Fixture>();
		}

		@Override
		public List<ExtractedListItem> allExtractedConcepts(Language language) {
			return new ArrayList<ExtractedListItem>();
		}

		@Override
		public List<ListItem> extractedLines(String concept, ParameterLookup parameterLookup, ConceptsAggregator conceptsAggregator) {
			return new ArrayList<ListItem>();
		}

		@Override
		public ExtractedListItem coneptInMetadata(String extractedConcept) {
			return new ExtractedListItem(extractedConcept);
		}

	};

	List<ListItem> extractedLines(String extractedConcept);

	List<Fixture> fixtures(String anyString);
	
	List<ExtractedListItem> allExtractedConcepts(Language language);

	/**
	 * Overload that also receives a parameter lookup and a concepts aggregator along with the
	 * concept text.
	 */
	List<ListItem> extractedLines(String concept, ParameterLookup parameterLookup, ConceptsAggregator aggregator);

	ExtractedListItem coneptInMetadata(String extractedConcept);

}
