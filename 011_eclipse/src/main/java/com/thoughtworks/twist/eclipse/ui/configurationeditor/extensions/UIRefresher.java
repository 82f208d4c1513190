/*
 * Lets a property source ask its page to lay out again.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions;

public interface UIRefresher {
	void refresh();
}
