/*
 * Receives one callback for each distinct header column: a setter for an input column, or an
 * attribute for a verification column.
 */
package com.thoughtworks.twist.core;

public interface TableQuickFixAction {
    void setter(String setterName, String fieldName);

    void verify(String attribute);
}
