/*
 * Finds extracted concept files in an ExtractedConcepts folder and builds concept parsers for
 * them. The folder sits under the parent of the scenario file's directory, or under the working
 * directory when that parent cannot be found. A single concept gets a parser for a .cpt file whose
 * name comes from its words, while the listing method builds one parser per entry in the folder.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.concept.DefaultExtractedConceptProvider;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.java.LowerCamelCaseOperation;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.parser.ConceptParser;
import com.thoughtworks.twist.core.parser.MethodNameParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ExtractedConceptCoreProvider extends DefaultExtractedConceptProvider {
	private static final String EXTRACTED_CONCEPTS_FOLDER = "/ExtractedConcepts/";

	private final String conceptsFolderParent;
	
	public ExtractedConceptCoreProvider() {
		conceptsFolderParent = ".";
	}
	
	/**
	 * Example: for /proj/scenarios/a.scn the parent of scenarios is /proj, so concepts are read
	 * from /proj/ExtractedConcepts/. A file without a grandparent directory falls back to ".".
	 */
	public ExtractedConceptCoreProvider(File scenarioFile) {
		if (scenarioFile.getParentFile() != null && scenarioFile.getParentFile().getParentFile() != null) {
			File scenariosFolder = scenarioFile.getParentFile();
			conceptsFolderParent = scenariosFolder.getParentFile().getAbsolutePath();
		} else {
			conceptsFolderParent = ".";
		}
	}
	
	@Override
	protected ConceptParser getConceptParser(String extractedConcept, ParameterLookup parameterLookup) {
		MethodNameParser methodNameParser = new MethodNameParser();
		List<Word> words = methodNameParser.parse(extractedConcept)
											.collect(Word.class);
		LowerCamelCaseOperation lowerCamelCaseOperation = new LowerCamelCaseOperation();
		StringBuilder fileName = new StringBuilder();
		
		// Each word is lower-camel-cased and the results are joined with no separator, in the
		// order the words appear in the concept.
		for (Word word : words) {
			fileName.append(lowerCamelCaseOperation.transform(word.markupText()));
		}
		
		File file = new File(conceptsFolderParent + EXTRACTED_CONCEPTS_FOLDER + fileName
				+ ".cpt");

		return ConceptParser.ConceptParserFactory.getConceptParserFor(file, parameterLookup, extractedConcept);
	}

	@Override
	protected List<ConceptParser> getExtractedConceptsFiles() {
		// File.listFiles returns null when the folder is missing or is not a directory, and an
		// empty list is returned in that case.
		File[] listedFiles = new File(conceptsFolderParent + EXTRACTED_CONCEPTS_FOLDER).listFiles();
		if (listedFiles == null) {
			return new ArrayList<ConceptParser>();
		}
		List<File> extractedConceptsFiles = Arrays.asList(listedFiles);
		List<ConceptParser> conceptParsers = new ArrayList<ConceptParser>();
		
		// The listing is not filtered; each entry becomes its own parser.
		for (File file : extractedConceptsFiles) {
			conceptParsers.add(ConceptParser.ConceptParserFactory.getConceptParserFor(file));
		}
		
		return conceptParsers;
	}
}
