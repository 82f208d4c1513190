/*
 * Keeps the registered row-selection listeners and calls each of them, in the order they were
 * added, when fireSelectionChanged runs.
 */
package com.thoughtworks.twist.core.datatable;

import java.util.ArrayList;
import java.util.List;

public class DataTableRowSelectionListeners {

    private List<DataTableRowSelectionListener> listeners = new ArrayList<DataTableRowSelectionListener>();

    public void addListener(DataTableRowSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DataTableRowSelectionListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * A listener added twice is called twice, and removeListener drops only its first entry.
     */
    public void fireSelectionChanged() {
        for (DataTableRowSelectionListener listener : listeners) {
            listener.selectionChanged();
        }
    }

}
