/*
 * Models a table element whose lines are a header followed by rows, shown in the visual view as
 * one placeholder character on one line while its markup spans every line. Offset, line and
 * processing queries either answer inside the table or subtract the table's own size and pass the
 * rest to the next element in the chain. Typed pipe-prefixed text that is not a header merges in
 * as a row; other text goes to an element builder. Column edits go through the header together
 * with the row list and then invalidate the cache. Execution runs the header and then each row
 * through a line executor, or row by row through a driver in manual mode.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ActionRegistry;
import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.DefaultExecutionState;
import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.LineStartEndExecutor;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.VisualRange;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutableElement;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.ExecutableLineWithElement;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.LineChangeListener;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.SetupTearDownLine;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class Table extends AbstractElement implements ExecutableElement {

    /**
     * Object replacement character; its length of 1 is the visual width of the whole table in all
     * the offset arithmetic below.
     */
    public static final String GLYPH_CHARACTER = "\uFFFC";
    private TableHeader header;
    public static final String PIPE = "|";

    /**
     * The header is kept in the field and also added as the first line, so line index 0 of the
     * element is the header after construction.
     */
    public Table(int lineNumber, TableHeader header, NewLine newLine) {
        super(lineNumber, newLine);
        this.header = header;
        addLine(header);
    }

    @Override
    protected Element split(final int beforeLineCount, final List<Line> afterActualLines) {
        TableHeader newHeader = TableHeader.fromString(header, (afterActualLines.get(0).markupText()));
        Table aTable = new Table(beforeLineCount, newHeader, this.newLine);
        aTable.setLines(afterActualLines);
        aTable.updateLine(0, newHeader);
        return aTable;
    }

    @Override
    public void insertAtActualLine(Head container, int absoluteLineNumber, String text, ElementBuilder elementBuilder) {
        // For example "| 1 | 2 |" joins this table as a row, while header-looking text or text
        // without a leading pipe goes to the builder, which decides what element to create.
        if (canMergeLine(text)) {
            mergeLine(absoluteLineNumber, text);
        } else {
            elementBuilder.build(container, this, absoluteLineNumber, text, newLine);
        }
    }

    private boolean canMergeLine(String text) {
        if (text.startsWith(PIPE)) {
            if (!TableHeader.isTableHeader(text)) {
                return true;
            }
        }
        return false;
    }

    private void mergeLine(int absoluteLineNumber, String text) {
        // The absolute line number is turned into an index within this element before the row is
        // inserted there.
        int lineIndex = toIndexInElement(absoluteLineNumber);
        Line line = parseInsertion(text);
        addLine(lineIndex, line);
    }

    private Line parseInsertion(String text) {
        return new TableRow(text);
    }

    @Override
    protected Line parse(String text) {
        return parseInsertion(text);
    }

    public void addRow(TableRow line) {
        addLine(line);
    }

    @Override
    protected void execute(RuntimeLanguage language, TestListener testListener, int actualStartLineNumber, ExecutionState context) {
        try {
            context.executeTable();
            ExecutionParams params = ExecutionParams.create(language, header);
            LineStartEndExecutor lineExecutor = new LineStartEndExecutor(params, actualStartLineNumber, testListener);
            lineExecutor.executeLine(
                    header,
                    0,
                    DefaultExecutionState.NONE);
            int index = 0;
            for (TableRow row : rows()) {
                lineExecutor.executeLine(new SetupTearDownLine(row), index++, context);
            }
        } catch (ExecutionFailedException exception) {
            // Do nothing
        } catch (RuntimeException throwable) {
            String message = "Unable to execute Rules table '" + getTableName() + "' " + StringUtils.nullSafeMessage(throwable);
            testListener.error(message, new ErrorInfo(throwable));
            throw new ExecutionFailedException(message, throwable);
        }
    }

    private List<TableRow> rows() {
        // Only lines of type TableRow are collected, so the header line is left out.
        return collectLines(TableRow.class);
    }

    @Override
    public String toString() {
        return "Table at line:" + elementActualStartLineNumber + " " + elementMarkupText();
    }

    public List<String> header() {
        // Returns a new list, so adding or removing entries in it leaves the header's column list
        // as it was.
        return new ArrayList<String>(header.getColumns());
    }

    public List<TableRow> getRows() {
        return rows();
    }

    @Override
    public String elementText() {
        return GLYPH_CHARACTER;
    }

    @Override
    public int toActualOffset(int thisVisualOffset) {
        if (thisVisualOffset == 0) {
            return 0;
        }
        if (thisVisualOffset == GLYPH_CHARACTER.length()) {
            return elementMarkupLength();
        }
        return next.toActualOffset(thisVisualOffset - GLYPH_CHARACTER.length() - lineSeparatorLength()) + elementMarkupText().length() + lineSeparatorLength();
    }

    @Override
    public int toVisualOffset(int thisActualOffset) {
        if (thisActualOffset == 0) {
            return 0;
        }
        if (thisActualOffset < elementMarkupText().length() + lineSeparatorLength()) {
            return GLYPH_CHARACTER.length();
        }
        int thisVisualLength = GLYPH_CHARACTER.length() + lineSeparatorLength();
        return next.toVisualOffset(reduceByMyActualLength(thisActualOffset)) + thisVisualLength;
    }

    protected int reduceByMyActualLength(int thisActualOffset) {
        return thisActualOffset - elementMarkupText().length() - lineSeparatorLength();
    }

    @Override
    public int visualOffsetAtVisualLine(int thisRelativeLineNumber, int beforeTotalOffset) {
        if (thisRelativeLineNumber < elementVisualLineCount()) {
            return beforeTotalOffset;
        }
        return next.visualOffsetAtVisualLine(thisRelativeLineNumber - elementVisualLineCount(), totalOffset(beforeTotalOffset));
    }

    private int totalOffset(int beforeTotalOffset) {
        return beforeTotalOffset + GLYPH_CHARACTER.length() + lineSeparatorLength();
    }

    @Override
    public String visualLineAt(int actualLineNumber, int textOffset) {
        if (actualLineNumber == elementActualStartLineNumber) {
            return GLYPH_CHARACTER;
        }
        return next.visualLineAt(actualLineNumber, textOffset);
    }

    @Override
    protected String textAtActualLine(int actualLineNumber) {
        return visualLineAt(actualLineNumber, 0);
    }

    @Override
    public int visualLineAtVisualOffset(int thisVisualOffset, int totalVisualLineCount) {
        if (isVisualOffsetWithinElement(thisVisualOffset)) {
            return totalVisualLineCount;
        } else {
            return next.visualLineAtVisualOffset(thisVisualOffset - GLYPH_CHARACTER.length() - lineSeparatorLength(),
                    totalVisualLineCount + elementVisualLineCount());
        }
    }

    @Override
    public int elementCharacterCount() {
        return super.elementCharacterCount();
    }

    @Override
    public int totalVisualLineCount() {
        // The table adds exactly one visual line however many rows it has.
        return 1 + next.totalVisualLineCount();
    }

    @Override
    public void process(int actualLineNumber, int beforeTotalOffset, ElementProcessor elementProcessor) {
        // The processor sees the table only on its start line, with the offset before it; other
        // lines move on with the offset advanced by this table's visual width.
        if (actualLineNumber == elementActualStartLineNumber) {
            elementProcessor.table(beforeTotalOffset, this);
        } else {
            next.process(actualLineNumber, totalOffset(beforeTotalOffset), elementProcessor);
        }

    }

    @Override
    public void process(VisualOffset visualOffset, ElementProcessor elementProcessor) {
        // Whatever the offset, the processor gets the start of that visual line and the whole
        // table.
        elementProcessor.table(visualOffset.startOfLine(), this);
    }

    public void setHeader(TableHeader header) {
        // Besides replacing the field, the header is added as the line at index 0.
        this.header = header;
        addLine(0, header);
    }

    public TableHeader getHeader() {
        return header;
    }

    public void addColumn(int column, String columnName) {
        addColumn(column, columnName, "");
    }

    public void addColumn(int column, String columnName, String defaultValue) {
        // The rows are passed in so the header can update their cells as well; the cache is
        // invalidated so the changed markup is recomputed.
        header.addColumn(column, columnName, defaultValue, rows());
        invalidateCache();
    }

    public void removeColumn(int column) {
        header.removeColumn(column, rows());
        invalidateCache();
    }

    public void removeColumn(String columnName) {
        removeColumn(header.getColumns().indexOf(columnName));
    }

    public void modify(String[] columnNames, String[] defaultValues) {
        // Existing columns that are absent from the new list are removed, new ones are appended
        // with their defaults, then everything is reordered. Example: existing [a, b, c] and new
        // [c, d, a] remove b, append d to give [a, c, d], then reorder to [c, d, a].
        List<String> existingColumns = header();
        List<String> newColumns = Arrays.asList(columnNames);
        Map<String, String> newColumnToDefaultValue = createNameToDefaultMap(columnNames, defaultValues);
        Collection<String> toRemove = CollectionUtils.subtract(existingColumns, newColumns);
        Collection<String> toAdd = CollectionUtils.subtract(newColumns, existingColumns);
        for (String column : toRemove) {
            removeColumn(column);
        }
        for (String column : toAdd) {
            addColumn(column, newColumnToDefaultValue.get(column));
        }
        reorderColumns(newColumns.toArray(new String[0]));
    }

    private void addColumn(String columnName, String defaultValue) {
        // Appending uses the current column count as the insertion index.
        addColumn(header.getColumns().size(), columnName, defaultValue);
    }

    private Map<String, String> createNameToDefaultMap(String[] columnNames, String[] defaultValues) {
        // Each default is trimmed, and a null default becomes an empty string. defaultValues needs
        // at least as many entries as columnNames, or indexing past its end throws.
        Map<String, String> nameToDefault = new HashMap<String, String>();
        for (int i = 0; i < columnNames.length; i++) {
            nameToDefault.put(columnNames[i], org.apache.commons.lang.StringUtils.trimToEmpty(defaultValues[i]));
        }
        return nameToDefault;
    }

    public void modify(String... columns) {
        // The defaults array is all nulls, which the name-to-default map turns into empty strings.
        modify(columns, new String[columns.length]);
    }

    public void reorderColumns(String... columnNames) {
        // The header returns the index permutation it applied, and each row is permuted the same
        // way so cells stay under their columns.
        List<Integer> indicies = header.reorderColumns(columnNames);
        for (TableRow row : rows()) {
            row.reorderColumns(indicies);
        }
        invalidateCache();
    }

    @Override
    public String elementMarkupText() {
        return super.elementMarkupText();
    }

    @Override
    public void validateElement(RuntimeLanguage language, ValidationModel model, ValidationListener listener, int afterActualOffset) {
        // Only the header is checked; the rows are not validated here.
        header.validateTable(language, listener);
    }

    public void collectFixture(List<Fixture> fixtures) {
        fixtures.add(header.getFixture());
    }

    @Override
    public int elementVisualLineCount() {
        return 1;
    }

    @Override
    protected void merge(Element next) {
        // The next element is linked as a follower, not absorbed; mergeNextElement below is empty,
        // so no following element's lines join the table.
        then(next);
    }

    public void navigateToCode(Language language, int absoluteLineNumber, int x, LineAction navigateToAction) {
        // On the header line the fixture is opened at offset 0. On a row, x is used as a column
        // index to pick the column name passed to the row.
        if (elementActualStartLineNumber == absoluteLineNumber) {
            header.getFixture().open(navigateToAction, language, 0, null);
        } else {
            List<Fixture> fixtures = new ArrayList<Fixture>();
            fixtures.add(header.getFixture());
            TableRow tableRow = (TableRow) lineAtLineNumber(absoluteLineNumber);
            tableRow.open(navigateToAction, language, header.getFixture(), header().get(x));
        }
    }

    @Override
    protected void mergeNextElement() {
    }

    @Override
    protected boolean canPerformEdit(Head head, VisualOffset at, int length, String text) {
        if (isNewLine(length, text)
                || isTableDelete(head, length, text, at)) {
            return true;
        }
        return false;
    }

    private boolean isTableDelete(Head head, int length, String text, VisualOffset at) {
        if (!"".equals(text)) {
            return false;
        }
        VisualRange thisRangeOfTable = new VisualRange(this, head);
        if (thisRangeOfTable.isWithin(new VisualRange(at, length))) {
            return true;
        }
        return false;
    }

    private boolean isNewLine(int length, String text) {
        if (lineSeparator().equals(text) && length == 0) {
            return true;
        }
        return false;
    }

    public Table makeCopy() {
        // The copy gets its own fresh listeners so its changes do not notify the original's
        // listeners; the header and each row are copied.
        Table miniMe = new Table(elementActualStartLineNumber, header.makeCopy(), this.newLine);
        miniMe.listeners = new ElementListeners();
        for (TableRow row : rows()) {
            miniMe.addRow(row.makeCopy());
        }
        return miniMe;
    }

    public boolean hasHeader() {
        // The line list is checked, not the header field.
        return !collectLines(TableHeader.class).isEmpty();
    }

    @Override
    protected Reference locateReference(
            Head currentHead, RuntimeLanguage language, int thisVisualOffset, final int thisActualLineNumber) {
        ActualOffset inElement = new ActualOffset(currentHead, thisVisualOffset);
        // References are resolved only on the header line, using the column position within it;
        // anywhere else yields the null reference.
        if (inElement.isOnElementStartLine(this)) {
            return header.referenceAt(language.language(), inElement.columnNumberAt(), null);
        }
        return Reference.NULL;
    }


    public boolean hasBeenRenamed(Table other) {
        return header.hasBeenRenamed(other.header);
    }

    public int rowCount() {
        return rows().size();
    }

    public String getTableName() {
        return getHeader().getTablename();
    }

    public Fixture asFixture() {
        return getHeader().getFixture();
    }

    @Override
    protected void executeManually(TestListener testListener,
                                int actualStartLineNumber,
                                ExecutionState setupTearDownContext,
                                ExecutionDriver driver,
                                ExecutableElements executableElements) {
        // The driver is checked before starting and again after each row, so a stop request ends
        // the table early.
        if (driver.shouldStopScenario()) return;
        setupTearDownContext.executeTable();
        List<TableRow> rows = getRows();
        // The line number is bumped past the header line, so row 0 is reported on the line just
        // after it.
        actualStartLineNumber++;
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            executeRowManually(testListener, actualStartLineNumber, setupTearDownContext, driver, rows, rowIndex, executableElements);
            if (driver.shouldStopScenario()) break;
        }
    }

    private void executeRowManually(TestListener testListener, int actualStartLineNumber, ExecutionState context, ExecutionDriver driver, List<TableRow> rows, int rowIndex, ExecutableElements executableElements) {
        int rowLineNumber = actualStartLineNumber + rowIndex;
        TableRow tableRow = rows.get(rowIndex);
        LineContent lineContent = new LineContent(tableRow);
        // lineStart and lineEnd bracket the driver's execution of the row; the following
        // executable line is taken from executableElements for this table and row index.
        testListener.lineStart(rowLineNumber, lineContent);
        driver.executeTableRow(rowLineNumber, getHeader(), tableRow, executableElements.nextLine(this, rowIndex), context, rowIndex);
        testListener.lineEnd(rowLineNumber, lineContent);
    }

    public ExecutableLineWithElement executableLineAt(int lineIndex) {
        // Returns the row after lineIndex: index 0 gives row 1, and the last row, or any higher
        // index, gives NONE.
        List<TableRow> rows = getRows();
        if (lineIndex < rows.size() - 1) {
            return new ExecutableLineWithElement(rows.get(lineIndex + 1), this);
        }
        return ExecutableLineWithElement.NONE;
    }

    @Override
    public void handleAction(ActionType actionType) {
            ActionRegistry.TABLE_ACTION_REGISTRY.invoke(this, actionType);
    }

    public TableRow updateCell(TableRow oldRow, int row, int column, String valueOf, LineChangeListener listener) {
        // The old length is captured before the cell changes, because the listener needs it to
        // replace the old text. The row is mutated in place and returned; row is a line index
        // where 0 is the header, so the reported line number is the table start plus row.
        int oldLength = oldRow.markupLength();
        oldRow.setText(column, valueOf);
        TableRow updatedRow = oldRow;
        updateLine(row, updatedRow);
        int lineNumber = actualStartLineNumber() + row;
        invalidateCache();
        listener.lineChanged(lineNumber, updatedRow.markupText(), oldLength);
        return updatedRow;
    }
}
