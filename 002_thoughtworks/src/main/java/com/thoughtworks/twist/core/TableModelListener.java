/*
 * Callback that receives the current tables together with a parallel list of their start offsets.
 */
package com.thoughtworks.twist.core;

public interface TableModelListener {
    void tableChanged(java.util.List<Integer> indices, java.util.List<Table> tables);
}
