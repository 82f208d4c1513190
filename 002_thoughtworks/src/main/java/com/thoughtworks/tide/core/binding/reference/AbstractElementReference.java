/*
 * Declares the rename hook every element reference adds to Reference.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.binding.Language;

public abstract class AbstractElementReference implements com.thoughtworks.tide.core.binding.reference.Reference {
    public abstract String newNameForRename(String newName, Language language);
}
