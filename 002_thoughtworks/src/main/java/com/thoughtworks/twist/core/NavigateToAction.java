/*
 * Callback that fixtures navigation uses to open a class or a method reference.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.twist.core.execution.MethodReference;

public interface NavigateToAction {
    void openClass(Reference reference);

    void openMethod(MethodReference methodReference);
}
