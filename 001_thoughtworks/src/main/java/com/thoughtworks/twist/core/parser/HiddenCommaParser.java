/*
 * Turns a "," word into a HiddenComma rather than a visible Comma; other words go to next.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;

public class HiddenCommaParser extends AbstractFragmentParser {

    public Fragment create(String word) {
        return word.equals(",") ? new HiddenComma() : next.create(word);
    }
}
