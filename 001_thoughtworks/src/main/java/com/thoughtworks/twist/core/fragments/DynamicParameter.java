/*
 * Parameter whose on-screen text is a value looked up by name in a ParameterLookup. Its markup
 * text is whatever the lookup maps the stored name to. The constructor registers the fragment as a
 * change listener on the lookup. Each later lookup change invalidates the Cachable registered
 * through registerCachable. Validation asks the runtime language to check the current value
 * against a method reference and reports failures to a listener. The replacement methods rebuild
 * the "<name>" markup form and its lengths.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.LookupChangeListener;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.InvalidParameterException;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.ParameterReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.Cachable;

public class DynamicParameter extends VisibleFragment implements Parameter, LookupChangeListener, InvalidatingFragment{

    private static final long serialVersionUID = 1L;
    private final ParameterLookup lookup;
    /**
     * Starts as Cachable.NULL, so changes that arrive before registerCachable go to that
     * placeholder.
     */
    private Cachable cachable = Cachable.NULL;

    public DynamicParameter(String paramName, ParameterLookup lookup) {
        super(paramName);
        this.lookup = lookup;
        // Registering here ties the fragment's lifetime to the lookup's listener list.
        lookup.addChangeListener(this);
    }

    public DynamicParameter(String paramName) {
        this(paramName, new DefaultParameterLookup());
    }

    @Override
    public void traverse(int offset, ElementProcessor processor) {
        // Moves the reported position back by the opening bracket's visible width, which is 1 for
        // the quote, so the element starts at the bracket.
        processor.parameter(offset - new AngledBracket.LeftAngledBracket().visibleLength(), this);
    }

    public String value() {
        return lookup.valueFor(paramName());
    }

    public String paramName() {
        // The name is the lookup's markup for the stored text, not the stored text itself.
        return markupText();
    }

    @Override public String markupText() {
        return lookup.markupFor(text);
    }

    @Override
    public int markupLength() {
        return markupText().length();
    }

    /**
     * Only InvalidParameterException is caught and passed to the listener with line and offset;
     * any other exception from validate propagates.
     */
    public void validate(RuntimeLanguage runtime, ValidationListener listener, int lineNumber, int offsetTill, MethodReference reference, int index) {
        try {
            runtime.validate(new ParameterReference(reference, value(), index, runtime.language()));
        } catch (InvalidParameterException e) {
            listener.invalidParameter(lineNumber, offsetTill, this);
        }
    }

    @Override public String visibleText() {
        return value();
    }

    @Override public int visibleLength() {
        return visibleText().length();
    }

    @Override
    public int toActualOffset(int visualRelativeToFragmentStart) {
        // Every visual position maps to the start of the fragment.
        return 0;
    }

    @Override
    public int toVisualOffset(int actualRelativeToFragmentStart) {
        // Every actual position maps to the end of the visible value.
        return visibleLength();
    }

    @Override
    public boolean containsVisual(int visualRelativeToFragmentStart) {
        // Inclusive of the end: for value "abc", offsets 0 to 3 are contained.
        if(visualRelativeToFragmentStart <= visibleLength()) return true;
        return false;
    }

    /**
     * Ignores its argument; the name stays as given to the constructor.
     */
    public void setText(String text) {
        return;
    }

    public void registerCachable(Cachable cachable) {
        this.cachable = cachable;
    }

    public void lookupChanged() {
        cachable.invalidate();
    }

    /**
     * Markup length plus both brackets: markup "name" gives 1 + 4 + 1 = 6.
     */
    public int replacementLength() {
        return AngledBracket.LEFT.length() + markupLength() + AngledBracket.RIGHT.length();
    }

    public String replacementText() {
        return AngledBracket.LEFT + markupText() + AngledBracket.RIGHT;
    }

    /**
     * Uses the looked-up value's length: value "42" gives 1 + 2 + 1 = 4.
     */
    public int replacementVisualLength() {
        return AngledBracket.LEFT.length() + visibleLength() + AngledBracket.RIGHT.length();
    }

    public boolean startsWith(String match) {
    	return visibleText().startsWith(match);
    }
}
