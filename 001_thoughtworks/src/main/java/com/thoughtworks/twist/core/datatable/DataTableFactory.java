/*
 * Static helpers that build a DataTable from a file, given either a path string or a File, by
 * delegating to FileBasedDataTable.
 */
package com.thoughtworks.twist.core.datatable;

import com.thoughtworks.twist.core.FileBasedDataTable;

import java.io.File;

public class DataTableFactory {

    public static DataTable getDataTable(String fullpath) {
        return new FileBasedDataTable(fullpath).getDataTable();
    }

    public static DataTable getDataTable(File file) {
        return new FileBasedDataTable(file).getDataTable();
    }

}
