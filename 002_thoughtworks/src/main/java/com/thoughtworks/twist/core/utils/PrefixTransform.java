/*
 * Adds a prefix to a string after deleting the given markups from it. In toggle mode it strips the
 * prefix instead when the input already starts with it.
 */
package com.thoughtworks.twist.core.utils;

import java.util.ArrayList;
import java.util.List;

class PrefixTransform implements StringTransformation {
    private final String prefix;
    private final boolean shouldPrefixIfAlreadyExists;
    private List<String> markupsToBeRemoved;

    /**
     * The second argument is stored as shouldPrefixIfAlreadyExists: true always prefixes, false
     * toggles. A null markup list counts as empty.
     */
    public PrefixTransform(String prefix, boolean shouldRemovePrefixIfAlreadyExists, List<String> markupsToRemove) {
        this.prefix = prefix;
        shouldPrefixIfAlreadyExists = shouldRemovePrefixIfAlreadyExists;
        markupsToBeRemoved = new ArrayList<String>();
        if (markupsToRemove != null)
            markupsToBeRemoved.addAll(markupsToRemove);
    }

    public String transform(String input) {
        if (!shouldPrefixIfAlreadyExists) {
            // Stripping leaves markups in place, and only the prefixing path removes them.
            // Example: with prefix "# ", input "# a" gives "a" and input "a" gives "# a".
            return input.startsWith(prefix) ? input.substring(prefix.length()) : prefixWith(input);
        } else {
            return prefixWith(input);
        }

    }

    private String prefixWith(String input) {
        String regexToRemoveMarkups = generateRegexFromMarkupsToBeRemoved();
        input = input.replaceAll(regexToRemoveMarkups, "");
        return prefix + input;
    }

    /**
     * Joins markups as regex alternatives, putting a backslash before each one's first character
     * so that character is taken literally. For example, [*, _] gives \*|\_.
     */
    private String generateRegexFromMarkupsToBeRemoved() {
        String regexToRemoveMarkups = "";
        for (String markup : markupsToBeRemoved) {
            if (regexToRemoveMarkups.length() == 0)
                regexToRemoveMarkups = "\\" + markup;
            else regexToRemoveMarkups += "|\\" + markup;
        }
        return regexToRemoveMarkups;
    }
}
