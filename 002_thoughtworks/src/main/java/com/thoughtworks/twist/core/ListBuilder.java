/*
 * Places a colon-ended heading line while elements are built. It splits the current element when
 * required, adds the line as the title of a directly following list, or inserts a new titled list
 * after the element.
 */
package com.thoughtworks.twist.core;

public class ListBuilder extends AbstractElementBuilder {

    public void insert(Head head, Element element, int actualLineNumber, String markupText, NewLine newLine) {
        if (shouldSplitElementBeforeInsert(element, actualLineNumber)) {
            split(head, element, actualLineNumber, markupText);
        }
        else if (element.next() instanceof List) {
            addWorkflowTitle((List) element.next(), markupText);
        }
        else {
            element.insertAfter(new List(actualLineNumber, markupText, newLine));
        }
    }

    private void addWorkflowTitle(List subsequentList, String markupText) {
        subsequentList.addWorkflowTitle(markupText);
    }

    protected boolean matches(String line) {
        // A colon-ended line matches unless it contains bold or italic start markup or begins as
        // an h1 heading.
        if (line.endsWith(":") && !line.contains(Bold.start().markupText()) && !line.contains(Italic.start().markupText()) && !line.startsWith("h1.")) {
            return true;
        }
        return false;
    }
}
