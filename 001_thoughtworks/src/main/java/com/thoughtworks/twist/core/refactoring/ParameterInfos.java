package com.thoughtworks.twist.core.refactoring;

/**
 * A collection of parameter entries that ParameterInformation subclasses update by naming,
 * deleting, moving and adding entries.
 */
public interface ParameterInfos {

	String getNonDuplicateName(String string);

	void markAsDeleted(int index);
	public void moveToEnd(int oldIndex, String name);

	public void add(String displayName, String type, String string);
}
