/*
 * Holds one table body row as a fragment that TableRowParser builds from pipe-delimited markup
 * such as "|a|b|". Cell contents are found by collecting TableCell elements from the fragment.
 * Column edits rebuild the markup from a changed cell list and parse it again, replacing the
 * fragment. execute hands each cell to TableHeader.execute with the index of its column. text() is
 * empty, and the offset conversions throw UnsupportedOperationException.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.CommentParser;
import com.thoughtworks.twist.core.parser.TableRowParser;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

import java.util.ArrayList;

public class TableRow implements Line {
    private static final long serialVersionUID = -7737860295178674462L;

    /**
     * The constructor replaces this with the parsed row, and each column edit assigns a freshly
     * parsed fragment.
     */
    private Fragment fragment = Fragment.NULL_FRAGMENT;

    public TableRow(String row) {
        fragment = parse(row);
    }

    private Fragment parse(String row) {
        return new TableRowParser().parse(row);
    }

    public int actualOffset(int visualOffset) {
        throw new UnsupportedOperationException("Need not do this for table rows.");
    }

    public void execute(TableHeader header, Language language, TestListener listener) {
        int index = 0;
        try {
            // Cells are paired with header columns by position. Any RuntimeException ends the row
            // quietly, so with more cells than columns the earlier cells run and the rest are
            // skipped.
            for (String cell : cellText()) {
                header.execute(index++, cell, language, listener);
            }
        } catch (RuntimeException e) {
            return;
        }
    }
    public int length() {
        // text() is empty, so this is always 0.
        return text().length();
    }

    public int markupLength() {
        return markupText().length();
    }

    public String markupText() {
        return cellText(cells());
    }

    /**
     * Example: cells a and b give "|a|b|"; an empty list gives "|".
     */
    private String cellText(java.util.List<TableCell> cells) {
        String markupText = "|";
        for (TableCell cell : cells) {
            markupText += cell.text + "|";
        }
        return markupText;
    }

    public String text() {
        return "";
    }

    public void traverse(int offsetAtLine, ElementProcessor processor) { }

    public int visualOffset(int actualOffset) {
        throw new UnsupportedOperationException("Need not do this for table rows.");
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Hashing and equality depend on the fragment alone.
        result = PRIME * result + ((fragment == null) ?
               0 : fragment.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final TableRow other = (TableRow) obj;
        if ((fragment == null && other.fragment != null) ||
                (fragment != null && other.fragment == null))
            return false;
        else
            return fragment.equals(other.fragment);
    }

    public void edit(int actualOffset, int visualOffset, String text, AutoEditAction action, boolean lastLine, int offsetAtLineStart) {
    }

    public void open(NavigateToAction navigateToAction, Language language, int columnNumber, Fixtures fixtures) {
    }

    public void open(NavigateToAction navigateToAction, Language language, Fixture fixture, String headerText) {
        String columnText = headerText;
        Parameter[] parameters;

        // Verification columns open a method with no parameters, named from the header text
        // without its "?"; other columns open the setter with one parameter.
        if(columnText.trim().endsWith(TableHeader.VERIFICATION_COLUMN_DELIMITER)) {
            columnText = language.toMethodName(new CommentParser().parse(columnText.substring(0, columnText.length() - TableHeader.VERIFICATION_COLUMN_DELIMITER.length())));
            parameters = new Parameter[0];
        } else {
            columnText = language.setterName(columnText);
            parameters = new Parameter[]{new Parameter("")};
        }
        navigateToAction.openMethod(new MethodReference(language.toClassName(fixture.fixtureName()), columnText, parameters));
    }

    public void referenceAt(ReferenceAt referenceAt, Language language, int columnNumber, Fixtures fixtures) {
    }

    public String toString() {
        return fragment.markupText();
    }

    /**
     * Cell texts in column order, taken from cells().
     */
    public java.util.List<String> cellText() {
        java.util.List<String> cells = new ArrayList<String>();
        for (TableCell tableCell : cells()) {
            cells.add(tableCell.text);
        }
        return cells;
    }

    /**
     * Collected from the fragment on every call. Column edits change the returned list and then
     * parse it again through replaceCells.
     */
    public java.util.List<TableCell> cells() {
        return fragment.collect(TableCell.class);
    }

    public String getTextAt(int columnIndex) {
        return getCellAt(columnIndex).text;
    }

    private TableCell getCellAt(int columnIndex) {
        java.util.List<TableCell> cells = cells();
        return cells.get(columnIndex);
    }


    public int offsetTill(int index) {
        return fragment.offsetTill(index);
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, Language language) {
    }

    public <T> void addToCollect(Class<T> clazz, java.util.List<T> list) {
        if (clazz.isAssignableFrom(getClass()))
            list.add((T) this);
    }

    public void showCompletionOptions(Scenarios scenarios, int columnNumber, ContentAssistAction action, Fixtures fixtures, int workflowTitleLineNumber) {
    }

    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, ParametersForRephrase parameter) {
    }

    public void addColumn(int columnIndex) {
        java.util.List<TableCell> cells = cells();
        // Example: "|a|b|" with addColumn(1) becomes cells [a, "", b], which is rebuilt as
        // "|a||b|".
        cells.add(columnIndex, new TableCell(""));
        replaceCells(cells);
    }

    private void replaceCells(java.util.List<TableCell> cells) {
        // Rebuilding the text and parsing it again keeps the fragment consistent with the cell
        // list.
        fragment = parse(cellText(cells));
    }

    public void removeColumn(int columnIndex) {
        java.util.List<TableCell> cells = cells();
        cells.remove(columnIndex);
        replaceCells(cells);
    }

    public static String blankRow(int columns) {
        // Leading pipe plus one per column: 3 gives "||||", 0 gives "|".
        StringBuilder rowText = new StringBuilder("|");
        for(int i = 0; i < columns; i++) {
            rowText.append("|");
        }
        return rowText.toString();
    }

    public void reorderColumns(java.util.List<Integer> newIndexes) {
        java.util.List<TableCell> oldOrder = cells();
        java.util.List<TableCell> newOrder = new ArrayList<TableCell>();
        // Takes indexes as returned by TableHeader.reorderColumns. Cells not listed are dropped
        // and a repeated index duplicates a cell. Example: [2, 0] on "|a|b|c|" gives "|c|a|".
        for(Integer index: newIndexes) {
            newOrder.add(oldOrder.get(index));
        }
        replaceCells(newOrder);
    }
    protected Object clone() {
        // Parses the markup text again, so the clone gets a fragment of its own.
        return new TableRow(new String(fragment.markupText()));
    }
    

}
