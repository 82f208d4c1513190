/*
 * Treats a known list item as matching the searched one when both sentences map to the same method
 * name in the given language and both parameter lists resolve to the same sequence of parameter
 * types.
 */
package com.thoughtworks.twist.core.resolver;

import com.thoughtworks.twist.core.ParameterType;
import com.thoughtworks.twist.core.ParameterTypeFactory;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.Arrays;

public final class ListItemMatcher implements LineMatcher {
    private final ListItem toSearch;
    private final Language language;

    public ListItemMatcher(ListItem toSearch, Language language) {
        this.toSearch = toSearch;
        this.language = language;
    }

    public boolean matches(ListItem known) {
        if (areEquivalent(toSearch, known)) {
            return true;
        }
        return false;
    }

    private boolean areEquivalent(ListItem toSearch, ListItem known) {
        // Sentences are compared through language.toMethodName, so equality is decided by the
        // derived names, not the raw text.
        boolean isMethodNameSame = language.toMethodName(toSearch.sentence())
                .equals(language.toMethodName(known.sentence()));

        if (!isMethodNameSame) {
            return false;
        }

        ParameterType[] paramsToSearch = ParameterTypeFactory.actualTypesForParameters(toSearch.parameters());
        ParameterType[] knownParams = ParameterTypeFactory.actualTypesForParameters(known.parameters());
        // Arrays.equals compares position by position, so the parameter types must agree in count
        // and order.
        return Arrays.equals(paramsToSearch, knownParams);
    }
}
