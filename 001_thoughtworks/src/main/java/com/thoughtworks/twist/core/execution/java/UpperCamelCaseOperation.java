/*
 * Upper-cases the first character of text and keeps the rest unchanged, e.g. "fooBar" becomes
 * "FooBar".
 */
package com.thoughtworks.twist.core.execution.java;

import com.thoughtworks.twist.core.TextOperation;

public class UpperCamelCaseOperation implements TextOperation {
    public String transform(String text) {
        // Without this guard charAt(0) would throw on empty input; a null text still throws below.
        if ("".equals(text)) return text;
        return new StringBuilder
                ().append(Character.toUpperCase(text.charAt(0)))
                .append(text.substring(1))
                .toString();
    }
}
