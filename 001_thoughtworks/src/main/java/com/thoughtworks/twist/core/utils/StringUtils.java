/*
 * Static text helpers for quote detection and stripping, joining and tokenizing, index-based
 * splicing, trimming, and escaping for HTML, file paths and display. The methods hold no state and
 * can be called in any order. Several build on one another: the Object-array and Collection joins
 * end in the generic join with a StringValue extractor, both split variants share one
 * StringTokenizer routine, textTillFirstQuote reuses substring, and trim and escapeString rely on
 * other helpers.
 */
package com.thoughtworks.twist.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringEscapeUtils;

public class StringUtils {
    private static final Character ESCAPED = '\\';
    private static final Character QUOTE = '"';

    /**
     * Trims first, then strips exactly one pair of outer double quotes; spaces inside the quotes
     * survive, so ' " a " ' yields ' a '.
     */
    public static String unQuote(String aText) {
        String text = aText.trim();
        if (isQuoted(text)) {
            return text.substring(1, text.length() - 1);
        }
        return text.trim();
    }

    /**
     * Only the two ends are checked, so a lone quote character, or text with extra quotes inside,
     * still counts as quoted.
     */
    public static boolean isQuoted(String aText) {
        String text = aText.trim();
        if (text.startsWith("\"") && text.endsWith("\"")) {
            return true;
        }
        return false;
    }

    /**
     * True for null, empty, or whitespace-only text.
     */
    public static boolean isEmpty(String text) {
        if (text == null || text.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * A backslash skips the character after it, so escaped quotes are not counted, and the result
     * only says whether the unescaped quote count is even. Example: a\"b"c has one counted quote
     * and returns false.
     */
    public static boolean hasMatchedQuotes(String text) {
        int countOfQuotes = 0;
        char[] charArray = text.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == StringUtils.ESCAPED) {
                i++;
            } else if (charArray[i] == StringUtils.QUOTE) {
                countOfQuotes++;
            }
        }
        if (countOfQuotes % 2 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Removes a single trailing occurrence of trimChars, so trimEnd("a;;", ";") gives "a;".
     */
    public static String trimEnd(String theString, String trimChars) {
        if (theString.endsWith(trimChars)) {
            return theString.substring(0, theString.length() - trimChars.length());
        }
        return theString;
    }

    public static String join(Object[] objects, String delimiter) {
        // A null element makes toString throw NullPointerException here.
        return join(objects, delimiter, new StringValue<Object>() {

            public String valueFrom(Object obj) {
                return obj.toString();
            }
        });
    }

    public static <T> String join(Collection<T> objects, String delimiter) {
        return join(objects.toArray(new Object[0]), delimiter);
    }

    /**
     * Builds text of exactly requiredLength by repeating a fixed 41-character sentence, recursing
     * once for each full copy. For example, 50 gives the whole sentence plus "A quick b". The
     * output is the same on every call.
     */
    public static String random(int requiredLength) {
        StringBuffer result = new StringBuffer();
        String seed = "A quick brown fox jumps over a lazy dog. ";
        if (requiredLength <= seed.length()) {
            result.append(seed.substring(0, requiredLength));
        } else {
            result.append(seed).append(random(requiredLength - seed.length()));
        }
        return result.toString();
    }

    /**
     * Capitalizes the first character and puts a space before each uppercase letter that follows a
     * non-uppercase one: "myStepName" becomes "My Step Name", while a run like "URLValue" stays
     * joined. An empty string throws on characters[0].
     */
    public static String humanize(String text) {
        StringBuffer result = new StringBuffer();
        char[] characters = text.toCharArray();
        result.append(Character.toUpperCase(characters[0]));

        for (int i = 1; i < characters.length; i++) {
            if (!Character.isUpperCase(characters[i - 1]) && Character.isUpperCase((characters[i]))) {
                result.append(" ");
            }
            result.append(characters[i]);
        }

        return result.toString();
    }

    public static String[] nullSafeCopy(String[] scriptLines) {
        if (scriptLines == null) return new String[0];

        // clone gives a new array holding the same String references.
        return scriptLines.clone();
    }

    /**
     * Splices toInsert in before position indexToInsert: injectAt("abc", 1, "X") gives "aXbc", and
     * an index equal to the length appends.
     */
    public static String injectAt(String sourceString, int indexToInsert, String toInsert) {
        int leftEnd = (indexToInsert == 0) ? 0 : indexToInsert;
        String beforeInsertion = sourceString.substring(0, leftEnd);
        String afterInsertion = indexToInsert < sourceString.length() ? sourceString.substring(indexToInsert) : "";
        return beforeInsertion + toInsert + afterInsertion;
    }

    /**
     * Deletes replacementLength characters starting at editIndex: remove("abcdef", 2, 3) gives
     * "abf". An editIndex at or past the end returns the text unchanged.
     */
    public static String remove(String startText, int editIndex, int replacementLength) {
        if (editIndex < startText.length()) {
            String leftSlice = startText.substring(0, editIndex);
            String rightSlice = (replacementLength == startText.length()) ? "" : startText.substring(editIndex + replacementLength);
            return leftSlice + rightSlice;
        }
        return startText;
    }

    /**
     * Returns the text before the first tillCharacter, so "ab\"c" with '"' gives "ab". When that
     * character sits at index 0, the one-character prefix is returned instead of an empty string.
     */
    public static String substring(String source, char tillCharacter) {
        int firstQuote = source.indexOf(tillCharacter);
        int safeFirstQuoteIndex = firstQuote == 0 ? 1 : firstQuote;
        String textToCheck = source.substring(0, safeFirstQuoteIndex);
        return textToCheck;
    }

    /**
     * Falls back from the throwable's own message to its direct cause's message, one level only,
     * and returns "" when neither is non-blank.
     */
    public static String nullSafeMessage(Throwable e) {
        if (e == null) return "";

        String message = e.getMessage();
        if (!isEmpty(message)) return message;

        Throwable th = e.getCause();
        if (th == null) return "";

        if (!isEmpty(th.getMessage())) return th.getMessage();

        return "";
    }


    public static String escapeHtml(String line) {
        return StringEscapeUtils.escapeHtml(line);
    }

    public static List<String> splitWithDelimiters(String toSplit, Character... toSplitUsing) {
        return split(toSplit, true, toSplitUsing);
    }

    public static List<String> splitWithoutDelimiters(String toSplit, Character... toSplitUsing) {
        return split(toSplit, false, toSplitUsing);
    }

    /**
     * join concatenates the characters into one delimiter set, so each character splits on its
     * own. StringTokenizer never yields empty tokens, and with returnDelims each delimiter comes
     * back as its own token: "a,b" on ',' gives a, the comma, then b.
     */
    private static List<String> split(String toSplit, boolean returnDelims, Character... toSplitUsing) {
        List<String> split = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(toSplit, join(toSplitUsing, ""), returnDelims);
        while (tokenizer.hasMoreTokens()) split.add(tokenizer.nextToken());
        return split;
    }

    public static String replaceWithplatFormSafeNewLines(String string) {
        // \r\n is tried before \r, so a CRLF ending becomes one \n, not two.
        return string.replaceAll("\r\n|\r", "\n");
    }

    public static String toSmallCaseWithFirstLetterCapital(String name) {
        // Lowercases everything, then uppercases the first letter: "hELLO wORLD" gives "Hello
        // world".
        return org.apache.commons.lang.StringUtils.capitalize(name.toLowerCase());
    }


    /**
     * Extracts the text for each element in the generic join.
     */
    public interface StringValue<T> {
        String valueFrom(T object);
    }

    public static String textTillFirstQuote(String newTextAtLine) {
        return substring(newTextAtLine, '\"');
    }

    /**
     * Decides whether a character may end the prefix kept by substringTill.
     */
    public static interface EndCharacterValidator {

        boolean isValid(String source, Character start);

    }

    /**
     * Tries prefixes from longest to shortest, passes each prefix and its last character to the
     * validator, and stops at the first one accepted. Example: for "ab)" where only 'b' is
     * accepted, it checks ')' then 'b' and returns "ab". If no character is accepted, the loop
     * runs down to and returns the empty string.
     */
    public static String substringTill(String tagFilterExpression,
                                EndCharacterValidator endCharacterValidator) {
        for (int subStringLength = tagFilterExpression.length(); subStringLength > 0; subStringLength--, tagFilterExpression = tagFilterExpression
                .substring(0, subStringLength))
            if (endCharacterValidator.isValid(tagFilterExpression, lastCharacter(tagFilterExpression, subStringLength)))
                break;
        return tagFilterExpression;
    }

    private static char lastCharacter(String tagFilterExpression, int subStringLength) {
        return tagFilterExpression.charAt(subStringLength - 1);
    }


    /**
     * Trims whitespace around each comma-separated field, so "a , b" gives "a,b". String.split
     * drops trailing empty fields, so "a,b," becomes "a,b".
     */
    public static String trim(String fields) {
        String[] splits = fields.split(",");
        for (int i = 0; i < splits.length; i++) {
            splits[i] = splits[i].trim();
        }
        return CollectionsUtils.join(splits, ",");
    }

    /**
     * Spaces also get a backslash prefix, so C:\my dir becomes C:\\my\ dir. Backslashes are
     * doubled first, so the backslashes added for spaces are not doubled again.
     */
    public static String escapeSpecialCharsInPath(String toEscape) {
        //Identify \ and replace with \\
        return toEscape.replaceAll("\\\\", "\\\\\\\\").replaceAll(" ", "\\\\ ");
    }

    /**
     * Appends the joiner after every element but the last, then adds the final element using the
     * index the loop stopped at. An empty array gives "". Example: a, b, c with "-" gives "a-b-c".
     */
    public static <T> String join(T[] objects, String joiner, StringValue<T> value) {
        StringBuilder joinedString = new StringBuilder();
        int i;
        for (i = 0; i < objects.length - 1; i++) {
            joinedString.append(value.valueFrom(objects[i])).append(joiner);
        }
        if (objects.length > 0) joinedString.append(value.valueFrom(objects[i]));
        return joinedString.toString();
    }

    /**
     * Blank or null input returns null, not the input. Real newline and tab characters become the
     * two-character sequences backslash-n and backslash-t.
     */
    public static String escapeString(String text) {
        if (isEmpty(text)) return null;

        return text.replaceAll("\\n", "\\\\n").replaceAll("\\t", "\\\\t");

    }
}
