package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.reference.Reference;

/**
 * A line of a workflow list (its title or a step) that can point at the code behind it.
 */
public interface ListEntry {

	/**
	 * Gives the code behind the part of the entry that lies at the given column.
	 */
	Reference referenceAt(RuntimeLanguage runtime, int column, Fixtures fixtures);

	void findUsage(LineAction action, RuntimeLanguage runtime, int column, Fixtures fixtures);
}
