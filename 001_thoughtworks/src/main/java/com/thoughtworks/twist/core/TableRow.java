/*
 * Holds one data line of a table as a Sentence parsed by TableRowParser from markup like
 * "|1|10.5|", and exposes its TableCell fragments by position. Running a row walks its cells in
 * order and passes each to TableHeader.executeRow with its index, so cell i is driven by header
 * column i. Each edit (setText, addColumn, removeColumn, reorderColumns) takes the current cell
 * list, changes it, rebuilds the pipe-delimited markup and parses it into a new sentence. An
 * exception in one cell is logged and the remaining cells still run.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.fragments.TableCell;
import com.thoughtworks.twist.core.parser.TableRowParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;

import org.slf4j.Logger;

public class TableRow implements ExecutableLine, Line {

	private static final Logger LOG = Loggers.EXECUTION;

	private static final long serialVersionUID = -7737860295178674462L;

	/**
	 * The row's only state; equals, hashCode, toString and every edit go through it.
	 */
	private Sentence sentence;

	public TableRow(String row) {
		this.sentence = parse(row);
	}

	public TableRow(String[] values) {
		this(createRow(values));
	}

	/**
	 * ["a", "b"] becomes "|a|b|"; the do-while reads values[0] before any length check, so an
	 * empty array throws ArrayIndexOutOfBoundsException.
	 */
	private static String createRow(String[] values) {
		String row = "|";
		int i = 0;
		do {
			row += values[i] + "|";
			i++;
		} while (i < values.length);
		return row;
	}

	private Sentence parse(String row) {
		return new TableRowParser().parse(row);
	}

	public int actualOffset(int visualOffset) {
		throw new UnsupportedOperationException(
				"Need not do this for table rows.");
	}

	public void execute(ExecutionParams params, TestListener listener,
			int rowIndex, ExecutionState state) {
		execute(params.header(), params.runtime(), listener, rowIndex, state);
	}

	/**
	 * Neither exception type reaches the caller: ExecutionFailedException is dropped silently, and
	 * any other RuntimeException is logged as an error along with the row markup.
	 */
	public void execute(TableHeader header, RuntimeLanguage runtime,
			TestListener listener, int rowIndex, ExecutionState executionState) {
		try {
			doExecuteRow(header, runtime, listener, rowIndex, executionState);
		} catch (ExecutionFailedException e) {
		} catch (RuntimeException e) {
			Loggers.EXECUTION.error("Found exception while executing a row "
					+ this, e);
		}
	}

	/**
	 * The header has already reported a failing cell to the listener before rethrowing, so the
	 * catch here only logs at debug level and moves on to the next index.
	 */
	protected void doExecuteRow(TableHeader header, RuntimeLanguage runtime,
			TestListener listener, int rowIndex, ExecutionState executionState) {
		int index = 0;
		for (String cell : cellText()) {
			try {
				header.executeRow(rowIndex, index++, cell, runtime, listener,
						executionState);
			} catch (RuntimeException e) {
				LOG.debug("Swallowed Exception while executing cell:" + cell
						+ " to proceed execuitng remaining cells");
				LOG.debug(String.valueOf(e.getCause()));
			}
		}
	}

	/**
	 * text() is always empty, so this is always 0.
	 */
	public int length() {
		return text().length();
	}

	public int markupLength() {
		return markupText().length();
	}

	public String markupText() {
		return cellText(cells());
	}

	/**
	 * Cells "1" and "x" give "|1|x|"; an empty list gives "|".
	 */
	private String cellText(java.util.List<TableCell> cells) {
		String markupText = "|";
		for (TableCell cell : cells)
			markupText += cell.markupText() + "|";
		return markupText;
	}

	public String text() {
		return "";
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	public int visualOffset(int actualOffset) {
		throw new UnsupportedOperationException(
				"Need not do this for table rows.");
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((sentence == null) ? 0 : sentence.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TableRow other = (TableRow) obj;
		if (sentence == null) {
			if (other.sentence != null)
				return false;
		} else if (!sentence.equals(other.sentence))
			return false;
		return true;
	}

	public void open(NavigateToAction navigateToAction,
			RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
	}

	/**
	 * Maps the header column text to the method to open: "total?" goes to toMethodName("total")
	 * with no parameters, and any other column goes to its setter with one parameter.
	 */
	public void open(NavigateToAction navigateToAction, Language language,
			Fixture fixture, String headerText) {
		String columnText = headerText;
		StaticParameter[] parameters;
		if (columnText.trim().endsWith(TableHeader.VERIFICATION_COLUMN_DELIMITER)) {
			columnText = language.toMethodName(columnText.substring(0,
					columnText.length() - TableHeader.VERIFICATION_COLUMN_DELIMITER
							.length()));
			parameters = new StaticParameter[0];
		} else {
			columnText = language.setterName(columnText);
			parameters = new StaticParameter[] { new StaticParameter("") };
		}
		navigateToAction.openMethod(new MethodReference(columnText,
				new SimpleNameClassReference(language.toClassName(fixture
						.fixtureName())), parameters));
	}

	@Override
	public String toString() {
		return sentence.markupText();
	}

	/**
	 * Markup of each cell, in column order; these strings are the cellValue passed to the header
	 * at execution.
	 */
	public java.util.List<String> cellText() {
		java.util.List<String> cells = new ArrayList<String>();
		for (TableCell tableCell : cells())
			cells.add(tableCell.markupText());
		return cells;
	}

	public java.util.List<TableCell> cells() {
		return sentence.collect(TableCell.class);
	}

	public String getTextAt(int columnIndex) {
		return getCellAt(columnIndex).markupText();
	}

	private TableCell getCellAt(int columnIndex) {
		return cells().get(columnIndex);
	}

	/**
	 * Adds up the markup length of every fragment before the index-th TableCell, then adds one for
	 * the leading pipe. Index 0 returns 1, and an index past the last cell returns the full
	 * fragment length plus one.
	 */
	public int offsetTill(int index) {
		java.util.List<Fragment> fragments = sentence.collect(Fragment.class);
		int offset = 0;
		int currentCellIndex = 0;
		for (Fragment fragment : fragments) {
			if (currentCellIndex == index)
				return offset + "|".length();
			if (fragment instanceof TableCell) {
				currentCellIndex++;
			}
			offset += fragment.markupLength();
		}
		return offset + "|".length();
	}

	public void assist(Fixtures fixtures, int columnNumber,
			QuickAssistAction action, RuntimeLanguage runtime,
			ValidationModel validationModel) {
	}

	public void showCompletionOptions(Scenarios scenarios,
			ContentAssistAction action, Fixtures fixtures,
			ValidationModel validationModel, VisualOffset visualOffset) {
	}

	public void rename(int actualOffset, int originalActualOffset,
			RenameAction renameAction, Language language,
			RephrasedSentence parameter) {
	}

	/**
	 * Reparses the rebuilt markup, so the row always holds a freshly parsed sentence that matches
	 * the cell list.
	 */
	private void replaceCells(java.util.List<TableCell> cells) {
		sentence = parse(cellText(cells));
	}

	public void removeColumn(int columnIndex) {
		final java.util.List<TableCell> cells = cells();
		cells.remove(columnIndex);
		replaceCells(cells);
	}

	/**
	 * columns=3 gives "||||", three empty cells; 0 gives "|".
	 */
	public static String blankRow(int columns) {
		StringBuilder rowText = new StringBuilder("|");
		for (int i = 0; i < columns; i++) {
			rowText.append("|");
		}
		return rowText.toString();
	}

	public static TableRow blankTableRow(int columns) {
		return new TableRow(blankRow(columns));
	}

	/**
	 * Takes the index list returned by TableHeader.reorderColumns: [2, 0] on cells [a, b, c]
	 * leaves [c, a], and cells not listed are dropped.
	 */
	public void reorderColumns(java.util.List<Integer> newIndexes) {
		java.util.List<TableCell> oldOrder = cells();
		java.util.List<TableCell> newOrder = new ArrayList<TableCell>();
		for (Integer index : newIndexes) {
			newOrder.add(oldOrder.get(index));
		}
		replaceCells(newOrder);
	}

	/**
	 * Copies by reparsing the markup, so the copy gets its own sentence.
	 */
	public TableRow makeCopy() {
		return new TableRow(new String(sentence.markupText()));
	}

	/**
	 * columnIndex must be an existing cell; the cell is replaced with a new TableCell built from
	 * cellValue.
	 */
	public void setText(int columnIndex, String cellValue) {
		final java.util.List<TableCell> cells = cells();
		cells.set(columnIndex, new TableCell(cellValue));
		replaceCells(cells);
	}

	public String implementableText(int offset) {
		return "";
	}

	/**
	 * columnIndex may equal the cell count, which appends, following List.add.
	 */
	public void addColumn(int columnIndex, String defaultValue) {
		final java.util.List<TableCell> cells = cells();
		cells.add(columnIndex, new TableCell(defaultValue));
		replaceCells(cells);
	}
}
