/*
 * Callback interface through which a single Reference is handed back.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.Reference;

public interface ReferenceAt {
    void reference(Reference reference);
}
