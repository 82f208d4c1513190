/*
 * Turns a lone "," word into a Comma fragment and passes every other word down the chain.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Comma;
import com.thoughtworks.twist.core.fragments.Fragment;

public class CommaParser extends AbstractFragmentParser {
    public Fragment create(String word) {
        return ",".equals(word) ? new Comma() : next.create(word);
    }
}
