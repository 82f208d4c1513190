/*
 * Contract for a line that can run with execution parameters and expose its markup and plain text;
 * NONE is a shared placeholder.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.TestListener;

public interface ExecutableLine {

	/**
	 * NONE runs nothing and returns empty strings. It equals only itself, and its constant hash of
	 * 1 stays consistent with that identity equality.
	 */
	ExecutableLine NONE = new ExecutableLine() {

		public String markupText() {
			return "";
		}

		public void execute(ExecutionParams executionParams,
				TestListener testListener, int attrsToSkip,
				ExecutionState executionState) {

		}

		public String text() {
			return "";
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			return false;
		}

		@Override
		public int hashCode() {
			return 1;
		}

	};

	void execute(ExecutionParams executionParams, TestListener testListener,
			int totalAttrs, ExecutionState executionState);

	String markupText();

	String text();

}
