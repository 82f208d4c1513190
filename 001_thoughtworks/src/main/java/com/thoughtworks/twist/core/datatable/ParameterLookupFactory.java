/*
 * Builds DataTableLookup objects for one row, or for every row, of a DataTable.
 */
package com.thoughtworks.twist.core.datatable;

import com.thoughtworks.twist.core.TableRowSelection;

public final class ParameterLookupFactory {

    /**
     * Passes on the column names, that row's values and the row index. An index outside the rows
     * makes parameterValues throw, except on NONE.
     */
    public static DataTableLookup fromSelectedRow(DataTable dataTable, int selectedRow) {
        return DataTableLookup.newInstance(dataTable.parameterNames(), dataTable.parameterValues(selectedRow),
                selectedRow);
    }

    /**
     * Collects one lookup per row under its index, so a table with no rows gives an empty
     * selection.
     */
    public static TableRowSelection fromAllRows(DataTable dataTable) {
        TableRowSelection allRows = new TableRowSelection();
        for (int i = 0; i < dataTable.rowCount(); i++) {
            allRows.addRowToSelection(i, fromSelectedRow(dataTable, i));
        }
        return allRows;
    }

}
