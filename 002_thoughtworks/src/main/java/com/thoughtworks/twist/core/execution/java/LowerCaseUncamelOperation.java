/*
 * Splits camel-case text into lower-case words joined by single spaces, breaking before each
 * upper-case letter.
 */
package com.thoughtworks.twist.core.execution.java;

import com.thoughtworks.twist.core.TextOperation;

public class LowerCaseUncamelOperation implements TextOperation {

    public String transform(String text) {
        if (isEmpty(text)) {
            return text;
        }
        int prev = 0;
        String result = "";
        // For "fooBar", the 'B' at index 3 flushes "foo " and the tail adds "bar", giving "foo
        // bar". A leading capital gives an empty chunk, which is skipped, so "Foo" becomes "foo".
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isUpperCase(c)) {
                String subString = text.substring(prev, i).toLowerCase();
                if (!isEmpty(subString)) {
                    result += subString + " ";
                }
                prev = i;
            }
        }
        result += text.substring(prev).toLowerCase();

        return result;
    }

    private boolean isEmpty(String text) {
        return "".equals(text);
    }
}
