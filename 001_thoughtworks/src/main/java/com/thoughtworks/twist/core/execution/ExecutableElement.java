/*
 * Yields executable lines by index; NONE is an empty element whose lookups all return
 * ExecutableLineWithElement.NONE.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.line.ExecutableLineWithElement;

public interface ExecutableElement {
	ExecutableLineWithElement executableLineAt(int index);

	ExecutableElement NONE = new ExecutableElement() {
		public ExecutableLineWithElement executableLineAt(int index) {
			return ExecutableLineWithElement.NONE;
		}
	};
}
