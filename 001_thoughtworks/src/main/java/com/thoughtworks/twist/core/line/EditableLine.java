/*
 * Declares the single hook through which a line reacts to typing, receiving visual and actual
 * offsets plus editing-state flags.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.execution.Language;

public interface EditableLine {

	void autoEdit(VisualOffset visualOffset, int actualOffset, String string,
			AutoEditAction action, boolean isAlreadyEditingListItem,
			boolean currentLine, Language language);

}
