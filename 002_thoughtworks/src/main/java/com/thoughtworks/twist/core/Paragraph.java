/*
 * Splits text on the configured newline and counts the newlines inside a selected range. The split
 * recurses: each pass keeps the text before the first newline, then continues after that piece and
 * its newline. Text with no newline becomes the final piece, so "a\nb\n" gives "a", "b" and an
 * empty string.
 */
package com.thoughtworks.twist.core;

import java.util.ArrayList;

public class Paragraph {

    private final String text;
    private final NewLine newLine;

    public Paragraph(String text, NewLine newLine) {
        this.text = text;
        this.newLine = newLine;
    }

    public java.util.List<String> split() {
        java.util.List<String> list = new ArrayList<String>();
        split(list, text);
        return list;
    }

    private void split(java.util.List<String> list, String text) {
        if (indexOfNewLine(text) == -1) {
            list.add(text);
            return;
        }

        String addedString = text.substring(0, indexOfNewLine(text));
        list.add(addedString);
        split(list, text.substring(text.indexOf(new StringBuilder(addedString).append(newLine.text()).toString()) + newLine.length() + addedString.length()));

    }

    private int indexOfNewLine(String text) {
        return text.indexOf(newLine.text());
    }

    private int numberOfNewlines() {
        // The number of pieces minus one, so text with two newlines counts 2.
        return split().size() - 1;
    }

    public int numberOfNewlines(int startAtLine, int length) {
        return new Paragraph(selectedText(startAtLine,length), newLine).numberOfNewlines();
    }

    protected String selectedText(int relativeStartOffet, int length) {
        // A zero length returns an empty string, which counts as 0 newlines.
        if (length == 0) {
            return "";
        } else {
            String textBefore = text.substring(0, relativeStartOffet);
            // Takes length characters starting at relativeStartOffet.
            return text.substring(textStartIndex(textBefore), textStartIndex(textBefore) + length);
        }
    }

    private int textStartIndex(String textBefore) {
        return textBefore.length();
    }
}
