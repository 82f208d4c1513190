/*
 * One recorded driver call, held as a method name and its string arguments. It renders itself as
 * source code in a given Language and, as an event, delivers itself to an EditorService.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.Arrays;

import junit.framework.Assert;

public class RecordedEvent extends AbstractEvent<EditorService> implements RecordedItem {
    private static final long serialVersionUID = 3777880172654420338L;
    private final String methodCall;
    private String[] arguments;

    /**
     * Delegates with an empty argument array, so arguments is never null.
     */
    public RecordedEvent(String methodCall) {
        this(methodCall, new String[0]);
    }

    public RecordedEvent(String methodCall, String... arguments) {
        super(EditorService.class);
        // Blank names are rejected as well as null, because the name is trimmed first: "  " throws
        // IllegalArgumentException.
        if (methodCall == null || "".equals(methodCall.trim())) {
            throw new IllegalArgumentException("Argument cannot be empty or null");
        }

        // A null argument array fails here with JUnit's assertion error rather than an
        // IllegalArgumentException.
        Assert.assertNotNull(arguments);
        this.methodCall = methodCall;
        this.arguments = arguments;

    }

    public String to(String driverFieldName, Language language) {
        return language.methodCallFor(driverFieldName, methodCall, arguments);
    }

    public String methodCall() {
        return methodCall;
    }

    /**
     * Two events are equal when the class, the method name and the argument arrays match, with the
     * arrays compared element by element.
     */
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
        RecordedEvent other = (RecordedEvent) obj;
        if (!Arrays.equals(arguments, other.arguments)) {
            return false;
        }
        if (methodCall == null) {
            if (other.methodCall != null) {
                return false;
            }
        } else if (!methodCall.equals(other.methodCall)) {
            return false;
        }
        return true;
    }

    /**
     * Double dispatch: this picks the RecordedItem overload of record on the receiving service.
     */
    public void execute(EditorService service) {
        service.record(this);
    }

}
