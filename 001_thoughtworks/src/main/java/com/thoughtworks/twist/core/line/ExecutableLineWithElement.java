package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.elements.Element;

/**
 * The next line to run together with the element (list or table) that holds it; NONE when an
 * element has no further line.
 */
public class ExecutableLineWithElement {

	/**
	 * Shared value pairing ExecutableLine.NONE with Element.TAIL, so neither field is null when
	 * there is no next line.
	 */
	public static final ExecutableLineWithElement NONE = new ExecutableLineWithElement(ExecutableLine.NONE, Element.TAIL);

	public final ExecutableLine line;
	public final Element element;

	public ExecutableLineWithElement(ExecutableLine line, Element element) {
		this.line = line;
		this.element = element;
	}
}
