/*
 * Emits the shared HASH fragment only for the first "#" word this parser ever sees; sawHash is
 * never reset, so later "#" words go to the next parser like all other words.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Fragments;

public class HashParser extends AbstractFragmentParser {
    private boolean sawHash = false;

    public Fragment create(String word) {
        return "#".equals(word) ? createFragment(word) : next.create(word);
    }

    private Fragment createFragment(String word) {
        if (!sawHash) {
            sawHash = true;
            return Fragments.HASH;
        }

        return next.create(word);
    }
}
