/*
 * A link in a parser chain: create maps one word and createSentence maps a word list; then links
 * the next parser, and notifyChain broadcasts an action down the chain.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.line.Sentence;

import java.util.List;

interface FragmentParser {
    Fragment create(String word);

    Sentence createSentence(List<String> words);

    FragmentParser then(FragmentParser next);

    void notifyChain(String action);
}
