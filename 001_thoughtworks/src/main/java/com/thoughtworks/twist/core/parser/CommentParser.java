/*
 * Parses a comment line by splitting it with RawSentence and running the words through heading,
 * bold, italic, whitespace and word parsers, in that order.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.line.Sentence;

public class CommentParser {
    private final FragmentParser factory;

    public CommentParser() {
        factory = ParserFactory.chain(new HeadingParser(), new BoldParser(), new ItalicParser(), new WhitespaceParser(), new WordParser());
    }

    public Sentence parse(String sentence) {
        return factory.createSentence(new RawSentence(sentence).split());
    }

}
