/*
 * Callback contract for TableModel: table changes with their start offsets, plus a reinitialize
 * hook.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.Table;

import java.util.List;

public interface TableModelListener {

    public void tableChanged(List<Integer> indices, List<Table> tables);

    public void reIntializeTables();
}
