/*
 * Contract for auto-edit handlers: find an item's fixture, suppress, or perform an edit.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.line.ListItem;

public interface AutoEditAction {
	Fixture fixtureFor(ListItem item);

    void supress();

    void perform(
        int startColumn, int startLine, String theMatchString, int stepElementLineNumber);
}
