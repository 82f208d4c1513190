/*
 * Callback that receives the target when a line is opened: a class reference, a method or a
 * concept item.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.reference.Reference;

public interface LineAction {
    void forClass(Reference reference);

    void forMethod(MethodReference method);

    void forConcept(ExtractedListItem extractedListItem);
}
