/*
 * Splits the text after a start keyword into pieces, keeping the keyword first and adding a ","
 * entry after each piece that was cut at a comma. Commas count only outside quotes and angled
 * brackets. The scopes list records which closing mark is awaited, and it is updated character by
 * character as split scans the text.
 */
package com.thoughtworks.twist.core.parser;

import java.util.ArrayList;
import java.util.List;

public class CommaSeparatedSentence {

    private static final String COMMA = ",";

    /**
     * A scope keeps the exact string that closes it, so the two-character escaped quote never
     * closes a plain-quote scope, and a plain quote never closes an escaped one.
     */
    public static class ParamScope {
        private final String endingChar;

        public ParamScope(String endingChar) {
            this.endingChar = endingChar;
        }

        public boolean isEnding(String chr) {
            return endingChar.equals(chr);
        }

        /**
         * Opens a scope for a quote, an escaped quote, or "<" (which awaits ">"); any other string
         * opens nothing.
         */
        public static void addToScope(List<ParamScope> scopes, String chr) {
            if (chr.equals("\"")) {
                scopes.add(new ParamScope(chr));
            } else if (chr.equals("<")) {
                scopes.add(new ParamScope(">"));
            } else if(chr.equals("\\\"")){
                scopes.add(new ParamScope(chr));
            }
        }
    }

    private String text;
    private List<ParamScope> scopes = new ArrayList<ParamScope>();

    public CommaSeparatedSentence(String text) {
        this.text = text;
    }

    public List<String> split(String startKeyword) {
        // replaceFirst reads the keyword as a regular expression and strips only its first match.
        text = text.replaceFirst(startKeyword,"");

        List<String> splitStrings = new ArrayList<String>();
        // The keyword is always the first entry, even when nothing follows it.
        splitStrings.add(startKeyword);

        if (!wordsPresent()) {
            return splitStrings;
        }

        StringBuilder nextToken = new StringBuilder();

        int length = text.length();
        char prev = '\0';
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            nextToken.append(c);
            // Scopes are updated before the comma test. Example: keyword "$" and text "$a, "b,c""
            // give ["$", "a", ",", " "b,c""], because the inner comma falls inside the open quote
            // scope.
            checkScopes(c, prev);

            // only split on commas that are outside quotes and angled brackets
            if (c == ',' && scopes.isEmpty()) {
                // The comma has just been appended, so it is removed before the piece is stored;
                // the comma is recorded as its own entry instead.
                removeLastComma(nextToken);
                splitStrings.add(nextToken.toString());
                splitStrings.add(COMMA);
                clearBuffer(nextToken);
            }
            prev = c;
        }

        // Text after the last split becomes the final piece; when the text ended on a splitting
        // comma, the buffer is empty and nothing is added.
        boolean lastElementNotEmpty = nextToken.toString().length() > 0;
        if (lastElementNotEmpty) {
            splitStrings.add(nextToken.toString());
        }
        // Drops a trailing "," entry unless the keyword-stripped text itself ends with a comma.
        removeLastCommaIfNotPresentInOriginalText(splitStrings);
        return splitStrings;
    }



    private void checkScopes(char c, char prev) {
        String chr;
        // A backslash before the current character forms a two-character token, which is how an
        // escaped quote is told apart from a plain one.
        if(prev == '\\'){
            chr = new String (new char[] {prev, c});
        }
        else{
            chr = new String (new char[] {c});
        }
        // Closing takes priority: the first scope awaiting this token is removed and no new scope
        // opens, so a quote inside a quote scope closes it instead of nesting.
        for (ParamScope scope : scopes) {
            if (scope.isEnding(chr)) {
                // Returning straight after the removal means iteration never continues over the
                // modified list.
                scopes.remove(scope);
                return;
            }
        }
        ParamScope.addToScope(scopes, chr);
    }

    private StringBuilder removeLastComma(StringBuilder nextToken) {
        return nextToken.deleteCharAt(nextToken.length() - 1);
    }

    private void clearBuffer(StringBuilder buf) {
        buf.delete(0, buf.length());
    }

    private boolean wordsPresent() {
        return !this.text.equals("");
    }

    private void removeLastCommaIfNotPresentInOriginalText(List<String> splitStrings) {
        if(!text.endsWith(",")){
            if(splitStrings.get(splitStrings.size()-1).equals(",")){
                splitStrings.remove(splitStrings.size()-1);
            }
        }
    }
}
