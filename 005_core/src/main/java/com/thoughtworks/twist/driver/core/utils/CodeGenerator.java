/*
 * Declares a generator that records named actions, each with its text, a typed context and the
 * examined SWT tree. It exposes the resulting code as lines, notifies listeners of changes and can
 * be cleared.
 */
package com.thoughtworks.twist.driver.core.utils;

import java.util.List;

import org.eclipse.swt.widgets.Tree;

public interface CodeGenerator<T> {
	public interface CodeChangedListener {
		public void onChange();
	}

	public void addAction(final String actionName, final String actionText,
			final T context, final Tree examinedTree);

	public void addAction(final String actionName, final String actionText,
			final T context, final Tree examinedTree, Object additionalInfo);

	public List<String> getGeneratedCode();

	public void addCodeGenerateListener(CodeChangedListener codeChangedListener);

	public void clear();

}
