/*
 * Parses a table row into fragments using the pipe, whitespace and word parsers, in that order.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;

public class TableRowParser {

    private FragmentParser factory =
        ParserFactory.chain(
            new PipeParser(),
            new WhitespaceParser(),
            new WordParser());
    
    public Fragment parse(String tableRow) {
        return factory.createSentence(new Sentence(tableRow).split());
    }
}
