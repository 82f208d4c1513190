/*
 * Chain link that turns each lone double quote into a StartQuote, then an EndQuote, alternating
 * per instance; other words go on. The toggle is never reset, so an unmatched quote flips the
 * pairing for later sentences.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.EndQuote;
import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.StartQuote;

class QuoteParser extends AbstractFragmentParser {
    private boolean started = false;

    public Fragment create(String word) { 
        return "\"".equals(word) ? create() : next.create(word); 
    }
    
    private Fragment create() { 
        started = !started;
        return started ? new StartQuote(): new EndQuote(); 
    }
}
