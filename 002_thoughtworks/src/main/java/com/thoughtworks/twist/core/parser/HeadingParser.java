/*
 * Sentence-level chain link. It returns a single Heading for heading lines and passes any other
 * word list to the next parser. It works only through createSentence, because create throws.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Heading;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.List;

class HeadingParser extends AbstractFragmentParser {

    @Override
    public Fragment createSentence(List<String> words) {
        String headerString;
        if (isHeaderLineStartingWithNumber(words)) {
            // Example: the single word "h1.Intro" gives heading text "Intro".
            headerString = words.get(0).replaceFirst("h1\\.", "");
            return header(headerString);
        } else if (isHeaderLine(words)) {
            // Words after "h1" and "." are joined with no separator. For example, ["h1", ".", " ",
            // "Intro"] gives " Intro".
            headerString = StringUtils.join(words.subList(2, words.size()), "");
            return header(headerString);
        } else {
            return next.createSentence(words);
        }
    }

    private Heading header(String headerString) {
        return new Heading(headerString);
    }

    private boolean isHeaderLineStartingWithNumber(List<String> words) {
        // Matches only a one-word line.
        if (words.size() == 1 && words.get(0).startsWith("h1.")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isHeaderLine(List<String> words) {
        if (words.size() >= 2 && words.get(0).equals("h1")
                && words.get(1).equals(".")) {
            return true;
        } else {
            return false;
        }
    }

    public Fragment create(String word) {
        throw new UnsupportedOperationException();
    }

}
