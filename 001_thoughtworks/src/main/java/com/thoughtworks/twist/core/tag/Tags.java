/*
 * Holds an insertion-ordered, duplicate-free set of Tag values and checks them against tag filter
 * expressions. matchesExpression turns commas into & and hands the text and the set to
 * TagExpressionEvaluator; an empty expression matches any tags. Static helpers parse
 * comma-separated text through TagLineParser and close or trim delimiters in partial expressions.
 * removeAll, add and filterForTagsContaining change this instance in place, and iteration runs
 * over a copy.
 */
package com.thoughtworks.twist.core.tag;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.parser.TagLineParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class Tags implements Iterable<Tag> {

    public static final String[] SPECIAL_CHARACTERS = {",", "!", "|", "&", "(", ")"};

    private final LinkedHashSet<Tag> tags;

    /**
     * Holds the same five operators as delims. isDelimiter and ignoreEndingDelims test
     * one-character strings against this list, while delims drives tokenizing.
     */
    public static List<String> delimsAsString = Arrays.asList("&", "|", "(", ")", "!");

    public static Character[] delims = {'&', '|', '(', ')', '!'};

    public Tags(Scenario scenario) {
        this(scenario.tags());
    }

    /**
     * Appends one ) for each unmatched (, so "(a&(b", with two opens and no closes, becomes
     * "(a&(b))". Extra closing brackets are left alone.
     */
    protected static String ignoreStartDelims(String tagExpression) {
        int openBracketCount = countChar(tagExpression, "(");
        int closedBracketCount = countChar(tagExpression, ")");

        if (openBracketCount > closedBracketCount)
            tagExpression += StringUtils.repeat(")", openBracketCount - closedBracketCount);

        return tagExpression;
    }

    public Tags(List<Tag> tags) {
        this.tags = new LinkedHashSet<Tag>(tags);
    }

    public Tags() {
        this.tags = new LinkedHashSet<Tag>();
    }

    public boolean matchesExpression(String tagExpression) {
        if (com.thoughtworks.twist.core.utils.StringUtils.isEmpty(tagExpression)) {
            return true;
        }
        // Strips one leading and one trailing comma, then treats the remaining commas as AND, so "
        // a,b, " becomes "a&b".
        tagExpression = tagExpression.trim().replaceAll(",$", "").replaceAll("^,", "");
        tagExpression = tagExpression.replaceAll(",", "&");
        return new TagExpressionEvaluator(tagExpression).evaluate(tags);
    }

    private String joinWith(List<String> tags, String delim) {
        String join = com.thoughtworks.twist.core.utils.StringUtils.join(tags, delim);
        return join;
    }

    public Tags removeAll(Tags tags) {
        this.tags.removeAll(tags.tags);
        return this;
    }

    public static Tags toTags(final String tags) {
        // The "Tags:" prefix makes the text parse as a tag line. Only the Tag fragments of the
        // resulting sentence are kept.
        Sentence parse = new TagLineParser().parse("Tags:" + tags.trim());
		List<Tag> collectTag = parse.collect(Tag.class);
		return new Tags(collectTag);
    }

    public String asString() {
        return commaSeparated(this);
    }

    public String toString() {
        return commaSeparated(this);
    }

    public Tags add(Tags other) {
        this.tags.addAll(other.tags);
        return this;
    }

    /**
     * Equality and hash depend only on the set's contents, so the same tags added in a different
     * order compare equal.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tags == null) ? 0 : tags.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Tags other = (Tags) obj;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!tags.equals(other.tags))
            return false;
        return true;
    }

    private String commaSeparated(Tags other) {
        return joinWith(toStringArray(other), ",");
    }

    private List<String> toStringArray(Tags tags) {
        final ArrayList<String> stringTags = new ArrayList<String>();
        for (Tag tag : tags) {
            stringTags.add(tag.tagText());
        }
        return stringTags;
    }

    public Iterator<Tag> iterator() {
		// Iterates a snapshot, so changing the set inside the loop does not disturb the iteration.
		return new ArrayList<Tag>(tags).iterator();
    }

    /**
     * Removes, in place, every tag whose text does not contain the given tag's text as judged by
     * containsTextOf.
     */
    public void filterForTagsContaining(final Tag tag) {
        CollectionUtils.filter(tags, new Predicate() {
            public boolean evaluate(Object object) {
                return ((Tag) object).containsTextOf(tag);
            }
        });
    }

    /**
     * The validator accepts any end character that is not a delimiter. Among delimiters it accepts
     * only a ) that balances every ( before it, so in "(a&b)" the final ) is accepted and & is
     * not.
     */
    public static String ignoreEndingDelims(final String tagFilterExpression) {
        return com.thoughtworks.twist.core.utils.StringUtils.substringTill(tagFilterExpression,
                new com.thoughtworks.twist.core.utils.StringUtils.EndCharacterValidator() {
            public boolean isValid(String subStringTillChar, Character endCharacter) {
                if (delimsAsString.contains(endCharacter.toString())) {
                    if (!isMatchingEndParanthesis(subStringTillChar, endCharacter)) {
                        return false;
                    }
                }
                return true;
            }

            private boolean isMatchingEndParanthesis(String subStringTillChar, Character endCharacter) {
                if (endCharacter.toString().equals(")")) {
                    if (countChar(subStringTillChar, "(") == countChar(subStringTillChar, ")")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Counts non-overlapping matches, which for a single character is simply its number of
     * occurrences.
     */
    private static int countChar(String subStringTillChar, String charToCount) {
        return StringUtils.countMatches(subStringTillChar, charToCount);
    }

}
