/*
 * A fragment holding one cell's raw text. Text, markup and transform all prepend that text to the
 * next fragment's result, traversal does nothing, and the visual and actual offset mappings throw
 * UnsupportedOperationException.
 */
package com.thoughtworks.twist.core;

public class TableCell extends AbstractFragment {

    public TableCell(String text) {
        super(text);
    }

    @Override
    protected int markupStringLength() {
        return 0;
    }
    
    public String markupText() {
        return text + next.markupText();
    }

    public String text() {
        return text + next.text();
    }
 
    @Override
    public String transform(TextOperation operation) {
        return text + next.transform(operation);
    }

    public void traverse(int offsetAtLine, ElementProcessor processor) {
    }

    @Override
    public int length() {
        return fragmentLength() + next.length();
    }
    
    @Override
    public int fragmentLength() {
        return text.length();
    }
    
    @Override
    public int offsetTill(int index) {
        if (index == 0) {return 0;}
        // Index 0 maps to offset 0, and any other index is passed to the superclass reduced by
        // one.
        return super.offsetTill(index - 1);
    }

    @Override
    public int visualOffset(int offset, int markupStart, int markupDelta) {
        throw new UnsupportedOperationException("Need not do this for table cells.");
    }
    
    @Override
    public int actualOffset(int offset, int markupSizeSoFar, int visualStart) {
        throw new UnsupportedOperationException("Need not do this for table cells.");
    }
}
