/*
 * Answers ConceptParser queries from a Scenario parsed once, in the constructor. Steps come from
 * the first List element, the title from the first WorkflowTitle line, and the metadata concept
 * from the Concept property. Validity requires exactly one List and no Table.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConceptParserWithFile implements ConceptParser {
	
	private Scenario scenario;

	private String newLine = NEW_LINE;

	public ConceptParserWithFile(String lines) {
		this(lines, new DefaultParameterLookup());
	}

	
	public ConceptParserWithFile(String lines, ParameterLookup lookup) {
		scenario = new ScenarioParser().parse(lines);
		// Selects data-table row -1 with the given lookup before any query runs.
		scenario.selectDataTableRow(-1, lookup);
		// Replaces the initial NEW_LINE with the delimiter detected in the text; newLine() returns
		// this value.
		newLine = NewLine.lineDelimiter(lines).text();
		
	}

	public ConceptParserWithFile(File file) {
		this(file, new DefaultParameterLookup());
	}

    public ConceptParserWithFile(File file, ParameterLookup lookup) {
        this(FileUtils.readText(file), lookup);
    }

    public List<ListItem> getSteps() {
		List<com.thoughtworks.twist.core.elements.List> collect = scenario.collect(com.thoughtworks.twist.core.elements.List.class);
		// With no List element there are no steps, so a fresh empty list is returned rather than
		// calling get(0).
		if (collect.isEmpty()) {
			return new ArrayList<ListItem>();
		}
		return collect.get(0).collectLines(ListItem.class);
	}

	public WorkflowTitle getWorkflowTitle() {
		List<WorkflowTitle> collectLines = scenario
				.collectLines(WorkflowTitle.class);
		// Without a WorkflowTitle line, a title built from ":" is returned, the same title
		// ConceptWithoutFile gives.
		if (collectLines.isEmpty()) {
			return new WorkflowTitle(":");
		}
		return collectLines.get(0);
	}

	public int getLineNumberOfWorkflow() {
		List<com.thoughtworks.twist.core.elements.List> collect = scenario.collect(com.thoughtworks.twist.core.elements.List.class);
		// Requires at least one List element, because get(0) is called unchecked. The List's start
		// line is mapped to a visual offset and back to a visual line, and 1 is added to the
		// result.
		int visualOffset = scenario.visualOffsetAtVisualLine(collect.get(0)
				.actualStartLineNumber());
		return scenario.visualLineAtVisualOffset(visualOffset) + 1;
	}

	public boolean isValid() {
		List<com.thoughtworks.twist.core.elements.List> collect = scenario.collect(com.thoughtworks.twist.core.elements.List.class);
		// Both zero Lists and two or more Lists make the concept invalid.
		if (collect.size() != 1) {
			return false;
		}
		List<Table> tables = scenario.collect(Table.class);
		if (!tables.isEmpty()) {
			return false;
		}
		return true;
	}

	public ExtractedListItem conceptInMetadata() {
		// Requires a metadata element named Concept; its Concept property becomes the extracted
		// list item.
		return new ExtractedListItem(scenario.findMetadataElement(CONCEPT)
				.getProperty(CONCEPT));
	}

	public boolean exists() {
		return true;
	}
	
	public String newLine() {
		return newLine;
	}

}
