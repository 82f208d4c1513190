package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.datatable.DataTable;

import java.util.List;

/**
 * Exposes a data table to the report as column names and rows. Both are read from the wrapped
 * table on each call rather than copied at construction.
 */
public class DataTableJSONElement implements JSONElement {

    private final DataTable table;

    public DataTableJSONElement(DataTable table) {
        this.table = table;
    }

    public String getType() {
        return "data_table";
    }

    public List<String> getColumns() {
        return table.getParameterNames();
    }

    public List<List<String>> getRows() {
        return table.getRows();
    }
}
