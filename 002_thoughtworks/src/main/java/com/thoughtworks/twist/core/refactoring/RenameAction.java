/*
 * Callback that renames the step at a given page and step number.
 */
package com.thoughtworks.twist.core.refactoring;

public interface RenameAction {

	void rename(int pagenumber, int stepnumber, String oldName, String newName);

}
