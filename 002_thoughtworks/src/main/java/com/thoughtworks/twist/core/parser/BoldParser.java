/*
 * Chain link that turns a lone "*" word into alternating bold start and end fragments, and passes
 * any other word on.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Bold;
import com.thoughtworks.twist.core.Fragment;

class BoldParser extends AbstractFragmentParser {

    private boolean started = false;

    public Fragment create(String word) {
        return "*".equals(word) ? create() : next.create(word);
    }

    private Bold create() {
        // The toggle belongs to this instance and is never reset.
        started = !started;
        return started ? Bold.start() : Bold.end();
    }

}
