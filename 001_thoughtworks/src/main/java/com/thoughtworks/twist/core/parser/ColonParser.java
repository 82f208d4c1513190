/*
 * Turns a lone ":" word into a WorkFlowColon fragment and delegates any other word down the chain.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.WorkFlowColon;

class ColonParser extends AbstractFragmentParser {
    public Fragment create(String word) {
        return ":".equals(word) ? new WorkFlowColon() : next.create(word);
    }
}
