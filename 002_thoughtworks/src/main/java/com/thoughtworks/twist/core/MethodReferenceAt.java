/*
 * Holds the reference reported by a fixtures lookup so the caller can read it afterwards.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.twist.core.execution.MethodReference;

class MethodReferenceAt implements ReferenceAt {
    MethodReference reference;

    public void reference(Reference ref) {
        reference = (MethodReference) ref;
    }
}
