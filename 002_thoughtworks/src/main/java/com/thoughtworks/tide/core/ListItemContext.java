package com.thoughtworks.tide.core;

import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;

import java.util.ArrayList;

/**
 * Child context for a list item: a step method named after the item's words, taking one String
 * per quoted parameter and returning nothing.
 */
public class ListItemContext implements ScenarioElementChildContext {
    private final ListItem listItem;
    private final Language language;

    public ListItemContext(ListItem listItem, Language language) {
        this.listItem = listItem;
        this.language = language;
    }

    public String identifierText() {
        // Built from the words only, so steps differing only in parameter values map to the same
        // method name.
        return language.toIdentifier(listItem.text());
    }

    /**
     * Parameter names are numbered, e.g. "arg0", "arg1", as the values need not be identifiers.
     */
    public java.util.List<String> parameters() {
        java.util.List<String> parameters = new ArrayList<String>();
        // The count equals the number of quoted values in the item.
        for (int i = 0; i < listItem.parameters().size(); i++) {
            parameters.add("arg" + i);
        }
        return parameters;
    }

    public java.util.List<String> parameterValues() {
        return listItem.parameters();
    }

    public String returnType() {
        return "void";
    }

    public boolean isAccessor() {
        // Step methods are never treated as accessors or verified against a value.
        return false;
    }

    public boolean verifiable() {
        return false;
    }

    public boolean isValid(ElementResolver<?> resolver) {
        // Callers must not ask this of a list item. It always throws.
        throw new UnsupportedOperationException("This is not valid for lists yet.");
    }
}
