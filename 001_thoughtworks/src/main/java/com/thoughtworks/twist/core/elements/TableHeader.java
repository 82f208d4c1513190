/*
 * Models the header line of a table, whose markup has the form |Fixture@|col1|col2?|. That is a
 * fixture name, then column names, where a trailing '?' marks a verification column and every
 * other column is fed through a setter. fromString splits such text into a Fixture and a column
 * list, and markupText rebuilds it. Executing the header line only registers its fixture; each row
 * then hands its cells by position to executeRow, which picks verify or setField from the column
 * at that index. Column edits go through addColumn, removeColumn and reorderColumns together with
 * the rows, so cell positions keep matching column positions.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.InvalidSyntaxException;
import com.thoughtworks.twist.core.TableQuickFixAction;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.line.ExecutableLine;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ognl.OgnlException;

public class TableHeader implements ExecutableLine, Line {
    private static final long serialVersionUID = -2143055072139097396L;
    /**
     * A column name ending in this marker is checked against the cell value rather than set; see
     * isVerificationColumn and removeAssertion.
     */
    public static final String VERIFICATION_COLUMN_DELIMITER = "?";
    public static final String FIXTURE_DELIMITER = "@";
    /**
     * Column names in display order; index i here lines up with cell i of every row of the table.
     */
    private List<String> columns;
    private static String PIPE = "|";
    private Fixture fixture;

    public TableHeader(Fixture fixture, String... columns) {
        this.fixture = fixture;
        // Wrapped in an ArrayList because Arrays.asList gives a fixed-size list, and addColumn and
        // removeColumn change its size.
        this.columns = new ArrayList<String>(Arrays.asList(columns));
    }

    public TableHeader(String tableName, String[] columns) {
        this.fixture = new Fixture(tableName);
        this.columns = new ArrayList<String>(Arrays.asList(columns));
    }

    /**
     * Example: "|Login@|user|valid?|" gives fixture "Login" and columns [user, valid?].
     */
    public static TableHeader fromString(String insertion) {
        return new TableHeader(fixture(insertion), columns(insertion));
    }

    /**
     * Rebuilds a full header from an existing header's fixture markup plus new column markup.
     * markupText must start with a pipe, because columns() strips the first character after the
     * '@'.
     */
    public static TableHeader fromString(TableHeader header, String markupText) {
        return fromString(PIPE + header.fixture.fragmentMarkupText() + FIXTURE_DELIMITER + markupText);
    }

    /**
     * Matches a pipe, one or more word characters or spaces, then "@|" and anything after it. A
     * header therefore needs a non-empty fixture name and a pipe right after the '@'.
     */
    public static boolean isTableHeader(String insertion) {
        return insertion.matches("\\|(\\w|\\s)+@\\|.*");
    }

    /**
     * Takes the text before the first '@' and drops its leading pipe.
     */
    private static Fixture fixture(String insertion) {
        return new Fixture(insertion.split(FIXTURE_DELIMITER)[0].substring(1));
    }

    /**
     * Requires exactly one '@'; text with none or several throws InvalidSyntaxException. The part
     * after it loses its leading pipe and is split on pipes; String.split drops the trailing empty
     * piece left by the final pipe.
     */
    private static String[] columns(String insertion) {
        String[] cols = insertion.split(FIXTURE_DELIMITER);
        if (cols.length != 2) {
            throw new InvalidSyntaxException("Invalid table header syntax. Expected text '" + insertion + "' to contain '" + FIXTURE_DELIMITER + "'.");
        }
        return cols[1].substring(PIPE.length()).split("\\" + PIPE);
    }

    public String text() {
        return "";
    }

    public String getTablename() {
        return fixture.fixtureName();
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((columns == null) ? 0 : columns.hashCode());
        result = prime * result + ((fixture == null) ? 0 : fixture.hashCode());
        return result;
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final TableHeader other = (TableHeader) obj;
        if (columns == null) {
            if (other.columns != null) return false;
        }
        else
            if (!columns.equals(other.columns)) return false;
        if (fixture == null) {
            if (other.fixture != null) return false;
        }
        else
            if (!fixture.equals(other.fixture)) return false;
        return true;
    }

    public String toString() {
        return "TableHeader: " + columns;
    }

    public int actualOffset(int visualOffset) {
        return 0;
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
    }

    public int length() {
        return 0;
    }

    public int markupLength() {
        return markupText().length();
    }

    /**
     * Rebuilds markup from the fixture's visible text and each column followed by a pipe. For
     * example, visible text Login with [user, valid?] gives "|Login@|user|valid?|".
     */
    public String markupText() {
        String text = PIPE + fixture.visibleText() + FIXTURE_DELIMITER + PIPE;
        for (String column : columns) {
            text += column + PIPE;
        }
        return text;
    }

    public void open(LineAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
    }

    /**
     * Positions up to and including the '@' resolve to the fixture class. Any later position
     * resolves to the method behind the column under it, located through fragmentAt.
     */
    public Reference referenceAt(Language language, int columnNumber, Fixtures fixtures) {
        if (columnNumber <= (PIPE + fixture.fragmentMarkupText() + FIXTURE_DELIMITER).length()) {
            return new SimpleNameClassReference(language.toClassName(fixture.fixtureName()));
        }
        String nameAtIndex = fragmentAt(columnNumber).text;
        SimpleNameClassReference classReference = new SimpleNameClassReference(language.toClassName(fixture.fixtureName()));
        return new MethodReference(toMethodName(language, nameAtIndex), classReference, parameters(language, nameAtIndex));
    }

    /**
     * Verification columns map to a no-argument method and all other columns to a setter taking
     * one String; the language argument is not consulted.
     */
    private StaticParameter[] parameters(Language language, String from) {
        if (from.endsWith(VERIFICATION_COLUMN_DELIMITER)) return new StaticParameter[0];
        return new StaticParameter[] { new StaticParameter("String") };
    }

    /**
     * A column like "valid?" becomes the language's method name for "valid", with every '?'
     * removed; any other column becomes its setter name.
     */
    private String toMethodName(Language language, String columnName) {
        if (columnName.endsWith(VERIFICATION_COLUMN_DELIMITER)) return language.toMethodName(columnName.replace(VERIFICATION_COLUMN_DELIMITER, ""));
        return language.setterName(columnName);
    }

    public void traverse(int offsetAtLine, ElementProcessor processor) {
    }

    public int visualOffset(int actualOffset) {
        return 0;
    }

    /**
     * Targets the fragment under the caret: the absolute offset is the line start plus the
     * fragment's start within the header markup, and the replaced length is the fragment text's
     * length.
     */
    public void rename(int offsetInLine, int offsetOfLineStart, RenameAction renameAction, Language language, RephrasedSentence parameter) {
        HeaderFragment token = fragmentAt(offsetInLine);
        String name = token.text;
        renameAction.rename(offsetOfLineStart + token.offset, name.length(), name, parameter.newSentence(new ArrayList<String>(), language));
    }

    /**
     * The column at columnIndex decides between verify, with the trailing '?' removed, and
     * setField with the raw column name. On failure the unwrapped cause is reported to the
     * listener as a cell error, then the exception is rethrown, so the caller sees it only after
     * the listener has.
     */
    public void executeRow(int rowIndex, int columnIndex, String cellValue, RuntimeLanguage runtime, TestListener listener, ExecutionState executionState) {
        String column = columns.get(columnIndex);
        int tableIndex = executionState.currentTableIndex();
        try {
            if (isVerificationColumn(column)) {
                runtime.verify(fixture, removeAssertion(column), cellValue, tableIndex, rowIndex, columnIndex, listener);
            }
            else {
                runtime.setField(fixture, column, cellValue, listener, tableIndex, rowIndex, columnIndex);
            }
        }
        catch (RuntimeException re) {
            Throwable wrapped = getCause(re);
            listener.errorCell(tableIndex, rowIndex, columnIndex, new ErrorInfo(wrapped));
            throw re;
        }
    }

    /**
     * Unwraps one level of cause, or keeps the exception itself if it has none. For an
     * OgnlException it then takes the reason when that is non-null.
     */
    private Throwable getCause(Throwable re) {
        Throwable t = (re.getCause() == null) ? re : re.getCause();
        if (t instanceof OgnlException) {
            OgnlException og = (OgnlException) t;
            return (og.getReason() == null) ? t : og.getReason();
        }
        return t;
    }

    /**
     * Drops the last character unconditionally, so callers pass only columns for which
     * isVerificationColumn is true.
     */
    public static String removeAssertion(String column) {
        return column.substring(0, column.length() - 1);
    }

    public static boolean isVerificationColumn(String column) {
        return column.endsWith("?");
    }

    public void registerFixture(RuntimeLanguage language) {
        language.register(fixture);
    }

    /**
     * Inserts the column and a defaultValue cell at the same index in every given row, keeping
     * rows aligned with the header. columnIndex may range from 0 to the current column count.
     */
    public void addColumn(int columnIndex, String column, String defaultValue, List<TableRow> rows) {
        columns.add(columnIndex, column);
        for (TableRow row : rows) {
            row.addColumn(columnIndex, defaultValue);
        }
    }

    public void removeColumn(int columnIndex, List<TableRow> rows) {
        columns.remove(columnIndex);
        for (TableRow row : rows) {
            row.removeColumn(columnIndex);
        }
    }

    /**
     * Requests one verify or setter method per distinct column, in first-seen order; duplicate
     * columns produce a single request.
     */
    public void quickFix(TableQuickFixAction action, Language language) {
        for (String column : unique(columns)) {
            if (isVerificationColumn(column)) action.verify(language.toMethodName(StringUtils.trimEnd(column, "?")));
            else
                action.setter(language.setterName(column), language.toFieldName(column));
        }
    }

    private Set<String> unique(List<String> columns2) {
        return new LinkedHashSet<String>(columns2);
    }

    public Fixture getFixture() {
        return fixture;
    }

    /**
     * The fixture is copied through its own makeCopy and the column strings are rebuilt into a new
     * list, so column edits on the copy leave this header's list unchanged.
     */
    public TableHeader makeCopy() {
        ArrayList<String> clonedColumns = new ArrayList<String>();
        for (String column : columns) {
            clonedColumns.add(new String(column));
        }
        return new TableHeader(fixture.makeCopy(), clonedColumns.toArray(new String[0]));
    }

    /**
     * Replaces the column list with newOrder and returns each column's old index by new position;
     * TableRow.reorderColumns uses this list to move cells. Example: [a, b, c] with newOrder (c,
     * a) returns [2, 0] and leaves columns [c, a]. A name not present yields -1, and a repeated
     * name maps to its first old index.
     */
    public List<Integer> reorderColumns(String... newOrder) {
        List<Integer> newIndexes = new ArrayList<Integer>();
        List<String> newColumns = new ArrayList<String>();
        for (String element : newOrder) {
            int oldIndex = columns.indexOf(element);
            newIndexes.add(oldIndex);
            newColumns.add(element);
        }
        columns = newColumns;
        return newIndexes;
    }

    public boolean hasBeenRenamed(TableHeader other) {
        // Fixture names are compared ignoring case, and a difference there counts as a rename
        // before any column is compared.
        if (!fixture.fixtureName().equalsIgnoreCase(other.fixture.fixtureName())) return true;
        return columnsHaveBeenRenamed(other);
    }

    private boolean columnsHaveBeenRenamed(TableHeader other) {
        // Walks the columns both headers share; extra columns in either are not compared.
        // Trailing whitespace and case differences are not treated as renames.
        for (int i = 0; i < Math.min(columns.size(), other.columns.size()); i++) {
            if (!columns.get(i).trim().equalsIgnoreCase(other.columns.get(i).trim())) return true;
        }
        return false;
    }

    public String implementableText(int offset) {
        return "";
    }

    public List<String> getColumns() {
        // A copy, so callers cannot change the columns without going through the row-syncing
        // methods.
        return new ArrayList<String>(columns);
    }

    public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState state, int currentLineNumber) {
        // The header line only registers the fixture; cell values are applied later, row by row,
        // through executeRow.
        registerFixture(executionParams.runtime());
    }

    /**
     * Maps a caret offset in the header markup to the name under it and that name's start offset.
     * Example for "|Login@|user|valid?|": offset 9 gives offsetFromLastPipe 9-7-1=1, within "user"
     * (length 4), so "user" at 8. Offset 12, the pipe after it, still gives "user", and offset 13
     * gives "valid?" at 13. An offset past the last column throws IllegalStateException.
     */
    public HeaderFragment fragmentAt(int offsetInLine) {
        // Offset 0 returns the fixture's fragment markup rather than its plain name.
        if (offsetInLine == 0) return new HeaderFragment(fixture.fragmentMarkupText(), 0);
        String tableName = PIPE + fixture.fixtureName() + FIXTURE_DELIMITER;
        // Everything up to and including the '@' belongs to the fixture name, which starts just
        // after the leading pipe.
        if (offsetInLine <= tableName.length()) return new HeaderFragment(fixture.fixtureName(), PIPE.length());
        int offsetFromLastPipe = offsetInLine - tableName.length() - PIPE.length();
        int lengthSeen = tableName.length() + PIPE.length();
        for (String column : columns) {
            // A column's end boundary counts as inside it, so the pipe right after a column still
            // selects that column.
            if (offsetFromLastPipe <= column.length()) return new HeaderFragment(column, lengthSeen);
            int columnWidth = column.length() + PIPE.length();
            lengthSeen += columnWidth;
            offsetFromLastPipe -= columnWidth;
        }
        throw new IllegalStateException("Unable to find any column/table at offset [" + offsetInLine + "] in table  header [" + markupText() + "]");
    }

    /**
     * A name taken from the header markup, together with the offset where it starts in that
     * markup.
     */
    protected class HeaderFragment {
        String text;
        int offset;

        public HeaderFragment(String text, int offset) {
            this.text = text;
            this.offset = offset;
        }
    }

    /**
     * If the fixture class does not resolve, one error is reported and no column is checked.
     * Otherwise every column lacking a method is reported separately.
     */
    public void validateTable(RuntimeLanguage runtime, ValidationListener validationListener) {
        if (!checkTableFixtureExists(runtime, validationListener)) return;
        ClassReference classReference = new SimpleNameClassReference(fixture.toSimpleClassName(runtime.language()));
        for (String column : columns) {
            checkMethodExist(validationListener, column, runtime, classReference);
        }
    }

    /**
     * Returns false after reporting a missing fixture class, which stops validateTable before the
     * column checks.
     */
    private boolean checkTableFixtureExists(RuntimeLanguage runtime, ValidationListener validationListener) {
        try {
            ClassReference classReference = new SimpleNameClassReference(fixture.toSimpleClassName(runtime.language()));
            runtime.validate(classReference);
            return true;
        }
        catch (ElementResolutionException e) {
            String tableName = fixture.fixtureName();
            validationListener.invalidTable(tableName, "Table '" + tableName + "' does not have implementation.");
        }
        return false;
    }

    /**
     * Resolution failures become validation messages instead of exceptions, so every column gets
     * checked.
     */
    private void checkMethodExist(ValidationListener validationListener, String column, RuntimeLanguage runtime, ClassReference classReference) {
        try {
            MethodReference methodReference = new MethodReference(toMethodName(runtime.language(), column), classReference, parameters(column));
            runtime.validate(methodReference);
        }
        catch (ElementResolutionException e) {
            validationListener.invalidTable(fixture.fixtureName(), "Column '" + column + "' does not have implementation.");
        }
    }

    /**
     * Unlike the overload used by referenceAt, which passes "String", the single parameter here is
     * built from the column name itself.
     */
    private Parameter[] parameters(String column) {
        if (isVerificationColumn(column)) return new Parameter[0];
        return new Parameter[] { new StaticParameter(column) };
    }

    public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }

    public void showSmartAssistOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }
}
