/*
 * Checks the rows of a verification table against the objects returned by the invocation just
 * before the table. Visiting the table pops that result from the ExecutionContext, copies its
 * items into cache and reads the header row. Each row is then run through the context. Row 0 is
 * the header and is skipped; data row n is compared with cache item n-1. Field columns are
 * compared as text, and assertion columns are checked by invoking methods on a fixture instance
 * that wraps the item. Once the listener holds any failure or exception, the remaining rows are
 * not checked.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioElementVisitor;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Instance;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.TableHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.AssertionFailedError;

public class RowFixtureExecutionVisitor implements ScenarioElementVisitor<TableRow> {

	/**
	 * Items of the iterable in iteration order, indexed by data row minus one.
	 */
	private List<Object> cache = new ArrayList();
	private final ExecutionContext executionContext;
	private Iterable<?> iterable;
	private TestListener listener;
	private Language language;
	private FixtureFactory fixtureFactory;
	/**
	 * 0 means the next row is the header; it advances only for the header and for rows that were
	 * fully checked.
	 */
	public int rowIndex = 0;
	TableHeader header;

	public RowFixtureExecutionVisitor(TestListener listener, Language language,
			FixtureFactory fixtureFactory, ExecutionContext executionContext) {
		this.listener = listener;
		this.language = language;
		this.fixtureFactory = fixtureFactory;
		this.executionContext = executionContext;
	}

	public void visit(ScenarioElement<TableRow> container) {
		if (executionContext.lastInvocationReturnsIterable()) {
			// The returned iterable is consumed once here, so later rows read only the cached
			// copy.
			iterable = (Iterable<?>) executionContext.pop().returnValue();
			populateActualValuesTable(iterable);
			this.header = new TableHeader(((Table) container).getHeaderRow());
		} else {
			throw new IllegalStateException(
					"Verification table should follow a list item that returns an iterable");
		}
	}

	public void visit(TableRow row) {
		executionContext.run(row, runnable(row));
	}

	private Runnable runnable(final TableRow row) {
		return new Runnable() {
			public void run() {
				execute(row);
			}
		};
	}

	private void execute(TableRow row) {
		if (rowIndex == 0) {
			rowIndex++;
			return;
		}
		if (!listener.passed())
			return;
		validateNumberOfRows(row);
		// The row count check fails when the counts differ, so this return keeps cache.get from
		// running past the end of a shorter result.
		if (!listener.passed())
			return;
		Object domainObject = cache.get(rowIndex - 1);
		checkValues(row, getFields(domainObject));
		checkMethods(row, fixtureFactory.instance(domainObject));
		rowIndex++;
	}

	private void populateActualValuesTable(Iterable<?> iterable) {
		// The cache is filled only while it is empty; a second table visit on the same visitor
		// throws, so each instance serves one table.
		if (cache.isEmpty()) {
			for (Object object : iterable) {
				cache.add(object);
			}
		} else
			throw new RuntimeException("Fixture does not implement Iterable");
	}

	private void validateNumberOfRows(TableRow row) {
		// A row without a parent table has nothing to count against.
		if (row.getParent() == null)
			return;
		// For example, a table of 4 rows holds 3 expected items; if the iterable yielded 2, the
		// message reads "Expected a table with: <3> rows but Got: <2>".
		int numberOfRowExcludingHeader = row.getParent().size() - 1;
		int numberOfRowsReturned = cache.size();
		if (numberOfRowExcludingHeader != numberOfRowsReturned) {
			String message = "Expected a table with: <" + numberOfRowExcludingHeader
					+ "> rows but Got: <" + numberOfRowsReturned + ">";
            // The failure is reported at the line of the first cell of the last entry in the list
            // just before the table, that is, where the iterable came from. The cast requires that
            // element to be a List.
            com.thoughtworks.tide.core.List previousElement = (com.thoughtworks.tide.core.List) ((Scenario) row.getParent().getParent())
                    .elementBefore((Table) row.getParent());
			listener.fail(new Failure(message,
                    "Row Fixture", "The values of the field don't match.",
                    row, new AssertionFailedError(message), 0), "", previousElement.last().first().getLine());
		}
	}

	protected HashMap<String, Object> getFields(Object domainObject) {
		HashMap<String, Object> map = new HashMap();
		Instance instance = fixtureFactory.instance(domainObject);
		for (String field : header.fields()) {
			// Each header text becomes an identifier through the language, and that identifier is
			// evaluated on the item.
			map.put(field, instance.evaluate(language.toIdentifier(field)));
		}
		return map;
	}

	protected void checkValues(TableRow tableRow,
			HashMap<String, Object> fields) {
		for (String field : header.fields()) {
			Object actual = fields.get(field);
			int indexOfColumn = header.indexOfColumn(field);
			 String expected = tableRow.columnAt(indexOfColumn);
			 if (actual == null){
				 // A null value is compared as the text "null", so a cell reading null matches it.
				 actual = "null";
			 }
            // Compared through toString(): an Integer 5 matches the cell "5" but not "05", which
            // fails with "Expected: <05> but Got: <5>" at the line of that cell.
            if (!actual.toString().equals(expected)) {
				String message = "Expected: <" + expected + "> but Got: <" + actual + ">";
                listener.fail(new Failure(message,
						"Row Fixture", "The values of the field don't match.",
						tableRow, new AssertionFailedError(message), indexOfColumn), "",
                        tableRow.getChildAt(indexOfColumn).getLine());
			}
		}
		// Called once per row after all fields, whether or not any field failed.
		listener.pass();
	}

	void checkMethods(TableRow tableRow, Instance instance) {
		for (String assertionColumn : header.assertionColumns()) {
			Object expectedValue = tableRow.columnAt(header
					.indexOfAssertionColumn(assertionColumn));
			// checkInvocation reports to the listener itself; its result is not examined here.
			instance.checkInvocation(
					expectedValue, language.toIdentifier(assertionColumn),
					language.converter(), listener);
		}
	}

	public void visit(Content content) {
	}

	public void visit(FixtureContainer config) {
	}
}
