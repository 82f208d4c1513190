/*
 * Predicate that decides whether a given list item counts as a match.
 */
package com.thoughtworks.twist.core.resolver;

import com.thoughtworks.twist.core.line.ListItem;

public interface LineMatcher {
    boolean matches(ListItem listItem);

}
