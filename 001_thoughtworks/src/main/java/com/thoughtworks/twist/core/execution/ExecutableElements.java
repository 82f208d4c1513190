/*
 * Collects a scenario's executable tables and lists, in the order the scenario visits them, by
 * walking it once with a processor that ignores every other kind of element. nextLine steps
 * through the lines of the current element. When that element runs out, it moves on to the next
 * collected element and asks it for index -1. Past the last element it hands back
 * ExecutableLineWithElement.NONE through ExecutableElement.NONE, which marks the end.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.ExecutableLineWithElement;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;

import java.util.ArrayList;
import java.util.List;

public class ExecutableElements {

	private List<ExecutableElement> elements;

	/**
	 * The list is built once here, so changes made to the scenario later are not seen.
	 */
	public ExecutableElements(Scenario scenario) {
		this.elements = collectExecutableElements(scenario);
	}

	private List<ExecutableElement> collectExecutableElements(Scenario scenario) {
		List<ExecutableElement> executableElements = new ArrayList<ExecutableElement>();
		// The order of process callbacks sets the element order that nextLine walks.
		scenario.process(new ExecutableElementCollector(executableElements));
		return executableElements;
	}

	private final class ExecutableElementCollector implements ElementProcessor {
		private final List<ExecutableElement> executableElements;

		private ExecutableElementCollector(List<ExecutableElement> executableElements) {
			this.executableElements = executableElements;
		}

		public void workflowTitle(int offset, WorkflowTitle title) {

		}

		public void word(int offset, Word word) {

		}

		public void whitespace(int offset, Whitespace whitespace) {

		}

		public void tagElement(int offsetAtLine, TagElement tagElement) {

		}

		public void table(int visualOffset, Table table) {
			addOnce(executableElements, table);
		}

		/**
		 * contains uses equals, so an element visited again stays at its first position, and
		 * indexOf in nextExecutableElement keeps finding that single entry.
		 */
		private void addOnce(List<ExecutableElement> executableElements, ExecutableElement element) {
			if (!executableElements.contains(element)) {
				executableElements.add(element);
			}
		}

		public void startScenario(Scenario scenario) {

		}

		public void startAttribute(int offset, Attribute start) {

		}

		public void preconditions(int absoluteLineNumber, PreconditionElement preconditionElement) {

		}

		public void parameter(int offset, Parameter parameter) {

		}

		public void listItem(int offset, ListItem item) {

		}

		public void list(int absoluteLineNumber, com.thoughtworks.twist.core.elements.List list) {
			addOnce(executableElements, list);
		}

		public void headerLine(int offset, Heading heading) {

		}

		public void endAttribute(int offset, Attribute stop) {

		}

		public void comment(int absoluteLineNumber, Comment comment) {

		}

		public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {

		}

		public void listItemExtracted(int offsetAtLine, ListItem listItem) {

		}

		public void nestedExtractConcept(int offsetAtLine, ExtractedListItem extractedListItem) {

		}
	}

	/**
	 * If the element has no line at index, the following element is asked for index -1; for
	 * example, when A has nothing at 3, the result is B.executableLineAt(-1).
	 */
	public ExecutableLineWithElement nextLine(ExecutableElement element, int index) {
		ExecutableLineWithElement nextExecutableLine = element.executableLineAt(index);
		if (nextExecutableLine != ExecutableLineWithElement.NONE) {
			return nextExecutableLine;
		}
		return nextExecutableElement(element).executableLineAt(-1);
	}

	/**
	 * An element that is not in the list gives indexOf -1, so any non-empty list returns its first
	 * element; NONE and the last element both lead to NONE.
	 */
	private ExecutableElement nextExecutableElement(ExecutableElement element) {
		int indexOf = elements.indexOf(element);
		if (element != ExecutableElement.NONE && hasNextElement(indexOf)) {
			return elements.get(indexOf + 1);
		}
		return ExecutableElement.NONE;
	}

	/**
	 * With 3 elements, index 1 has a next element (2 < 3), but index 2 does not (3 < 3 is false).
	 */
	private boolean hasNextElement(int indexOf) {
		if (indexOf + 1 < elements.size()) {
			return true;
		}
		return false;
	}
}
