/*
 * Builds camel case one word per call: the first non-empty word gets a lower-case initial and each
 * later word an upper-case one.
 */
package com.thoughtworks.twist.core.execution.java;

import com.thoughtworks.twist.core.TextOperation;

public class LowerCamelCaseOperation implements TextOperation {

    /**
     * This flag is never reset, so an instance serves only one name.
     */
    boolean firstWord = true;

    public String transform(String text) {
        if ("".equals(text)) {
            return text;
        }
        if (firstWord) {
            firstWord = false;
            return Character.toLowerCase(text.charAt(0)) + text.substring(1);
        } else {
            return Character.toUpperCase(text.charAt(0)) + text.substring(1);
        }
    }

}
