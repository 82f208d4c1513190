/*
 * Element builder for "Tags:" lines. It inserts a TagElement only when the line is
 * DEFAULT_POSITION_IN_DOCUMENT or the line after it; any other line goes to the next builder in
 * the chain.
 */
package com.thoughtworks.twist.core;

class TagBuilder extends AbstractElementBuilder {
    public void insert(Head head, Element element, int lineNumber, String insertion, NewLine newLine) {
        if (isInOneOfFixedPositions(lineNumber)) {
            element.insertAfter(new TagElement(insertion, lineNumber, newLine));
        } else {
            next.build(head, element, lineNumber, insertion, newLine);
        }
    }

    protected boolean matches(String insertion) {
        // Case-sensitive check on the exact "Tags:" prefix.
        return insertion.startsWith(TagElement.TAGS_PREFIX);
    }

    private boolean isInOneOfFixedPositions(int lineNumber) {

        if(lineNumber == TagElement.DEFAULT_POSITION_IN_DOCUMENT) return true;

        if(lineNumber == TagElement.DEFAULT_POSITION_IN_DOCUMENT + 1) return true;

        return false;
    }

}
