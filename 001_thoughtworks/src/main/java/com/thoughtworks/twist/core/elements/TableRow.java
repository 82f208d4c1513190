/*
 * Represents one table row as a parsed Sentence whose TableCell fragments hold the cell values,
 * with markup of the form |a|b|. Each structural edit collects the cells, changes that list,
 * rebuilds markup with pipes around each cell and reparses it through replaceCells, so the
 * sentence always reflects the current cells. Execution hands each cell by position to
 * TableHeader.executeRow. The header's add, remove and reorder methods call the matching row
 * methods, so cell i stays under column i.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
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
import com.thoughtworks.twist.core.line.ExecutableLine;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.TableRowParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class TableRow implements ExecutableLine, Line {
    private static final Logger LOG = Loggers.EXECUTION;
    private static final long serialVersionUID = -7737860295178674462L;

    private Sentence sentence;

    public TableRow(String row) {
        // The cell structure comes only from TableRowParser; the raw text is not kept separately.
        this.sentence = parse(row);
    }

    public TableRow(String[] values) {
        this(createRow(values));
    }

    /**
     * Wraps each value in pipes, so {"a", "b"} gives "|a|b|". The do-while reads cellValues[0]
     * before checking the length, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    private static String createRow(String[] cellValues) {
        String row = "|";
        int i = 0;
        do {
            row += cellValues[i] + "|";
            i++;
        }
        while (i < cellValues.length);
        return row;
    }

    private Sentence parse(String row) {
        return new TableRowParser().parse(row);
    }

    public int actualOffset(int visualOffset) {
        throw new UnsupportedOperationException("Need not do this for table rows.");
    }

    public void execute(ExecutionParams params, TestListener listener, int rowIndex, ExecutionState state, int currentLineNumber) {
        // Takes the header and runtime from the execution parameters; currentLineNumber is not
        // used.
        execute(params.header(), params.runtime(), listener, rowIndex, state);
    }

    /**
     * doExecuteRow catches per-cell failures itself, so these handlers see only exceptions raised
     * outside those calls, such as while collecting the cells. ExecutionFailedException is ignored
     * and anything else is logged, so a failing row does not stop the caller.
     */
    public void execute(TableHeader header, RuntimeLanguage runtime, TestListener listener, int rowIndex, ExecutionState executionState) {
        try {
            doExecuteRow(header, runtime, listener, rowIndex, executionState);
        }
        catch (ExecutionFailedException e) {
            // do nothing
        }
        catch (RuntimeException e) {
            Loggers.EXECUTION.error("Found exception while executing a row " + this, e);
        }
    }

    /**
     * The index++ inside the call pairs the n-th cell with the n-th header column. A failing cell
     * is logged at debug level and skipped, and the remaining cells still run. By then
     * TableHeader.executeRow has already reported the failure to the listener as a cell error
     * before rethrowing.
     */
    protected void doExecuteRow(TableHeader header, RuntimeLanguage runtime, TestListener listener, int rowIndex, ExecutionState executionState) {
        int index = 0;
        for (String cell : cellText()) {
            try {
                header.executeRow(rowIndex, index++, cell, runtime, listener, executionState);
            }
            catch (RuntimeException e) {
                LOG.debug("Swallowed Exception while executing cell:" + cell + " to proceed execuitng remaining cells");
                LOG.debug(String.valueOf(e.getCause()));
            }
        }
    }

    public int length() {
        // text() is always empty, so this is always 0; markupLength gives the real width.
        return text().length();
    }

    public int markupLength() {
        return markupText().length();
    }

    public String markupText() {
        return cellText(cells());
    }

    /**
     * A leading pipe, then each cell's markup followed by a pipe; no cells give "|".
     */
    private String cellText(List<TableCell> cells) {
        String markupText = "|";
        for (TableCell cell : cells) {
            markupText += cell.markupText() + "|";
        }
        return markupText;
    }

    public String text() {
        return "";
    }

    public void traverse(int offsetAtLine, ElementProcessor processor) {}

    public int visualOffset(int actualOffset) {
        throw new UnsupportedOperationException("Need not do this for table rows.");
    }

    public int hashCode() {
        final int prime = 31;
        return prime + ((sentence == null) ? 0 : sentence.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final TableRow other = (TableRow) obj;
        if (sentence == null) {
            if (other.sentence != null) return false;
        }
        else {
            return sentence.equals(other.sentence);
        }
        return true;
    }

    public void open(LineAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
    }

    /**
     * Navigates to the fixture method behind a column. A header text ending in '?' after trimming
     * maps to a no-argument method named from the text minus that marker. Any other text maps to a
     * setter with one empty-named parameter, both on the class derived from the fixture name.
     */
    public void open(LineAction navigateToAction, Language language, Fixture fixture, String headerText) {
        String columnText = headerText;
        StaticParameter[] parameters;
        if (columnText.trim().endsWith(TableHeader.VERIFICATION_COLUMN_DELIMITER)) {
            columnText = language.toMethodName(columnText.substring(0, columnText.length() - TableHeader.VERIFICATION_COLUMN_DELIMITER.length()));
            parameters = new StaticParameter[0];
        }
        else {
            columnText = language.setterName(columnText);
            parameters = new StaticParameter[] { new StaticParameter("") };
        }
        navigateToAction.forMethod(new MethodReference(columnText, new SimpleNameClassReference(language.toClassName(fixture.fixtureName())), parameters));
    }

    public String toString() {
        return sentence.markupText();
    }

    /**
     * Cell values as markup, in column order; these strings are what execution passes to the
     * header.
     */
    public List<String> cellText() {
        List<String> cells = new ArrayList<String>();
        for (TableCell tableCell : cells()) {
            cells.add(tableCell.markupText());
        }
        return cells;
    }

    public List<TableCell> cells() {
        return sentence.collect(TableCell.class);
    }

    public String getTextAt(int columnIndex) {
        return getCellAt(columnIndex).markupText();
    }

    private TableCell getCellAt(int columnIndex) {
        return cells().get(columnIndex);
    }

    /**
     * Walks every fragment, summing markup lengths and counting TableCell fragments. When the
     * count equals index, it returns the sum plus one for the leading pipe. Index 0 therefore
     * always returns 1, and an index past the last cell returns the full width plus one.
     */
    public int offsetTill(int index) {
        List<Fragment> fragments = sentence.collect(Fragment.class);
        int offset = 0;
        int currentCellIndex = 0;

        for (Fragment fragment : fragments) {
            if (currentCellIndex == index) {
                return offset + "|".length();
            }
            if (fragment instanceof TableCell) currentCellIndex++;
            offset += fragment.markupLength();
        }
        return offset + "|".length();
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
    }

    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence parameter) {
    }

    private void replaceCells(List<TableCell> cells) {
        // Reparsing the rebuilt markup keeps the sentence, and every offset derived from it, in
        // step with the new cells.
        this.sentence = parse(cellText(cells));
    }

    /**
     * Called by TableHeader.removeColumn with the same index it removes from the header.
     */
    public void removeColumn(int columnIndex) {
        List<TableCell> cells = cells();
        cells.remove(columnIndex);
        replaceCells(cells);
    }

    /**
     * One leading pipe and then one pipe per column, so 3 gives "||||" (three empty cells) and 0
     * gives "|".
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
     * Cell i of the new row is the old cell at newIndexes.get(i), using the indexes returned by
     * TableHeader.reorderColumns. Cells whose old index is not listed are dropped.
     */
    public void reorderColumns(List<Integer> newIndexes) {
        List<TableCell> oldOrder = cells();
        List<TableCell> newOrder = new ArrayList<TableCell>();
        for (Integer index : newIndexes) {
            newOrder.add(oldOrder.get(index));
        }
        replaceCells(newOrder);
    }

    public TableRow makeCopy() {
        // The copy gets its own sentence, parsed from this row's markup.
        return new TableRow(new String(sentence.markupText()));
    }

    /**
     * Replaces one cell by position and then reparses the whole row.
     */
    public void setText(int columnIndex, String cellValue) {
        List<TableCell> cells = cells();
        cells.set(columnIndex, new TableCell(cellValue));
        replaceCells(cells);
    }

    public String implementableText(int offset) {
        return "";
    }

    /**
     * Inserts a defaultValue cell; columnIndex may range from 0 to the current cell count.
     * TableHeader.addColumn calls this for each row.
     */
    public void addColumn(int columnIndex, String defaultValue) {
        List<TableCell> cells = cells();
        cells.add(columnIndex, new TableCell(defaultValue));
        replaceCells(cells);
    }

    public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }

    public void showSmartAssistOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }
}
