/*
 * Fragment form of a step parameter, with a value, validation and the text used when replacing it
 * in markup.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;

public interface Parameter extends Fragment {

	String value();

	void validate(RuntimeLanguage runtime, ValidationListener listener, int lineNumber,
			int offsetTill, MethodReference reference, int index);

	/**
	 * Implementations may ignore the new text.
	 */
	void setText(String unqualifiedName);

	/**
	 * replacementLength and replacementText give the markup form; replacementVisualLength gives
	 * its on-screen width.
	 */
	int replacementLength();
	
	String replacementText();

	int replacementVisualLength();

	boolean startsWith(String match);

}
