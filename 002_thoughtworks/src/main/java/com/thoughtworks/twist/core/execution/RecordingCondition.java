/*
 * Predicate that decides which element switches a RecordingExecutionContext into recording.
 */
package com.thoughtworks.twist.core.execution;

public interface RecordingCondition {

	boolean matches(Object object);

}
