/*
 * Bundles what a step execution needs: either the fixtures and runtime, or the runtime and a table
 * header, depending on which create method built it.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.TableHeader;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;

public class ExecutionParams {

	private Fixtures fixtures;
	private RuntimeLanguage runtime;
	private TableHeader header;

	public ExecutionParams(Fixtures fixtures, RuntimeLanguage runtime) {
		this.fixtures = fixtures;
		this.runtime = runtime;
	}

	/**
	 * Used only by the header-based create method, which fills header and runtime and leaves
	 * fixtures null.
	 */
	private ExecutionParams() {
	}

	public Fixtures fixtures() {
		return fixtures;
	}

	public RuntimeLanguage runtime() {
		return runtime;
	}

	public static ExecutionParams create(RuntimeLanguage runtime, Fixtures fixtures) {
		return new ExecutionParams(fixtures, runtime);
	}

	/**
	 * Null unless the object was built through create(RuntimeLanguage, TableHeader).
	 */
	public TableHeader header() {
		return header;
	}

	public static ExecutionParams create(RuntimeLanguage runtime, TableHeader header) {
		ExecutionParams executionParams = new ExecutionParams();
		executionParams.header = header;
		executionParams.runtime = runtime;
		return executionParams;
	}
}
