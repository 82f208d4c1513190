/*
 * Single-method contract that ReportOutputListener calls on each generator at the end of
 * execution.
 */
package com.thoughtworks.twist.core.execution.report;

public interface ReportGenerator {
	public void generate();
}
