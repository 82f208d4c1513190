/*
 * Turns concept files supplied by a subclass into list items. allExtractedConcepts walks every
 * file from getExtractedConceptsFiles and builds one ExtractedListItem per file with
 * ConceptReader. It resolves that item's steps against this provider, using the file's line
 * delimiter. extractedLines finds a concept's file through getFile, parses its steps with
 * ConceptParser, and replaces any nested concept already held by the ConceptsAggregator with a
 * CircularListItem. fixtures parses the same file for the fixtures of its workflow title. In
 * extractedLines and fixtures, a RuntimeException while reading becomes an UnresolvedListItem or
 * an empty fixture list.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.parser.ConceptParser;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public abstract class DefaultExtractedConceptProvider implements
		ExtractedConceptsProvider {

	public java.util.List<ExtractedListItem> allExtractedConcepts(
			Language language) {
		java.util.List<File> extractedConceptsFile = getExtractedConceptsFiles();
		java.util.List<ExtractedListItem> extractedListItems = new ArrayList<ExtractedListItem>();
		for (File file : extractedConceptsFile) {
			// The text is read here only to find its line delimiter, because ConceptReader takes
			// the File itself; a read failure here is not caught, unlike in readFile.
			NewLine newLine = NewLine.lineDelimiter(FileUtils.readText(file));
			ConceptReader reader = new ConceptReader(file);
			ExtractedListItem extractedListItem = reader.getConcept();
			// Passing this lets step resolution call back into this provider for nested concepts.
			extractedListItem.resolveSteps(this, newLine.text());
			extractedListItems.add(extractedListItem);
		}
		return extractedListItems;
	}

	protected abstract java.util.List<File> getExtractedConceptsFiles();

	public java.util.List<ListItem> extractedLines(String extractedConcept) {
		File file = getFile(extractedConcept);
		// The one-argument form starts a new expansion with a default parameter lookup and an
		// aggregator built from null.
		return extractedLinesInFile(extractedConcept, file,
				new DefaultParameterLookup(), new ConceptsAggregator(null));
	}

	private java.util.List<ListItem> extractedLinesInFile(
			String extractedConcept, File file, ParameterLookup parameterLookup,
			ConceptsAggregator aggregator) {
		java.util.List<ListItem> listItems = new ArrayList<ListItem>();
		// If reading fails, listItems already starts with an UnresolvedListItem and lines is
		// empty, so the parser gets an empty string.
		String lines = readFile(extractedConcept, file, listItems);
		ConceptParser conceptParser = new ConceptParser(lines, parameterLookup);
		java.util.List<ListItem> steps = conceptParser.getSteps();
		for (ListItem listItem : steps) {
			// Only nested concepts are checked for cycles; plain steps are added as the parser
			// returned them.
			if (listItem instanceof ExtractedListItem)
				listItem = handleCircularDependency(aggregator, listItems,
						listItem);
			listItems.add(listItem);
		}
		return listItems;
	}

	private ListItem handleCircularDependency(ConceptsAggregator aggregator,
			java.util.List<ListItem> listItems, ListItem createListItem) {
		// A concept already in the aggregator means the expansion has looped back to it.
		if (aggregator.exists(((ExtractedListItem) createListItem))) {
			java.util.List<ExtractedListItem> cycleOfConcepts = aggregator
					.asList();
			// Reversing the aggregator's list and appending the repeated concept gives the cycle;
			// for example, a list [X, Y] with X repeated becomes [Y, X, X].
			Collections.reverse(cycleOfConcepts);
			cycleOfConcepts.add(((ExtractedListItem) createListItem));
			return new CircularListItem(cycleOfConcepts);
		}
		return createListItem;
	}

	private String readFile(String extractedConcept, File file,
			java.util.List<ListItem> listItems) {
		String lines = "";
		try {
			lines = FileUtils.readText(file);
		} catch (RuntimeException e) {
			listItems.add(new UnresolvedListItem(extractedConcept));
		}
		return lines;
	}

	public java.util.List<Fixture> fixtures(String extractedConcept) {
		File file = getFile(extractedConcept);
		return fixturesInFile(file);
	}

	private java.util.List<Fixture> fixturesInFile(File file) {
		String lines = "";
		try {
			lines = FileUtils.readText(file);
		} catch (RuntimeException e) {
			// An unreadable file yields no fixtures instead of an exception.
			return new ArrayList<Fixture>();
		}
		// No parameter lookup is passed here, since only the workflow title is used.
		ConceptParser conceptParser = new ConceptParser(lines);
		WorkflowTitle title = conceptParser.getWorkflowTitle();
		return title.fixtures();
	}

	protected abstract File getFile(String extractedConcept);

	/**
	 * Callers pass their own lookup and aggregator so that cycle detection spans nested levels.
	 */
	public java.util.List<ListItem> extractedLines(String extractedConcept,
			ParameterLookup parameterLookup, ConceptsAggregator aggregator) {
		File file = getFile(extractedConcept);
		return extractedLinesInFile(extractedConcept, file, parameterLookup,
				aggregator);
	}
}
