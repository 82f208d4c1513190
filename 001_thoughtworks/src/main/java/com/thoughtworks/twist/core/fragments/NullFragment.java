/*
 * Empty placeholder fragment with zero lengths and empty texts. Any two NullFragment instances are
 * equal and hash to 1. It cannot start a sentence. transform returns an empty string without
 * invoking the operation. Visual and actual offsets pass through unchanged one way and collapse to
 * 0 the other.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.TextOperation;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.line.Sentence;

public class NullFragment extends AbstractFragment {

    private static final long serialVersionUID = 1L;

    public NullFragment() {
        super("");
    }

    @Override
    public Sentence then(Fragment next) {
        throw new UnsupportedOperationException("Cannot link to null word");
    }

    public String visibleText() {
        return "";
    }

    @Override
    public void traverse(int offset, ElementProcessor processor) {

    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NullFragment;
    }

    @Override
    public int visibleLength() {
        return 0;
    }

    @Override
    public int markupLength() {
        return 0;
    }

    @Override
    public String markupText() {
        return "";
    }

    @Override
    public String transform(TextOperation operation) {
        return "";
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int toVisualOffset(int actualRelativeToFragmentStart) {
        return actualRelativeToFragmentStart;
    }

    @Override
    public int toActualOffset(int visualRelativeToFragmentStart) {
        return 0;
    }

    @Override
    public boolean containsVisual(int visualRelativeToFragmentStart) {
        return false;
    }
}
