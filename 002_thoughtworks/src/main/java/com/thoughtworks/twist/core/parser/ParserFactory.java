/*
 * Links the parsers in argument order and returns the first, so each call enters at the head and
 * falls through.
 */
package com.thoughtworks.twist.core.parser;

class ParserFactory {

    static FragmentParser chain(FragmentParser first, FragmentParser... factories) {
        FragmentParser current = first;
        for (FragmentParser factory : factories) {
            current = current.then(factory);
        }
        return first;
    }
}
