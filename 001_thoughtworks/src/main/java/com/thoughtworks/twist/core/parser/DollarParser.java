/*
 * Emits the shared DOLLAR fragment only for the first "$" word this parser ever sees; sawDollar is
 * never reset, so later "$" words go to the next parser like all other words.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Fragments;

public class DollarParser extends AbstractFragmentParser {
    private boolean sawDollar = false;

    public Fragment create(String word) {
        return "$".equals(word) ? createFragment(word) : next.create(word);
    }

    private Fragment createFragment(String word) {
        if (!sawDollar) {
            sawDollar = true;
            return Fragments.DOLLAR;
        }

        return next.create(word);
    }
}
