/*
 * Models a table's header line, parsed from markup such as "|Orders@|name|total?|" into a fixture
 * and a list of columns, and rebuilt into that form by markupText. A column ending in "?" is a
 * verification column: execute strips the "?" and calls language.verify, while any other column
 * calls language.setField with the cell value. Column edits are applied to the TableRow list the
 * caller passes in, and reorderColumns returns the old indexes that TableRow.reorderColumns
 * consumes. Navigation, rename and quick fix use the Language to turn a column name into a setter
 * or method name.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TableHeader implements Line {
    private static final long serialVersionUID = -2143055072139097396L;
    /**
     * Suffix that marks a verification column; it is stripped before the column is turned into a
     * method name.
     */
    public static final String VERIFICATION_COLUMN_DELIMITER = "?";
    /**
     * Separates the fixture cell from the column cells in the header markup.
     */
    public static final String FIXTURE_DELIMITER = "@";

    /**
     * Package-visible and mutable; equals and hashCode depend only on this list, so the fixture
     * plays no part in them.
     */
    java.util.List<String> columns;
    private static String PIPE = "|";
    private Fixture fixture;

    public TableHeader(Fixture fixture, String... columns) {
        this.fixture = fixture;
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and addColumn
        // and removeColumn would otherwise throw UnsupportedOperationException.
        this.columns = new ArrayList<String>(Arrays.asList(columns));
    }

    public static TableHeader fromString(String insertion) {
        // Example: "|Orders@|name|total?|" yields fixture "Orders" and columns [name, total?].
        return new TableHeader(fixture(insertion), columns(insertion));
    }

    public static TableHeader fromString(TableHeader header, String markupText) {
        // Keeps the existing fixture and treats markupText as everything after "@"; it must start
        // with a pipe, because columns() drops the first character after "@".
        return fromString(PIPE + header.fixture.text + FIXTURE_DELIMITER + markupText);
    }

    /**
     * A line counts as a header only if parsing throws nothing. With no "@", split returns one
     * element and indexing [1] throws; with "", substring(1) throws.
     */
    public static boolean isTableHeader(String insertion) {
        try {
            fromString(insertion);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Fixture fixture(String insertion) {
        // substring(1) drops the leading pipe without checking that it is one.
        return new Fixture(insertion.split(FIXTURE_DELIMITER)[0].substring(1));
    }

    private static String[] columns(String insertion) {
        // Skips the pipe right after "@". The split pattern escapes the pipe because String.split
        // takes a regex, and split drops the trailing empty string that the closing pipe leaves.
        String columnsString = insertion.split(FIXTURE_DELIMITER)[1].substring(PIPE.length());
        return columnsString.split("\\" + PIPE);
    }

    public String text() {
        return "";
    }

    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final TableHeader other = (TableHeader) obj;
        // Two headers with the same columns but different fixtures are equal.
        return columns.equals(other.columns);
    }

    public int hashCode() {
        return columns.hashCode();
    }

    public String toString() {
        return "TableHeader: " + columns;
    }

    public int actualOffset(int visualOffset) {
        return 0;
    }

    public <T> void addToCollect(Class<T> clazz, java.util.List<T> list) {
        // The instance is added only when the requested type is this class or a supertype, which
        // keeps the unchecked cast correct.
        if (clazz.isAssignableFrom(getClass()))
            list.add((T) this);
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, Language language) {
    }

    public void edit(int actualOffset, int visualOffset, String text, AutoEditAction action, boolean lastLine, int offsetAtLineStart) {
    }

    public int length() {
        return 0;
    }

    /**
     * Measured from the rebuilt markup, not from length(), which is always 0.
     */
    public int markupLength() {
        return markupText().length();
    }

    public String markupText() {
        // Example: fixture "Orders" and columns [name, total?] give "|Orders@|name|total?|".
        String text = PIPE + fixture.text() + FIXTURE_DELIMITER + PIPE;
        for (String column : columns) {
            text += column + PIPE;
        }
        return text;
    }

    public void open(NavigateToAction navigateToAction, Language language, int columnNumber, Fixtures fixtures) {
    }

    public void referenceAt(ReferenceAt referenceAt, Language language, int columnNumber, Fixtures fixtures) {
        // Offsets up to the end of "|fixture@" resolve to the fixture class. For "Orders" that
        // prefix is 8 characters long, so columns 0 to 8 give the class and later columns give a
        // column method.
        if (columnNumber <= (PIPE + fixture.text + FIXTURE_DELIMITER).length()) {
            referenceAt.reference(new SimpleNameClassReference(language.toClassName(fixture.fixtureName())));
        } else {
            String nameAtIndex = nameInHeaderAt(columnNumber);
            referenceAt.reference(new MethodReference(language.toClassName(fixture.fixtureName()), toMethodName(language, nameAtIndex), parameters(language, nameAtIndex)));
        }
    }

    /**
     * Verification columns take no arguments; setters take a single parameter named by String's
     * simple name.
     */
    private Parameter[] parameters(Language language, String from) {
        if (from.endsWith(VERIFICATION_COLUMN_DELIMITER))
            return new Parameter[0];
        return new Parameter[]{new Parameter(String.class.getSimpleName())};
    }

    private String toMethodName(Language language, String columnName) {
        if (columnName.endsWith(VERIFICATION_COLUMN_DELIMITER)) {
            // replace removes every "?" in the name, not only the trailing one.
            return language.toMethodName(columnName.replace(VERIFICATION_COLUMN_DELIMITER, ""));
        } else {
            return language.setterName(columnName);
        }

    }

    public void traverse(int offsetAtLine, ElementProcessor processor) {
    }

    public int visualOffset(int actualOffset) {
        return 0;
    }

    public void showCompletionOptions(Scenarios scenarios, int columnNumber, ContentAssistAction action, Fixtures fixtures, int workflowTitleLineNumber) {
    }

    /**
     * The rename span starts at the first occurrence of the name from the start of the cell
     * holding the offset, so earlier occurrences (e.g. inside the fixture) are skipped.
     */
    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, ParametersForRephrase parameter) {
        int offsetInLine = actualOffset;
        String name = nameInHeaderAt(offsetInLine);
        // Position just after the last pipe before the offset. In "|Orders@|name|total?|" at
        // offset 15 this is 14, and indexOf("total?", 14) gives a span of 14 to 20.
        int cellStart = markupText().substring(0, offsetInLine).lastIndexOf(PIPE) + PIPE.length();
        renameAction.rename(originalActualOffset + markupText().indexOf(name, cellStart), name.length(), name, parameter.newSentence(null, language));
    }

    // Counts the pipes before the offset to find which header cell it falls in.
    String nameInHeaderAt(int offsetInLine) {
        // Offset 0 returns the raw fixture text, while any other offset in the first cell returns
        // fixtureName().
        if (offsetInLine == 0) return fixture.text;
        String subText = markupText().substring(0, offsetInLine);
        int index = 0;
        int columns = 0;
        // index is relative to the shrinking subText, so each pass moves one pipe forward. For
        // "|Orders@|name|t" the loop runs three times.
        while (index <= offsetInLine && subText.contains(PIPE)) {
            index = subText.indexOf(PIPE) + PIPE.length();
            subText = subText.substring(index);
            columns++;
        }
        // The first pipe opens the fixture cell and the pipe after "@" opens column 0, which is
        // why 2 is subtracted. Offset 10 gives "|Orders@|n", so columns is 2 and the result is
        // get(0), "name".
        return columns == 1 ? fixture.fixtureName() : this.columns.get(columns - 2);
    }

    public void execute(int cellIndex, String cellValue, Language language, TestListener listener) {
        // cellIndex must lie within the columns; otherwise List.get throws, and TableRow.execute
        // catches that and stops the row.
        String column = columns.get(cellIndex);
        if (isVerificationColumn(column)) {
            // Drops the final character, which is the "?".
            language.verify(fixture, column.substring(0, column.length() - 1), cellValue, cellIndex, listener);
        } else {
            language.setField(fixture, column, cellValue, listener);
        }
    }

    private boolean isVerificationColumn(String column) {
        return column.endsWith(VERIFICATION_COLUMN_DELIMITER);
    }

    public void registerFixture(Language language) {
        language.register(fixture);
    }

    public TableRow addRow() {
        return new TableRow(emptyColumns());
    }

    private String emptyColumns() {
        String columnText = PIPE;
        // One pipe per column after the leading one; for example, two columns give "|||".
        for (int i = 0; i < columns.size(); i++) columnText += PIPE;
        return columnText;
    }

    public void addColumn(int columnIndex, String column, java.util.List<TableRow> rows) {
        // The header column is inserted first, then each row gets an empty cell at the same index,
        // so row cells stay aligned with the columns.
        columns.add(columnIndex, column);
        for (TableRow row : rows)
            row.addColumn(columnIndex);

    }

    public void removeColumn(int columnIndex, java.util.List<TableRow> rows) {
        // Each row loses the cell at the same index, keeping the row cell count equal to the
        // column count.
        columns.remove(columnIndex);
        for (TableRow row : rows)
            row.removeColumn(columnIndex);
    }

    public void quickFix(TableQuickFixAction action, Language language) {
        // Duplicate column names are dropped while keeping first-seen order, so each distinct
        // column triggers one callback.
        for (String column : unique(columns)) {
            if (isVerificationColumn(column)) {
                // The trailing "?" is trimmed off, then the name goes through CommentParser and
                // Language.toMethodName.
                action.verify(language.toMethodName(new CommentParser().parse(StringUtils.trimEnd(column, VERIFICATION_COLUMN_DELIMITER))));
            } else {
                action.setter(language.setterName(column),
                        language.toMethodName(new CommentParser().parse(column)));
            }
        }
    }

    private Set<String> unique(java.util.List<String> columns) {
        return new LinkedHashSet<String>(columns);
    }

    public Fixture getFixture() {
        return fixture;
    }

    protected Object clone() {
        // Copies each column string and clones the fixture, so the copy does not share the column
        // list with this header.
        ArrayList<String> clonedColumns = new ArrayList<String>();
        for(String column: columns) {
            clonedColumns.add(new String(column));
        }
        return new TableHeader((Fixture)fixture.clone(), clonedColumns.toArray(new String[]{}));
    }

    /**
     * For each name in newOrder, records its old index and then replaces the columns with
     * newOrder. Example: [a, b, c] with (c, a) returns [2, 0] and leaves [c, a]. A name not in the
     * header is recorded as -1 by indexOf.
     */
    public java.util.List<Integer> reorderColumns(String... newOrder) {
        java.util.List<Integer> newIndexes = new ArrayList<Integer>();
        java.util.List<String> newColumns = new ArrayList<String>();
        for(int i = 0; i < newOrder.length; i++) {
            int oldIndex = columns.indexOf(newOrder[i]);
            newIndexes.add(oldIndex);
            newColumns.add(newOrder[i]);
        }
        columns = newColumns;
        return newIndexes;
    }

    public boolean hasBeenRenamed(TableHeader other) {
        // Fixture names are compared ignoring case.
        if(!this.fixture.fixtureName().equalsIgnoreCase(other.fixture.fixtureName()) ||
           columnsHaveBeenRenamed(other)) return true;
        return false;
    }

    /**
     * Compares only up to this header's column count; a shorter other header counts as renamed.
     */
    private boolean columnsHaveBeenRenamed(TableHeader other) {
        if(other.columns.size() < columns.size()) return true;
        for(int i = 0; i < columns.size(); i++) {
            // Names are trimmed and compared ignoring case, so "Name " matches "name". Columns in
            // other beyond this header's count are not checked.
            if(!(columns.get(i).trim().equalsIgnoreCase(other.columns.get(i).trim()))) return true;
        }
        return false;
    }
}
