/*
 * A fragment that holds a quoted value inside a fragment chain. Its own text is the value without
 * quotes, and text and markupText append the rest of the chain. It adds nothing to
 * transformations, which pass straight on to the next fragment, and it adds no markup length of
 * its own. Validation asks the language to check the value against the referenced method.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.InvalidParameterException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.ParameterReference;

public class Parameter extends AbstractFragment {

    public static final String QUOTE = "\"";

    public Parameter(String text) {
        super(text);
    }

    public void traverse(int actualOffset, ElementProcessor processor) {
        processor.parameter(actualOffset, this);
        // The next fragment starts after the value and both quotes, so a 3-character value at
        // offset 10 puts the next fragment at 15.
        next.traverse(actualOffset + text.length() + 2 * QUOTE.length(), processor);
    }

    public String text() {
        return new StringBuilder(text).append(next.text()).toString();
    }

    public String markupText() {
        return new StringBuilder(text).append(next.markupText()).toString();
    }

    public String transform(TextOperation textOperation) {
        return next.transform(textOperation);
    }

    public String parameterValue() {
        return text;
    }

    @Override
    protected int markupStringLength() {
        return 0;
    }

    public void validate(Language language, ValidationListener listener, int actualLineNumber, int actualOffsetAtLine, MethodReference referencedMethod, int i) {
        try {
            language.validate(new ParameterReference(referencedMethod, text, i, language));
        } catch (InvalidParameterException e) {
            // Only an InvalidParameterException is reported to the listener; other exceptions
            // propagate.
            listener.invalidParameter(actualLineNumber, actualOffsetAtLine, this);
        }
    }

    public String fragmentText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }
}
