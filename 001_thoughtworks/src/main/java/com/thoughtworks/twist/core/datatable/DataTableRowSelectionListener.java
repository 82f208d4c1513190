/*
 * Callback that is notified when the selected data table row changes.
 */
package com.thoughtworks.twist.core.datatable;

public interface DataTableRowSelectionListener {

    void selectionChanged();

}
