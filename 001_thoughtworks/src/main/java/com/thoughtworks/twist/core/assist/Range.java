package com.thoughtworks.twist.core.assist;

/**
 * A stretch of a proposal's display text, for the editor to highlight.
 */
public class Range {
    /**
     * The offset counts from the start of the display text; the length is in characters.
     */
    public final int offset;
    public final int length;

    public Range(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
