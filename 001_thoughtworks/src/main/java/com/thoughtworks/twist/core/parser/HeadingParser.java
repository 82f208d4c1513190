/*
 * Recognises heading lines before any word-level parsing and returns a sentence of HeadingMarkup
 * followed by Heading. Any other word list goes whole to the next parser's createSentence.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.HeadingMarkup;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.List;

class HeadingParser extends AbstractFragmentParser {
    public Sentence createSentence(List<String> words) {
        if (isHeaderLineStartingWithNumber(words)) {
            // Handles the case where "h1.text" stayed a single word: the prefix is removed, so
            // "h1.Intro" gives the heading text "Intro".
            String headerString = words.get(0).replaceFirst("h1\\.", "");
            return header(headerString);
        } else if (isHeaderLine(words)) {
            // Handles the case where "h1" and "." arrived as separate words: every word from index
            // 2 on is joined, so ["h1", ".", "Intro"] gives "Intro".
            String headerString = StringUtils.join(words.subList(2, words.size()), "");
            return header(headerString);
        } else {
            return next.createSentence(words);
        }
    }

    private Sentence header(String headerString) {
        return new Sentence(new HeadingMarkup()).then(new Heading(headerString));
    }

    private boolean isHeaderLineStartingWithNumber(List<String> words) {
        if (words.size() == 1 && words.get(0).startsWith("h1.")) {
            return true;
        }
        return false;
    }

    private boolean isHeaderLine(List<String> words) {
        if (words.size() >= 2 && words.get(0).equals("h1") && words.get(1).equals(".")) {
            return true;
        }
        return false;
    }

    /**
     * Not reached when this parser heads a chain, because createSentence passes non-heading lines
     * to next.createSentence, never to this create.
     */
    public Fragment create(String word) {
        throw new UnsupportedOperationException();
    }

}
