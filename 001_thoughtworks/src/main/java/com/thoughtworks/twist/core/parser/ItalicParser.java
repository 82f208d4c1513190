/*
 * Maps each "_" word to an italic marker, alternating start and end as started toggles, so markers
 * pair up in order; every other word goes to next.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Italic;

class ItalicParser extends AbstractFragmentParser {
    private boolean started = false;

    public Fragment create(String word) {
        return "_".equals(word) ? create() : next.create(word);
    }

    private Italic create() {
        started = !started;
        return started ? Italic.start() : Italic.end();
    }
}
