/*
 * Builds tables for inserted lines that start with "|". If the element must be split first, it
 * splits. Otherwise, a header line placed before a headerless table becomes that table's header.
 * Any other line becomes a new table inserted after the element, with the line parsed as its
 * header.
 */
package com.thoughtworks.twist.core;

public class TableBuilder extends AbstractElementBuilder {

    public void insert(Head head, Element element, int lineNumber,
            String insertion, NewLine newLine) {
        if (shouldSplitElementBeforeInsert(element, lineNumber)) {
            split(head, element, lineNumber, insertion);
        } else {
            insertRow(element, lineNumber, insertion, newLine);
        }
    }

    private void insertRow(Element element, int lineNumber, String insertion, NewLine newLine) {
        if (shouldMerge(element, insertion)) {
            mergeTableRow((Table)element.next(), insertion);
        } else {
            insertTable(element, lineNumber, insertion, newLine);
        }
    }
    
    private boolean shouldMerge(Element element, String insertion) {
        // All three conditions must hold; for example, a header typed above rows that have no
        // header yet.
        if (element.next() instanceof Table && TableHeader.isTableHeader(insertion) && doesNotHaveHeader((Table)element.next())) {
            return true;
        }
        return false;
    }

    private boolean doesNotHaveHeader(Table table) {
        return ! table.hasHeader();
    }

    private void mergeTableRow(Table table, String insertion) {
        table.setHeader(TableHeader.fromString(insertion));
    }

    private void insertTable(Element element, int lineNumber, String insertion, NewLine newLine) {
        element.insertAfter(new Table(lineNumber, TableHeader.fromString(insertion), newLine));
    }

    @Override
    protected boolean matches(String insertion) {
        return insertion.startsWith("|");
    }
}
