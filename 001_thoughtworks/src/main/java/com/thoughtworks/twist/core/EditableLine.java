/*
 * Contract for a line that rewrites itself when a key is typed at a visual position.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.Language;

public interface EditableLine {

	void autoEdit(VisualOffset currentLine, int keyCode, String characters,
			AutoEditAction action, boolean shouldRebalance,
			boolean attachCurrentChar, Language lang);

}
