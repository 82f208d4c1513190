/*
 * Formatting markers that carry markup text but show nothing on screen. Each instance hands
 * traversal and offset mapping to one of two shared strategy objects, one for an opening marker
 * and one for a closing marker. traverse reports the marker to an ElementProcessor as the start or
 * end of an attribute. The offset methods map a visual position onto the underlying markup.
 * Equality and hashing use the concrete class plus the strategy and ignore the markup text, so two
 * Bold.start() instances are equal but Bold.start() and Bold.end() are not.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.elements.ElementProcessor;

public abstract class AbstractAttribute extends InvisibleFragment implements Attribute {

    private static final long serialVersionUID = -1577551237154827516L;
    /**
     * One of the two shared strategy instances below; equals and hashCode compare it by identity.
     */
    private final ProcessingStrategy strategy;

    protected abstract static class ProcessingStrategy {
        abstract void traverse(int offset, ElementProcessor processor, Attribute attr);
        abstract int toActualOffset(int visualRelativeToFragmentStart, AbstractAttribute attr);
        abstract boolean containsVisual(int visualRelativeToFragmentStart);
    }

    public AbstractAttribute(String markup, ProcessingStrategy strategy) {
        super(markup);
        this.strategy = strategy;
    }

    public void traverse(int offset, ElementProcessor processor) {
        strategy.traverse(offset, processor, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractAttribute attribute = (AbstractAttribute) o;

        return strategy.equals(attribute.strategy);
    }

    @Override
    public int hashCode() {
        return strategy.hashCode();
    }

    /**
     * Opening markers pass a visual offset through unchanged, and only offset 0 counts as inside
     * the marker.
     */
    protected static final ProcessingStrategy START_ATTRIBUTE = new ProcessingStrategy() {
        void traverse(int offset, ElementProcessor processor, Attribute attr) {
            processor.startAttribute(offset, attr);
        }
        @Override
        public int toActualOffset(int visualRelativeToFragmentStart, AbstractAttribute attr) {
            return visualRelativeToFragmentStart;
        }

        @Override
        boolean containsVisual(int visualRelativeToFragmentStart) {
            if (visualRelativeToFragmentStart == 0) return true;
            return false;
        }
    };

    /**
     * Closing markers shift a visual offset past their markup: for Bold's "*", visual 0 becomes
     * actual 1. containsVisual is false for every offset.
     */
    protected static final ProcessingStrategy END_ATTRIBUTE = new ProcessingStrategy() {
        void traverse(int offset, ElementProcessor processor, Attribute attr) {
            processor.endAttribute(offset, attr);
        }

        @Override
        public int toActualOffset(int visualRelativeToFragmentStart, AbstractAttribute attr) {
            return visualRelativeToFragmentStart + attr.markupLength();
        }

        @Override
        boolean containsVisual(int visualRelativeToFragmentStart) {
            return false;
        }
    };

    public int toActualOffset(int visualRelativeToFragmentStart) {
        return strategy.toActualOffset(visualRelativeToFragmentStart, this);
    }

    @Override
    public boolean containsVisual(int visualRelativeToFragmentStart) {
        return strategy.containsVisual(visualRelativeToFragmentStart);
    }

}
