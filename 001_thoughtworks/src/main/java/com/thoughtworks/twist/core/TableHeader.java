/*
 * Parses, renders and runs the header line of a table, written as "|Name@|col1|col2?|": a fixture
 * plus an ordered list of column names. A column ending in "?" is a verification column that maps
 * to a method with no parameters; any other column maps to a setter taking one argument. When run,
 * execute only registers the fixture, and each data cell later reaches executeRow, which sends it
 * to runtime.verify or runtime.setField by its column index. addColumn and removeColumn change the
 * header and every given TableRow at the same index so cells stay aligned, and reorderColumns
 * returns the old indexes that TableRow.reorderColumns expects. Editor actions such as rename and
 * referenceAt map a markup offset to the fixture or a column through fragmentAt.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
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
import java.util.Set;

import ognl.OgnlException;

public class TableHeader implements ExecutableLine, Line {
	private static final long serialVersionUID = -2143055072139097396L;

	/**
	 * Suffix that marks a verification column, e.g. "total?".
	 */
	public static final String VERIFICATION_COLUMN_DELIMITER = "?";
	/**
	 * Separates the fixture name from the column list in the header markup.
	 */
	public static final String FIXTURE_DELIMITER = "@";
	
	/**
	 * Ordered column names, matched to row cells by index; duplicates are allowed, and
	 * reorderColumns replaces the whole list.
	 */
	private java.util.List<String> columns;
	/**
	 * Cell separator; it is escaped with a backslash wherever it is used in a regex, because a
	 * bare "|" means alternation.
	 */
	private static String PIPE = "|";

	private Fixture fixture;
	

	public TableHeader(Fixture fixture, String... columns) {
		this.fixture = fixture;
		this.columns = new ArrayList<String>(Arrays.asList(columns));
	}

	public TableHeader(String tableName, String[] split) {
		this.fixture = new Fixture(tableName);
		this.columns = new ArrayList<String>(Arrays.asList(split));
	}

	/**
	 * Example: "|Orders@|id|total?|" gives fixture "Orders" (text before "@" minus the leading
	 * pipe) and columns ["id", "total?"].
	 */
	public static TableHeader fromString(final String insertion) {
		return new TableHeader(fixture(insertion), columns(insertion));
	}

	/**
	 * Rebuilds a full header line from this header's fixture markup and new column markup such as
	 * "|a|b|", then parses it again.
	 */
	public static TableHeader fromString(TableHeader header, String markupText) {
		return fromString(PIPE+header.fixture.fragmentMarkupText()+FIXTURE_DELIMITER+markupText);
	}

	/**
	 * Needs a pipe, then one or more word or whitespace characters, then "@|": "|Orders@|id|"
	 * matches but "|Order-s@|id|" does not, since "-" is not a word character.
	 */
	public static boolean isTableHeader(final String insertion) {
		return insertion.matches("\\"+PIPE+"(\\w|\\s)+"+FIXTURE_DELIMITER+"\\"+PIPE+".*");
	}

	private static Fixture fixture(final String insertion) {
		return new Fixture(insertion.split(FIXTURE_DELIMITER)[0].substring(1));
	}

	/**
	 * Exactly one "@" is needed; "|Orders@" also fails, because String.split drops the trailing
	 * empty part and leaves a single element.
	 */
	private static String[] columns(final String insertion) {
		String[] cols = insertion.split(FIXTURE_DELIMITER);
		if (cols.length != 2)
			throw new InvalidSyntaxException("Invalid table header syntax. "
					+ "Expected text '" + insertion + "' to contain '"+FIXTURE_DELIMITER+"'.");

		// Dropping the leading pipe stops split from giving an empty first column, and split drops
		// the trailing empty string after the last pipe, so "|id|total?|" becomes ["id",
		// "total?"].
		return cols[1].substring(PIPE.length()).split("\\" + PIPE);
	}

	public String text() {
		return "";
	}

	public String getTablename() {
		return fixture.fixtureName();
	}

	/**
	 * Uses the same two fields as equals, so equal headers have equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((columns == null) ? 0 : columns.hashCode());
		result = prime * result + ((fixture == null) ? 0 : fixture.hashCode());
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
		final TableHeader other = (TableHeader) obj;
		if (columns == null) {
			if (other.columns != null)
				return false;
		} else if (!columns.equals(other.columns))
			return false;
		if (fixture == null) {
			if (other.fixture != null)
				return false;
		} else if (!fixture.equals(other.fixture))
			return false;
		return true;
	}

	@Override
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
	 * For fixture text "Orders" and columns [id, total?] this gives "|Orders@|id|total?|", with a
	 * pipe after every column.
	 */
	public String markupText() {
		String text = PIPE + fixture.visibleText() + FIXTURE_DELIMITER + PIPE;
		for (String column : columns) {
			text += column + PIPE;
		}
		return text;
	}

	public void open(NavigateToAction navigateToAction,
			RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
	}

	/**
	 * Any position up to and including the "@" after the fixture markup resolves to the fixture
	 * class; with fixture markup "Orders" that is columns 0 to 8. Later positions resolve to the
	 * method for the column found by fragmentAt.
	 */
	public Reference referenceAt(Language language, int columnNumber,
			Fixtures fixtures) {
		if (columnNumber <= (PIPE + fixture.fragmentMarkupText() + FIXTURE_DELIMITER).length())
			return new SimpleNameClassReference(
					language.toClassName(fixture.fixtureName()));
		String nameAtIndex = fragmentAt(columnNumber).text;
		SimpleNameClassReference classReference = new SimpleNameClassReference(
				language.toClassName(fixture.fixtureName()));
		return new MethodReference(toMethodName(language, nameAtIndex),
				classReference, parameters(language, nameAtIndex));
	}

	/**
	 * Verification columns resolve to a getter-style method with no arguments; any other column
	 * resolves to a setter with one String parameter.
	 */
	private StaticParameter[] parameters(Language language, String from) {
		if (from.endsWith(VERIFICATION_COLUMN_DELIMITER))
			return new StaticParameter[] {};
		else
			return new StaticParameter[] { new StaticParameter("String") };
	}

	/**
	 * "total?" becomes language.toMethodName("total"), and "id" becomes language.setterName("id").
	 */
	private String toMethodName(Language language, String columnName) {
		if (columnName.endsWith(VERIFICATION_COLUMN_DELIMITER))
			return language.toMethodName(columnName.replace(
					VERIFICATION_COLUMN_DELIMITER, ""));
		else
			return language.setterName(columnName);
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	public int visualOffset(int actualOffset) {
		return 0;
	}

	public void showCompletionOptions(Scenarios scenarios,
			ContentAssistAction action, Fixtures fixtures,
			final ValidationModel validationModel, VisualOffset visualOffset) {
	}

	/**
	 * token.offset is measured from the start of the header line, so offsetOfLineStart is added to
	 * get the document position; the span replaced is the old name's length.
	 */
	public void rename(int offsetInLine, int offsetOfLineStart,
			RenameAction renameAction, Language language,
			RephrasedSentence parameter) {
		HeaderFragment token = fragmentAt(offsetInLine);
		String name = token.text;
		renameAction.rename(offsetOfLineStart + token.offset, name.length(),
				name, parameter.newSentence(new ArrayList(), language));
	}

	/**
	 * columns.get runs before the try block, so a cell index beyond the header's columns throws
	 * IndexOutOfBoundsException without any errorCell report.
	 */
	public void executeRow(int rowIndex, int columnIndex,
			String cellValue, RuntimeLanguage runtime, TestListener listener, ExecutionState executionState) {
		String column = columns.get(columnIndex);
		int tableIndex = executionState.currentTableIndex();
		try {
			if (isVerificationColumn(column))
				runtime.verify(fixture, removeAssertion(column), cellValue,
						tableIndex, rowIndex, columnIndex, listener);
			else
				runtime.setField(fixture, column, cellValue, listener,
						tableIndex, rowIndex, columnIndex);
		}catch(RuntimeException re){
			// The unwrapped cause goes to the listener so the cell shows the underlying error, and
			// the original exception is rethrown so the caller can decide whether to continue.
			Throwable wrapped = getCause(re);
			listener.errorCell(tableIndex, rowIndex, columnIndex, new ErrorInfo(wrapped));
			throw re;
		}
	}

	/**
	 * Peels off one wrapping layer and, if that is an OgnlException with a reason, returns the
	 * reason; e.g. RuntimeException(OgnlException(reason NumberFormatException)) yields the
	 * NumberFormatException.
	 */
	private Throwable getCause(Throwable re) {
		Throwable t = re.getCause() == null ? re : re.getCause();
		if (t instanceof OgnlException) {
			OgnlException og = (OgnlException)t;
			return og.getReason() == null ? t : og.getReason();
		}
		return t;
	}

	/**
	 * Drops the last character only, e.g. "total?" to "total"; callers check isVerificationColumn
	 * first.
	 */
	public static String removeAssertion(String column) {
		return column.substring(0, column.length()
				- VERIFICATION_COLUMN_DELIMITER.length());
	}

	public static boolean isVerificationColumn(String column) {
		return column.endsWith(VERIFICATION_COLUMN_DELIMITER);
	}

	public void registerFixture(RuntimeLanguage language) {
		language.register(fixture);
	}

	/**
	 * Inserts the name and a defaultValue cell in each row at the same index, so existing cells
	 * after that index shift right together.
	 */
	public void addColumn(int columnIndex, String column, String defaultValue, java.util.List<TableRow> rows) {
		columns.add(columnIndex, column);
		for(TableRow row : rows) {
			row.addColumn(columnIndex, defaultValue);
		}
	}

	public void removeColumn(int columnIndex, java.util.List<TableRow> rows) {
		columns.remove(columnIndex);
		for(TableRow row : rows) {
			row.removeColumn(columnIndex);
		}
	}

	/**
	 * Duplicate column names are collapsed, keeping first-seen order, so each distinct column
	 * produces one verify or setter stub.
	 */
	public void quickFix(TableQuickFixAction action, Language language) {
		for(String column: unique(columns)) {
			if(isVerificationColumn(column))
				action.verify(language.toMethodName(StringUtils.trimEnd(column, VERIFICATION_COLUMN_DELIMITER)));
			else
				action.setter(language.setterName(column), language.toFieldName(column));
		}
	}

	private Set<String> unique(java.util.List<String> columns) {
		return new LinkedHashSet<String>(columns);
	}


	public Fixture getFixture() {
		return fixture;
	}

	/**
	 * The fixture is copied through its own makeCopy and each column string is copied into a new
	 * list.
	 */
	public TableHeader makeCopy() {
		final java.util.List<String> clonedColumns = new ArrayList<String>();
		for (String column : columns) {
			clonedColumns.add(new String(column));
		}
		return new TableHeader(this.fixture.makeCopy(), clonedColumns.toArray(new String[0]));
	}

	/**
	 * For each requested name, records its old index (-1 if it is absent) and makes the new column
	 * list exactly the given names. For [a, b, c], reorderColumns("c", "a") returns [2, 0] and
	 * leaves [c, a], so unlisted columns are dropped.
	 */
	public java.util.List<Integer> reorderColumns(String... columnNames) {
		java.util.List<Integer> newIndexes = new ArrayList<Integer>();
		java.util.List<String> newColumns = new ArrayList<String>();
		for(String columnName : columnNames) {
			int oldIndex = columns.indexOf(columnName);
			newIndexes.add(oldIndex);
			newColumns.add(columnName);
		}
		this.columns = newColumns;
		return newIndexes;
	}

	/**
	 * A different fixture name, compared without regard to case, counts as renamed outright; the
	 * same name falls through to the column check.
	 */
	public boolean hasBeenRenamed(TableHeader other) {
		if(fixture.fixtureName().equalsIgnoreCase(other.fixture.fixtureName())) {//isn't case sensitive
			return columnsHaveBeenRenamed(other);
		}
		else {
			return true;
		}
	}

	private boolean columnsHaveBeenRenamed(TableHeader other) {
		// Walks the columns both headers share by index; extra columns in either are not compared.
		for(int i =0; i < Math.min(columns.size(), other.columns.size()); i++) {
			// Comparison trims and ignores case, so " Id " against "id" is not a rename.
			if(!columns.get(i).trim().equalsIgnoreCase(other.columns.get(i).trim())){
				return true;
			}
		}
		return false;
	}

	public String implementableText(int offset) {
		return "";
	}

	/**
	 * Returns a copy, so callers cannot change the header's column list through it.
	 */
	public java.util.List<String> getColumns() {
		return new ArrayList<String>(columns);
	}
	
	/**
	 * A name found in the header markup with its start offset from the beginning of the line.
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
	 * A header line runs nothing itself beyond registering its fixture with the runtime; rows run
	 * their cells through executeRow.
	 */
	public void execute(ExecutionParams executionParams, TestListener listener,
			int rowIndex, ExecutionState state) {
		registerFixture(executionParams.runtime());
	}

	/**
	 * For "|Orders@|id|total?|", offset 0 gives the fixture at 0 and offsets 1 to 8 give "Orders"
	 * at 1. Offset 9 leaves 9-8-1=0, which is at most 2, so it gives "id" at 9, and offset 11 (the
	 * pipe after it) also gives "id". Offset 12 leaves 3, which is past "id", so subtracting its
	 * width 3 leaves 0 and gives "total?" at 12. Offset 19 finds no column and throws.
	 */
	HeaderFragment fragmentAt(int offsetInLine) {
		if (offsetInLine == 0)
			return new HeaderFragment(fixture.fragmentMarkupText(), 0);
		String tableName = PIPE + fixture.fixtureName() + FIXTURE_DELIMITER;
		if (offsetInLine <= tableName.length())
			return new HeaderFragment(fixture.fixtureName(),
					PIPE.length());
		int offsetFromLastPipe = offsetInLine - tableName.length()
				- PIPE.length();
		int lengthSeen = tableName.length() + PIPE.length();
		for (String column : columns) {
			if (offsetFromLastPipe <= column.length()) {
				return new HeaderFragment(column, lengthSeen);
			}
			int columnWidth = column.length() + PIPE.length();
			lengthSeen += columnWidth;
			offsetFromLastPipe -= columnWidth;
		}
		throw new IllegalStateException("Unable to find any column/table at offset ["
				+ offsetInLine + "] in table  header [" + markupText() + "]");
	}

	/**
	 * A missing fixture class is reported once and stops the check; otherwise every column missing
	 * a method is reported separately through the listener, and nothing is thrown.
	 */
	public void validateTable(RuntimeLanguage runtime,
			ValidationListener validationListener) {
		if(!checkTableFixtureExists(runtime, validationListener))
			return;
		
		ClassReference classReference = new SimpleNameClassReference(fixture.toSimpleClassName(runtime.language()));
		for (String column : columns) {
			checkMethodExist(validationListener, column, runtime, classReference);
		}
	}

	private boolean checkTableFixtureExists(RuntimeLanguage runtime,
			ValidationListener validationListener) {
		try {
			ClassReference classReference = new SimpleNameClassReference(fixture.toSimpleClassName(runtime.language()));
			runtime.validate(classReference);
			return true;
		} catch (ElementResolutionException e) {
			String tableName = fixture.fixtureName();
			validationListener.invalidTable(tableName, "Table '" + tableName + "' does not have implementation.");
			return false;
		}
	}

	private void checkMethodExist(ValidationListener validationListener,
			String column, RuntimeLanguage runtime, ClassReference classReference) {
		try {
			MethodReference methodReference = new MethodReference(toMethodName(runtime.language(), column), classReference, parameters(column));
			runtime.validate(methodReference);
		} catch (ElementResolutionException e) {
			validationListener.invalidTable(fixture.fixtureName(), "Column '" + column + "' does not have implementation.");
		}
	}

	/**
	 * For validation a setter parameter is built from the column text, while referenceAt uses
	 * "String"; verification columns have no parameters in both.
	 */
	private Parameter[] parameters(String column) {
		if (isVerificationColumn(column))
			return new Parameter[] {};
		else
			return new Parameter[] { new StaticParameter(column) };
	}
}
