/*
 * Unchecked exception that carries another throwable as its cause.
 */
package com.thoughtworks.twist.core.exception;

public class ScenarioModificationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ScenarioModificationException(Throwable e) {
	super(e);
    }


}
