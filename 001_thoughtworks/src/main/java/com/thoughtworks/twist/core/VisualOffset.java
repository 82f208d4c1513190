/*
 * Pairs a visual offset with the Head of the element chain it belongs to. Asking that head turns
 * the offset into a line number, a column, a line start or an actual offset. Instances are
 * immutable: offsetAfter returns a new one, and equality and hashing use both the head and the
 * offset.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.Head;

public class VisualOffset {

    private final Head head;
    private final int offset;

    public static VisualOffset offsetAtLine(int visualLineNumber, Head head) {
        // Takes the visual offset of column 0 on the given visual line.
        return new VisualOffset(head, head.visualOffsetAtVisualLine(visualLineNumber, 0));
    }

    public VisualOffset(Head head, int visualOffset) {
        this.head = head;
        this.offset = visualOffset;
    }

    public int toLineNumber() {
        return head.visualLineAtVisualOffset(offset);
    }

    public int startOfLine() {
        return head.visualOffsetAtVisualLine(toLineNumber(), 0);
    }

    public ActualOffset toActualOffset() {
        return new ActualOffset(head, head.toActualOffset(offset));
    }

    public int toActualOffsetValue() {
        return toActualOffset().offset();
    }

    public VisualOffset offsetAfter(int visualLengthToReplace) {
        return new VisualOffset(head, offset + visualLengthToReplace);
    }

    public int offset() {
        return offset;
    }

    public int columnNumberAt() {
        // The column is the distance from the start of this offset's own line: an offset of 47 on
        // a line starting at 40 gives column 7.
        return offset - head.visualOffsetAtVisualLine(toLineNumber(), 0);
    }

    public int relativeLineNumber() {
        return head.toRelativeVisualLineNumber(toLineNumber());
    }

    public String toString() {
        return new StringBuilder().append("Visual [").append(offset).append("]").toString();
    }

    public Element enclosingElement() {
        return toActualOffset().enclosingElement();
    }

    public int lengthTill(VisualOffset selectionEnd) {
        // The result is positive when selectionEnd lies after this offset and negative when it
        // lies before.
        return selectionEnd.offset - this.offset;
    }

    public boolean isOnSameLine(VisualOffset visualOffset) {
        if (toLineNumber() == visualOffset.toLineNumber()) return true;

        return false;
    }

    public boolean isBefore(int visualOffset) {
        if (offset() < visualOffset) return true;

        return false;
    }

    public boolean isBeforeOrAtSameIndex(int visualOffset) {
        if (offset() <= visualOffset) return true;

        return false;
    }

    public boolean isAfter(int visualOffset) {
        if (offset() > visualOffset) return true;

        return false;
    }

    public boolean isAfterOrAtSameIndex(int visualOffset) {
        if (offset() >= visualOffset) return true;

        return false;
    }

    public boolean isBefore(VisualOffset other) {
        if (offset() < other.offset()) return true;

        return false;
    }

    public VisualOffset endOfLine() {
        // Goes through the actual offset and back, so the end of the line is found on the
        // actual-offset side.
        return toActualOffset().endOfLine().toVisualOffset();
    }

    public boolean isWithin(int offset, int fragmentVisualLength) {
        // Both bounds are exclusive, and the second argument is compared directly with this offset
        // as a position, not as a length.
        return isAfter(offset) && isBefore(fragmentVisualLength);
    }

    public boolean isWithinOrAtBoundary(int parameterStartOffset, int parameterEndOffset) {
        // Inclusive at both ends: with bounds 10 and 15, offsets 10 through 15 all qualify.
        return isAfterOrAtSameIndex(parameterStartOffset) && isBeforeOrAtSameIndex(parameterEndOffset);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same two fields that equals compares, with a null head counting as 0.
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + (offset);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VisualOffset other = (VisualOffset) obj;
        if (head == null) {
            if (other.head != null) {
                return false;
            }
        } else if (!head.equals(other.head)) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        return true;
    }

}
