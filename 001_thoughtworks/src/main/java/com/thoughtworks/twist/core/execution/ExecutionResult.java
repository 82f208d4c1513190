/*
 * Three outcomes of running something: pass, fail or error.
 */
package com.thoughtworks.twist.core.execution;

import java.io.Serializable;

public enum ExecutionResult implements Serializable {
	PASS, FAIL, ERROR
}
