/*
 * A table element shown in the visual text as one glyph line while its markup holds a header line
 * followed by row lines. Offset and line methods convert between that one-line visual view and the
 * multi-line actual markup, handing anything past the table to the next element in the chain.
 * Edits inside the table are ignored. Inserted lines that start with "|" and are not headers
 * become rows, and other lines go to the element builder. Execution registers the header's
 * fixture, then runs each row against it and reports each row's line to the listener.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;

import java.util.ArrayList;

public class Table extends AbstractElement {

	/**
	 * U+FFFC, the Unicode object replacement character, stands in for the whole table in visual
	 * text.
	 */
	public static final String GLYPH_CHARACTER = "\uFFFC";
	private TableHeader header;
	
	public Table(int absoluteLineNumber, TableHeader header, NewLine newLine) {
		super(absoluteLineNumber, newLine);
		this.header = header;
		addLine(header);
	}

	@Override
	protected void edit(Head head, int visualStart, int visualLength, String text, AutoEditAction action, int actualLineNumber, int actualOffset) {
	    // Edits inside a table are ignored.
	}
	
	@Override
	protected Element split(int actualLineNumber, java.util.List<Line> lines) {
		// The split-off table's header is parsed from the markup of its first line, using the
		// current header as a base.
		TableHeader header = TableHeader.fromString(this.header, lines.get(0).markupText());
        Table nextTable = new Table(actualLineNumber, header, newLine);
        nextTable.setLines(lines);
        nextTable.updateLine(0, header);
		return nextTable;
	}
	
	@Override
	protected void insertLine(Head head, int visualLineNumber, String replacement, ElementBuilder builder) {
		if (canMergeLine(replacement)) {
			mergeLine(visualLineNumber, replacement);
		} else {
			builder.build(head, this, visualLineNumber, replacement, newLine);
		}
	}

    private boolean canMergeLine(String replacement) {
		// A line such as "| a | b |" is merged as a row; header lines and lines without a leading
		// pipe go to the builder instead.
		if (replacement.startsWith("|") && !TableHeader.isTableHeader(replacement)) {
			return true;
		}
		return false;
	}

	private void mergeLine(int visualLineNumber, String replacement) {
		addLine(lineIndex(visualLineNumber), parseInsertion(replacement));
	}

	private Line parseInsertion(String replacement) {
		return new TableRow(replacement);
	}

	@Override
	protected Line parse(String replacement) {
		return parseInsertion(replacement);
	}
	
	public void addRow(TableRow row) {
		addLine(row);
	}

    @Override
    protected void execute(Language language, TestListener listener, int absoluteLineNumber) {
        header.registerFixture(language);
        for (TableRow row : rows()) {
        	listener.lineStart(absoluteLineNumber + 1, row.markupText());
        	row.execute(header, language, listener);
        	listener.lineEnd(absoluteLineNumber +	1, row.markupText());
        	absoluteLineNumber++;
		}
    }

	private java.util.List<TableRow> rows() {
		return collectLines(TableRow.class);
	}

	@Override
    public String toString() {
        return "Table at line:" + absoluteLineNumber + " " + elementMarkupText();
    }

    public java.util.List<String> header() {
        return header.columns;
    }
    
    
    public java.util.List<TableRow> getRows() {
    	return rows();
    }
    
	@Override
	public String elementText() {
		return GLYPH_CHARACTER;
	}

	@Override
	public int actualOffset(int visualOffset) {
		// Offset 0 maps to 0, and the offset just after the glyph maps to the full markup length.
		// Past that, the glyph and separator are removed before delegating, and the markup and
		// separator are added back: with markup 40 and separator 1, visual 5 becomes
		// next.actualOffset(3) + 41.
		if (visualOffset == 0) { return 0; }
		if (visualOffset == elementText().length()) { return elementMarkupLength(); }
		return next.actualOffset(visualOffset - elementText().length() - lineSeparatorLength()) + elementMarkupText().length() + lineSeparatorLength();
	}
	
	
	@Override
	public int visualOffset(int actualOffset) {
		if (actualOffset == 0) { return 0; }
		// Any actual offset inside the markup collapses to the end of the glyph.
		if (elementMarkupText().length() >= actualOffset) { return elementText().length(); }
		return next.visualOffset(actualOffset - elementMarkupText().length() - lineSeparatorLength()) + elementText().length() + lineSeparatorLength();
	}

	private int realLineNumber(int visualLineNumber) {
	    // Shifts a visual line number by the extra lines the glyph hides; with 3 actual lines and
	    // 1 visual line, 5 becomes 7.
	    return visualLineNumber + actualLineCount() - visualLineCount();
	}

	@Override
	public int offsetAtLine(int visualLineNumber, int offset) {
		if (visualLineNumber == absoluteLineNumber) { return offset; }
		// Past the table's line, the running offset grows by the glyph and separator before
		// passing on.
		return next.offsetAtLine(realLineNumber(visualLineNumber), totalOffset(offset));
	}

	private int totalOffset(int offset) {
		return offset + elementText().length() + lineSeparatorLength();
	}
	
	@Override
	public String lineAt(int actualLineNumber) {
		if (actualLineNumber == absoluteLineNumber) { return elementText(); }
		return next.lineAt(actualLineNumber);
	}
	
	@Override
	protected String line(int absoluteLineNumber) {
		return lineAt(absoluteLineNumber);
	}
	
	@Override
	public int lineAtOffset(int offset) {
		if (isVisualOffsetWithinElement(offset)) { return absoluteLineNumber; }
		int lineAtOFfset = next.lineAtOffset(offset - totalOffset(0));
        // The line from the next element is shifted back by the number of lines the table hides
        // beyond its single visual line.
        return lineAtOFfset - (actualLineCount() - 1);
	}

	@Override
	public int elementLength() {
		return super.elementLength();
	}
	
	@Override
	public int lineCount() {
		// The table counts as one line, plus however many lines follow it.
		return 1 + next.lineCount();
	}
	
	@Override
	public void process(int actualLineNumber, int offset, ElementProcessor processor) {
		if (actualLineNumber == absoluteLineNumber) { processor.table(offset, this); }
		else { next.process(actualLineNumber, totalOffset(offset), processor); }
	}

	public int lineNumberOf(Line line) {
		return absoluteLineNumber + indexOfLineBasedOnReference(line);
	}
	
    @Override
	protected void assist(int lineNumber, int columnNumber, QuickAssistAction action, Language language) { }
	
    @Override
	protected void showCompletionOptions(Scenarios scenarios, int lineNumber, int columnNumber, ContentAssistAction action) { }

	@Override
	public void quickAssist(Head head, Language language, int actualOffset, QuickAssistAction action) {
		int visualOffset = head.visualOffset(actualOffset);
		// No quick assist is offered on the table's own line; other lines pass on down the chain.
		if (isAtTable(head.actualLineNumber(head.lineAtOffset(visualOffset)))) {return;}
		next.quickAssist(head, language, actualOffset, action);
	}

    @Override
    public void contentAssist(Head head, Scenarios scenarios, int offset, ContentAssistAction action) {
		if (isAtTable(head.actualLineNumber(head.lineAtOffset(offset)))) {return;}
        next.contentAssist(head, scenarios, offset, action);
    }

	@Override
	public void autoEdit(Head head, int accumulatedOffset, String replacement, AutoEditAction action) {
        if (isVisualOffsetWithinElement(accumulatedOffset)) {return;}
		next.autoEdit(head, accumulatedOffset, replacement, action);
	}
	
	public void setHeader(TableHeader header) {
	    this.header = header;
	    addLine(0, header);
	}

    public void addRow(int rowNumber) {
        // rowNumber is zero-based among rows; adding 1 skips the header line.
        addLine(rowNumber + 1, header.addRow());
    }
    
    public void deleteRow(int rowNumber) {
        removeLineAtIndex(rowNumber + 1);
    }

    public void addColumn(int at, String name) {
        header.addColumn(at, name, rows());
        // Header and rows are changed in place rather than through line insertion, so the cache is
        // invalidated explicitly.
        invalidateCache();
    }
    
    public void addColumn(String name) {
        addColumn(header.columns.size(), name);
    }

    public void removeColumn(int columnIndex) {
        header.removeColumn(columnIndex, rows());
        invalidateCache();
    }
    
    public void removeColumn(String name) {
        // A name that is not a column gives index -1.
        removeColumn(header.columns.indexOf(name));
    }

    public void reorderColumns(String... newOrder) {
        // The header returns the new index order, which every row applies so its cells stay
        // aligned with the columns.
        java.util.List<Integer> newIndexes = header.reorderColumns(newOrder);
        for (TableRow row : rows()) {
            row.reorderColumns(newIndexes);
        }
        invalidateCache();
    }

	@Override
	public String elementMarkupText() {
		return super.elementMarkupText();
	}

	@Override
	public void validateElement(Language language, ValidationListener listener, int absoluteLineNumber) {
	}

	private boolean isAtTable(int actualLineNumber) {
		if (actualLineNumber == absoluteLineNumber) { return true; }
		return false;
	}

	public void collectFixture(java.util.List<Fixture> listOfFixtures) {
		listOfFixtures.add(header.getFixture());
	}
	
	@Override
	public int visualLineCount() {
		return 1;
	}

	@Override
	protected void merge(Element next) {
		then(next);
	}

	public void navigateToCode(Language language, int actualLineNumber, int columnNumber, NavigateToAction navigateToAction) {
		if (this.absoluteLineNumber == actualLineNumber) {
			// On the header line the fixture itself is opened; on a row line the column at
			// columnNumber names the target within that row.
			header.getFixture().open(navigateToAction, language, 0, null);
		} else {
			java.util.List<Fixture> list = new ArrayList<Fixture>();
			list.add(header.getFixture());
			TableRow row = (TableRow)lineAtLineNumber(actualLineNumber);
			row.open(navigateToAction, language, header.getFixture(), (String)header().get(columnNumber));
		}
	}

	@Override
	protected void mergeNextElement() {
	}
	
	@Override
	protected boolean canPerformEdit(int start, int end, String text) {
	    // Only two edits are allowed: a line separator inserted at the very start, or an empty
	    // replacement reaching the end of the table, which deletes it.
	    if (isNewLine(end, text) || isTableDelete(end, text)) { return true; }
		return false;
	}

	private boolean isTableDelete(int end, String text) {
		if (end == elementLength() && "".equals(text)) { return true; }
		return false;
	}

	private boolean isNewLine(int end, String text) {
		if (lineSeparator().equals(text) && end == 0) { return true; }
		return false;
	}

    @Override
    public Object clone() {
        Table miniMe = new Table(absoluteLineNumber, (TableHeader)header.clone(), newLine);
        miniMe.listeners = new ElementListeners();
        for (TableRow row : rows()) {
        	miniMe.addRow((TableRow)row.clone());
        }
        return miniMe;
    }

	public boolean hasHeader() {
		// Checks the stored lines rather than the header field.
		return ! collectLines(TableHeader.class).isEmpty();
	}

	public TableHeader headerLine() {
		return header;
	}

	@Override
	protected void locateReference(Head head, Language language, int offsetAtActualLineNumber, ReferenceAt referenceAt, int actualLineNumber) {
		if (actualLineNumber == absoluteLineNumber) {
			// The offset passed on is relative to the start of the header line.
			header.referenceAt(referenceAt, language, offsetAtActualLineNumber - head.actualOffsetAtActualLine(actualLineNumber, 0), null);
		}
	}

	public boolean hasBeenRenamed(Table table) {
		return header.hasBeenRenamed(table.header);
	}

}
