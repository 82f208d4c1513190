/*
 * Chain link that makes a Colon for the word ":" and hands every other word to the next parser.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Colon;
import com.thoughtworks.twist.core.Fragment;

class ColonParser extends AbstractFragmentParser {

    public Fragment create(String word) {
        return ":".equals(word) ? new Colon() : next.create(word);
    }

}
