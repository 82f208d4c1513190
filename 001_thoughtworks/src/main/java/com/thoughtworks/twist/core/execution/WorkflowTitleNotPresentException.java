package com.thoughtworks.twist.core.execution;

/**
 * A step was checked while no workflow title names a fixture for it.
 */
public class WorkflowTitleNotPresentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names the list item for which no fixture was found.
	 */
	public WorkflowTitleNotPresentException(String listItem) {
		super("No workflow title with fixtures for: " + listItem);
	}
}
