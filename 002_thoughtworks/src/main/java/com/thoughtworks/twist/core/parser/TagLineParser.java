/*
 * Parses a tags line into a fragment chain. TagSentence splits it into the keyword, the tag pieces
 * and the commas between them. The chain turns these into a TagsKeyWord, TagComma fragments, or
 * fragments from TagParser for everything else.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;

public class TagLineParser {

    private final FragmentParser factory =
        ParserFactory.chain(
            new TagKeywordParser(),
            new TagCommaParser(),
            new TagParser());

    public Fragment parse(String title) {
        return factory.createSentence(new TagSentence(title).split(TagsKeyWord.KEY_WORD_COLON));
    }

    private class TagKeywordParser extends AbstractFragmentParser {
        public Fragment create(String word) {
            // Prefix test. The first word is always the exact "Tags:" keyword that TagSentence
            // inserts.
            return word.startsWith("Tags") ? new TagsKeyWord() : next.create(word);
        }
    }

    private class TagCommaParser extends AbstractFragmentParser {
        public Fragment create(String word) {
            // Only the exact "," words that TagSentence inserts match here.
            return word.equals(",") ? new TagComma() : next.create(word);
        }
    }

}
