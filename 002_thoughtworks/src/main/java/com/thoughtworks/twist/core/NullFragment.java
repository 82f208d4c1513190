/*
 * An empty fragment at the end of a chain or in place of a fragment. It has no text, all lengths
 * are zero, and traversal and execution do nothing. Every NullFragment equals every other one. Its
 * offset helpers return what they are given, so chain calculations end here without adding
 * anything.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;

public class NullFragment extends AbstractFragment {

    public NullFragment() {
       super("");
    }

    public Fragment then(Fragment next) {
        // Cannot be linked, so it always stays last in a chain.
        throw new UnsupportedOperationException("Cannot link to null word");
    }

    public <T> java.util.List<T> collect(Class<T> itemClass) {
        // Only the accumulating collect below works. It returns the given list untouched, so
        // callers must supply one.
        throw new UnsupportedOperationException("Not implemented");
    }

    public <T> java.util.List<T> collect(Class<T> itemClass, java.util.List<T> items) {
        return items;
    }

    public String text() {
        return "";
    }

    public void traverse(int actualOffset, ElementProcessor processor) {
    }

    /**
     * A constant hash that agrees with the class-based equals.
     */
    public int hashCode() {
        return 1;
    }

    public boolean equals(Object obj) {
        return obj instanceof NullFragment;
    }

    public int length() {
        return 0;
    }

    public int markupLength() {
        return 0;
    }

    public String markupText() {
        return "";
    }

    public int visualOffset(int actualOffset, int relativeOffset, int actualRestOfWordOffset) {
        return computeVisualOffset(actualRestOfWordOffset, relativeOffset);
    }

    public int actualOffset(int actualOffset, int relativeOffset, int actualRestOfWordOffset) {
        return actualRestOfWordOffset + relativeOffset;
    }

    protected int nextFragmentsActualOffset(int relativeOffset, int actualOffset) {
        return actualOffset;
    }

    public String transform(TextOperation textOperation) {
        return "";
    }

    public void execute(Language language, TestListener listener) {
    }

    public String toString() {
        return "";
    }

    protected int markupStringLength() {
        return 0;
    }

    public int offsetTill(int accumalatedOffset) {
        return 0;
    }

    public int offsetTill(Fragment fragment, int accumalatedOffset) {
        return accumalatedOffset;
    }
}
