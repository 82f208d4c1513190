/*
 * Names the setup and teardown stages in which work was executed.
 */
package com.thoughtworks.twist.core.execution;

import java.io.Serializable;

public enum ExecutedStage implements Serializable {
	SETUP, 
	TEARDOWN
}
