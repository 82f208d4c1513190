/*
 * Contract for links in the builder chain: then links the next builder, findBuilder picks the link
 * that claims a line, and insert adds that line to the elements.
 */
package com.thoughtworks.twist.core.builders;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;

public interface ElementBuilder {

	public abstract void build(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine);

	public abstract ElementBuilder then(ElementBuilder next);

	public abstract ElementBuilder findBuilder(String insertion, int lineNumber);

	public abstract void insert(Head head, Element previousElement, int lineNumber, String insertion, NewLine newLine);
}
