/*
 * Contract for the fragment list that parsers fill: adding and removing at the tail, helpers that
 * collapse the tail, and linking into a chain.
 */
package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.Fragment;

public interface FragmentList {

    Fragment asWordChain();

    void add(Fragment fragment);

    Fragment removeLast();

    void addParameter();

    void addTableCell();

    void addFixtureClass();

    void addLastFixtureClass();
}
