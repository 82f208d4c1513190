/*
 * Wraps an absolute character position in the text owned by a Head and answers line-based
 * questions about it. Each query asks the Head to turn the offset into a line number, or a line
 * number back into its starting offset. Line contents come from the Element that encloses the
 * line. Positions are returned as new ActualOffset objects on the same Head, so an instance never
 * changes.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.Criteria;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;
import com.thoughtworks.twist.core.line.Line;

public class ActualOffset {
	private final Head head;
	private final int offset;
	
	public static ActualOffset offsetForElement(Element element, Head head) {
		return new ActualOffset(head, head.actualOffsetAtActualLine(element.actualStartLineNumber(), 0));
	}
	
	public static ActualOffset offsetAtLine(int actualLineNumber, Head head) {
		return new ActualOffset(head, head.actualOffsetAtActualLine(actualLineNumber, 0));
	}
	
	public ActualOffset(Head head, int actualOffset) {
		this.head = head;
		this.offset = actualOffset;
	}
	
	public int lengthTill(ActualOffset nextOffset) {
		return nextOffset.offset - offset;
	}

	/**
	 * Distance from the first character of this offset's line. Example: offset 25 on a line
	 * starting at 20 gives column 5.
	 */
	public int columnNumberAt() {
		return offset - startOfLine().offset;
	}

	public boolean isOnElementStartLine(Element element) {
		if (head.actualLineAtActualOffset(offset) == element.actualStartLineNumber())
				return true;
		return false;
	}

	public int toLineNumber() {
		return head.actualLineAtActualOffset(offset);
	}

	public ActualOffset offsetAfter(int length) {
		return new ActualOffset(head, offset + length);
	}

	public boolean atStartOfLine() {
		if (offsetAtStart() == offset)
			return true;
		return false;
	}

	private int offsetAtStart() {
		return startOfLine().offset();
	}

	public int offset() {
		return offset;
	}
	
	public VisualOffset toVisualOffset() {
		return new VisualOffset(head, head.toVisualOffset(offset));
	}
	
	public int toVisualOffsetValue() {
		return toVisualOffset().offset();
	}

	public Element enclosingElement() {
		return head.findWithActualLineNumber(Criteria.WITHIN_ELEMENT, toLineNumber());
	}
	
	public boolean isAtSameLine(ActualOffset endOffset) {
		if (toLineNumber() == endOffset.toLineNumber())
			return true;
		return false;
	}

	public ActualOffset startOfLine() {
		return new ActualOffset(head, head.actualOffsetAtActualLine(toLineNumber(), 0));
	}
	
	/**
	 * Line start plus that line's markup length, taken from the enclosing element; the line
	 * separator is not included.
	 */
	public ActualOffset endOfLine() {
		return startOfLine().offsetAfter(enclosingElement().lineAtLineNumber(toLineNumber()).markupLength());
	}

	public Line line() {
		Element e = enclosingElement();
		return e.lineAtLineNumber(toLineNumber());
	}
	
	public NewLine newLine() {
		return head.newLine;
	}
	
	/**
	 * Takes the next line inside the enclosing element, or else the first line of the following
	 * element. Returns null when the enclosing element is followed by Element.TAIL.
	 */
	public Line nextLine() {
		Element e = enclosingElement();
		if (e.actualEndLineNumber() > toLineNumber()) {
			return e.lineAtLineNumber(toLineNumber()+1);
		} else {
			if (e.next() == Element.TAIL)
				return null;
			else
				return e.next().lineAt(0);				
		}
	}
	
	public Line previousLine() {
		Element e = enclosingElement();
		return e.lineAtLineNumber(toLineNumber()-1);
	}
	
	/**
	 * Moves past this line's end and one line separator, whose length comes from the Head's
	 * NewLine.
	 */
	public ActualOffset startOfNext() {
		return endOfLine().offsetAfter(newLine().length());
	}
	
	public ActualOffset endOfNext() {
		return startOfNext().offsetAfter(nextLine().markupLength());
	}
	
	/**
	 * One separator length before this line's start, which is the end of the previous line's text.
	 * Example: a line starting at 20 with a two-character separator gives 18.
	 */
	public ActualOffset endOfPrevious() {
		return startOfLine().offsetAfter(-1 * newLine().length());
	}

	@Override
	public String toString() {
		return "Actual [" + offset + "]";
	}

	public boolean hasNextLine() {
		if (nextLine() != null)
			return true;
		return false;
	}

    public String lineMarkupText() {
        return line().markupText();
    }

    public int lineMarkupTextLength() {
        return lineMarkupText().length();
    }

}
