/*
 * Turns "<" and ">" words into left and right angled-bracket fragments that share the given
 * parameter lookup, and hands every other word to the next parser. Between a start quote and its
 * matching end quote, both reported through notifyChain, brackets are not parsed at all.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.AngledBracket;
import com.thoughtworks.twist.core.fragments.Fragment;

class AngledBracketParser extends AbstractFragmentParser {
    private boolean sawLeftBracket = false;
    private boolean enabled = true;
    private final ParameterLookup lookup;

    public AngledBracketParser(ParameterLookup lookup) {
        this.lookup = lookup;
    }

    public Fragment create(String word) {
        return shouldParse(word) ? createFragment(word) : next.create(word);
    }

    private boolean shouldParse(String word) {
        if (!enabled || !isAngledBracket(word)) {
            return false;
        }

        // Once a left bracket is open, only ">" qualifies; a second "<" falls through to next, so
        // "< a < b >" yields one left and one right bracket.
        if (sawLeftBracket) {
            return isRight(word);
        }
        return true;
    }

    private boolean isAngledBracket(String word) {
        if (!isLeft(word) && !isRight(word)) {
            return false;
        }
        return true;
    }

    private boolean isRight(String word) {
        return ">".equals(word);
    }

    private boolean isLeft(String word) {
        return "<".equals(word);
    }

    private Fragment createFragment(String word) {
        // Flips before choosing, so the first accepted bracket becomes a left fragment and the
        // next one a right fragment.
        sawLeftBracket = !sawLeftBracket;
        return sawLeftBracket ? new AngledBracket.LeftAngledBracket(lookup) : new AngledBracket.RightAngledBracket(lookup);
    }

    /**
     * Actions other than the two quote signals leave enabled unchanged.
     */
    protected void handleParserInvoked(String action) {
        if (FOUND_START_QUOTE.equals(action)) {
            enabled = false;
        } else if (FOUND_MATCHING_END_QUOTE.equals(action)) {
            enabled = true;
        }
    }
}
