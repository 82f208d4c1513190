/*
 * Chain link that makes a Comma for the word "," and hands every other word to the next parser.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Comma;
import com.thoughtworks.twist.core.Fragment;

public class CommaParser extends AbstractFragmentParser {


    public Fragment create(String word) { 
        return ",".equals(word) ? new Comma() : next.create(word); 
    }
    
}
