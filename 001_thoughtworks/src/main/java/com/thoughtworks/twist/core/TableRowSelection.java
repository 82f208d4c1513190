/*
 * Records selected table rows keyed by index and keeps them in the order they were added. Adding
 * an index again replaces its row without changing its position.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.ParameterLookup;

import java.util.LinkedHashMap;
import java.util.Set;

public class TableRowSelection {

    LinkedHashMap<Integer, ParameterLookup> selectedRows = new LinkedHashMap<Integer, ParameterLookup>();

    public void addRowToSelection(int index, ParameterLookup row) {
        selectedRows.put(index, row);
    }

    /**
     * Returns the live map, and getSelectedRowIndices returns the map's key view, so callers see
     * the selection directly and can change it.
     */
    public LinkedHashMap<Integer, ParameterLookup> getSelectedRows() {
        return selectedRows;
    }
    
    public Set<Integer> getSelectedRowIndices() {
        return selectedRows.keySet();
    }

    public int numberOfSelectedRows() {
        return selectedRows.size();
    }

    public boolean hasNoSelection() {
        return selectedRows.isEmpty();
    }

    public ParameterLookup getRowWithIndex(int selectionIndex) {
        return selectedRows.get(selectionIndex);
    }
}
