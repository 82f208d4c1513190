/*
 * Parses a list of words into a Sentence by passing each word down a chain of parsers. In the
 * chain, each parser's create either builds a fragment for a word it recognises or hands the word
 * to next. The first word's fragment seeds a DefaultFragmentList. Each later fragment gets that
 * list and its predecessor through process, so it can act on what was built so far.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.Sentence;

import java.util.List;

abstract class AbstractFragmentParser implements FragmentParser {
    public static final String FOUND_START_QUOTE = "foundStartQuote";
    public static final String FOUND_MATCHING_END_QUOTE = "foundMatchingEndQuote";
    protected FragmentParser next;

    public Sentence createSentence(List<String> words) {
        // An empty word list gives a sentence of one empty Word rather than an empty chain.
        if (words.isEmpty()) {
            return new Sentence(new Word(""));
        }
        Fragment first = create(words.get(0));
        return createSentence(words, first);
    }

    private Sentence createSentence(List<String> words, Fragment first) {
        Fragment currentFragment = first;
        FragmentList fragmentList = new DefaultFragmentList(first);
        processWordSequence(words, currentFragment, fragmentList);
        return fragmentList.asWordChain();
    }

    private void processWordSequence(List<String> words, Fragment currentFragment, FragmentList fragmentList) {
        // Starts at index 1 because word 0 already seeded the list as first.
        for (int i = 1; i < words.size(); i++) {
            Fragment nextFragment = create(words.get(i));
            nextFragment.process(fragmentList, currentFragment);
            currentFragment = nextFragment;
        }
    }

    /**
     * Returns the argument rather than this, so a.then(b).then(c) links a to b to c in order.
     */
    public FragmentParser then(FragmentParser next) {
        this.next = next;
        return next;
    }

    /**
     * Final, so every parser runs its own hook and then forwards; the walk ends at the parser
     * whose next is null.
     */
    public final void notifyChain(String action) {
        handleParserInvoked(action);
        FragmentParser nextParser = next;
        if (nextParser != null) {
            nextParser.notifyChain(action);
        }
    }

    protected void handleParserInvoked(String action) {
        // nothing
    }

}
