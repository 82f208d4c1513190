/*
 * Parses a workflow title into fragments using the whitespace, colon, comma and word parsers, in
 * that order.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;

public class WorkflowTitleParser {

    private FragmentParser factory =
        ParserFactory.chain(
            new WhitespaceParser(), 
            new ColonParser(),
            new CommaParser(),
            new WordParser());
    
    public Fragment parse(String title) {
        return factory.createSentence(new Sentence(title).split());
    }

}
