/*
 * An element builder for keystrokes that start with "#". It either splits the element at the
 * offset or inserts after it a new List holding one ListItem with the typed text.
 */
package com.thoughtworks.twist.core;

public class HeadlessListBuilder extends AbstractElementBuilder {

	public void insert(Head head, Element element, int actualOffsetAtActualLine, String keyPressed, NewLine newLine) {
        // The split check, inherited from the base builder, is tried before any list is created.
        if (shouldSplitElementBeforeInsert(element, actualOffsetAtActualLine)) {
            split(head, element, actualOffsetAtActualLine, keyPressed);
        } else {
			insertList(element, actualOffsetAtActualLine, keyPressed, newLine);
        }
    }

	private void insertList(Element element, int offsetInLine, String text, NewLine newLine) {
		List list = new List(offsetInLine, newLine);
		list.addItem(new ListItem(text));
		element.insertAfter(list);
	}

	@Override
    protected boolean matches(String keyPressed) {
        // Only a leading "#" selects this builder; "#" later in the text does not.
        return keyPressed.startsWith("#");
    }

}
