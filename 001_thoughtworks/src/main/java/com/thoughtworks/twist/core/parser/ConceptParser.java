/*
 * Defines what can be asked of a concept: its steps, its workflow title and line, whether it is
 * valid, its metadata concept, whether it exists, and its line delimiter. The nested factory
 * chooses the implementation: a file-backed ConceptParserWithFile when the file exists, otherwise
 * a ConceptWithoutFile built from the concept string.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.util.List;

public interface ConceptParser {
	String CONCEPT = "Concept";

	List<ListItem> getSteps();

	WorkflowTitle getWorkflowTitle();

	int getLineNumberOfWorkflow();

	boolean isValid();

	ExtractedListItem conceptInMetadata();

	boolean exists();

	static final String NEW_LINE = "\n";

	public static class ConceptParserFactory {
        /**
         * Reads the whole file text when the file exists; the concept argument is used only when
         * the file is missing.
         */
        public static ConceptParser getConceptParserFor(File file, ParameterLookup lookup, String concept){
            if (file.exists()) {
                return new ConceptParserWithFile(FileUtils.readText(file), lookup);
            } else {
                return new ConceptWithoutFile(concept);
            }
        }

        /**
         * Uses the file name as the concept text, with a fresh DefaultParameterLookup.
         */
        public static ConceptParser getConceptParserFor(File file){
            return getConceptParserFor(file, new DefaultParameterLookup(), file.getName());
        }

        public static ConceptParser getConceptParser(String conceptText){
            return new ConceptParserWithFile(conceptText);
        }
        public static ConceptParser getConceptParser(String conceptText, ParameterLookup lookup){
            return new ConceptParserWithFile(conceptText, lookup);
        }
        
    }
	
	String newLine();
}
