/*
 * Parses a list item into a fragment chain. The item is split into words, which go through the
 * whitespace, quote and word parsers in that order.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;

public class ListItemParser {
    /**
     * Built once per instance, so the quote toggle inside QuoteParser carries over between parse
     * calls.
     */
    private FragmentParser factory =
        ParserFactory.chain(
            new WhitespaceParser(),
            new QuoteParser(),
            new WordParser());
    
    public Fragment parse(String listItem) {
        return factory.createSentence(new Sentence(stripLeadingHashIfPresent(listItem)).split());
    }

    private String stripLeadingHashIfPresent(String listItem) {
        // Drops at most one leading '#'; the length check keeps an empty item from failing in
        // charAt.
        if (listItem.length() > 0 && listItem.charAt(0) == '#') { 
            return listItem.substring(1);
        } else {
            return listItem;
        }
    }
}
