/*
 * True only when the whole line is optional whitespace, a star, then words, spaces or
 * double-quoted text.
 */
package com.thoughtworks.twist.core.parser;

public class ListItemRecognizer {

    public boolean recognize(String listItem) {
        return listItem.matches("(\\s)*\\*(\\w|\\s|\"(\\w|\\:|\\s)+\")+");
    } 
}
