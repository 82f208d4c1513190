/*
 * Splits a keyword line into words: the keyword first, then the comma-separated pieces with ","
 * words between them. Pieces are not trimmed.
 */
package com.thoughtworks.twist.core.parser;

import java.util.ArrayList;
import java.util.List;

public class TagSentence {

    private static final String COMMA = ",";
    private String text;

    public TagSentence(String text) {
        this.text = text;
    }

    public List<String> split(String startKeyword) {
        // Changes text itself, so a second split call works on the already stripped line. The
        // keyword is used as a regex and only its first occurrence is removed. Example: "Tags: a,
        // b" gives ["Tags:", " a", ",", " b"].
        text = text.replaceFirst(startKeyword, "");
        String[] split = text.split(COMMA);
        List<String> splitStrings = new ArrayList<String>();
        splitStrings.add(startKeyword);
        // If only whitespace follows the keyword, the result is just the keyword.
        if (wordsPresent()) {
            addDelimitersToList(split, splitStrings);
        }
        return splitStrings;
    }

    private boolean wordsPresent() {
        return !text.trim().equals("");
    }

    private void addDelimitersToList(String[] split, List<String> splitStrings) {
        for (String string : split) {
            splitStrings.add(string);
            splitStrings.add(COMMA);
        }
        removeLastCommaIfNotPresentInOriginalText(splitStrings);
    }

    private void removeLastCommaIfNotPresentInOriginalText(List<String> splitStrings) {
        // String.split drops trailing empty strings, so "Tags: a," splits to [" a"]. The appended
        // comma is then kept to stand for the trailing one.
        if (!text.endsWith(COMMA)) {
            splitStrings.remove(splitStrings.size() - 1);
        }
    }

}
