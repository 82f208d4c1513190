/*
 * A span of visual text made of a start VisualOffset and a length. It can be built from an
 * element's start and end visual offsets, from explicit values, or from the length of a string.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.AbstractElement;
import com.thoughtworks.twist.core.elements.Head;

public class VisualRange {

    protected int length;
    private VisualOffset offset;

    public VisualRange(AbstractElement element, Head head) {
        // The length is the element's ending visual offset minus its starting one, both taken
        // under the same head.
        this(new VisualOffset(head, element.startingVisualOffset(head)), element.endingVisualOffset(head) - element.startingVisualOffset(head));
    }

    public VisualRange(VisualOffset offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public VisualRange(VisualOffset visualOffset, String text) {
        this(visualOffset, text.length());
    }

    public boolean isWithin(VisualRange other) {
        // Inclusive at both ends: a range starting at 10 with length 5 ends at 15 and lies within
        // one from 5 to 20, and equal ranges also count.
        boolean isAfterOtherStart = start() >= other.start();
        boolean isBeforeOtherEnd = end() <= other.end();
        if (isAfterOtherStart && isBeforeOtherEnd) return true;
        return false;
    }

    public int start() {
        return offset.offset();
    }

    public int end() {
        return start() + length;
    }
}
