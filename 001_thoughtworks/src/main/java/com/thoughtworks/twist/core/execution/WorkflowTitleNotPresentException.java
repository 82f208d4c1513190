package com.thoughtworks.twist.core.execution;

/**
 * A step was validated with no workflow title, so there is no fixture to look it up in.
 */
public class WorkflowTitleNotPresentException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WorkflowTitleNotPresentException(String listItem) {
		super(listItem);
	}
}
