/*
 * Turns a line starting with "|" into a table. After splitting an enclosing element if needed, it
 * either supplies the header for a following Table that lacks one or inserts a new Table built
 * from the line.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.elements.TableHeader;

public class TableBuilder extends AbstractElementBuilder {
	public void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine) {
		if (shouldSplitElementBeforeInsert(previousElement, lineNumber)) {
			split(head, previousElement, lineNumber, insertion);
		} else {
			insertRow(previousElement, lineNumber, insertion, newLine);
		}
	}

	private void insertRow(Element element, int lineNumber, String insertion, NewLine newLine) {
		if (shouldMerge(element, insertion)) {
			mergeTableRow((Table) element.next(), insertion);
		} else {
			insertTable(element, lineNumber, insertion, newLine);
		}
	}

	private boolean shouldMerge(Element element, String insertion) {
		// Merging needs all three conditions: a Table directly after previousElement, a line that
		// TableHeader recognises as a header, and no header yet on that table. In any other case a
		// new Table is created, so a non-header line before an existing table starts its own
		// table.
		if (element.next() instanceof Table && TableHeader.isTableHeader(insertion) && doesNotHaveHeader((Table) element.next())) {
			return true;
		}
		return false;
	}

	private boolean doesNotHaveHeader(Table table) {
		return !table.hasHeader();
	}

	private void mergeTableRow(Table next, String insertion) {
		next.setHeader(TableHeader.fromString(insertion));
	}

	private void insertTable(Element element, int lineNumber, String insertion, NewLine newLine) {
		element.insertAfter(new Table(lineNumber, TableHeader.fromString(insertion), newLine));
	}

	protected boolean matches(String insertion, int lineNumber) {
		return insertion.startsWith("|");
	}
}
