/*
 * Maps each "*" word to a bold marker, alternating start and end as started toggles; every other
 * word goes to next.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Bold;
import com.thoughtworks.twist.core.fragments.Fragment;

class BoldParser extends AbstractFragmentParser {
    private boolean started = false;

    public Fragment create(String word) {
        return "*".equals(word) ? create() : next.create(word);
    }

    private Bold create() {
        started = !started;
        return started ? Bold.start() : Bold.end();
    }
}
