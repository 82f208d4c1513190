/*
 * Lists the operations available while parsing: appending and popping fragments, collapsing recent
 * fragments into parameters, table cells or fixtures, and building the final Sentence.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.line.Sentence;

public interface FragmentList {
    Sentence asWordChain();

    void add(Fragment fragment);

    Fragment removeLast();

    void addParameter();

    void addTableCell();

    void addFixtureClass();

    void addLastFixtureClass();

    void addDynamicParameter(ParameterLookup lookup);
}
