/*
 * Answers ConceptParser for a concept with no backing file: it never exists and is never valid,
 * its single step is an unresolved item holding the concept text, its title is ":" and its
 * workflow line is 0.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.UnresolvedListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;

import java.util.Arrays;
import java.util.List;

public class ConceptWithoutFile implements ConceptParser {

	private final String extractedConcept;

	public ConceptWithoutFile(String extractedConcept) {
		this.extractedConcept = extractedConcept;
	}

	/**
	 * Arrays.asList returns a fixed-size list, so steps cannot be added or removed.
	 */
	public List<ListItem> getSteps() {
		return Arrays.asList(new ListItem[] { new UnresolvedListItem(
				extractedConcept) });
	}

	public WorkflowTitle getWorkflowTitle() {
		return new WorkflowTitle(":");
	}

	public int getLineNumberOfWorkflow() {
		return 0;
	}

	public boolean isValid() {
		return false;
	}

	public ExtractedListItem conceptInMetadata() {
		return new ExtractedListItem(extractedConcept);
	}

	public boolean exists() {
		return false;
	}

	public String newLine() {
		return NEW_LINE;
	}
}
