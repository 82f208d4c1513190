package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.execution.ErrorInfo;

/**
 * The result of one table cell: where it is (line, table, row, column), its kind, which is also
 * the CSS class it is shown with, and the error that a failed or errored cell carries.
 */
public class TableData {
    private static final String PASSED = "cell_passed";
    private static final String UNKNOWN = "cell_unknown";
    private static final String FAILED = "cell_failed";
    private static final String ERROR = "cell_error";

    private final int line;
    private final int table;
    private final int row;
    private final int col;
    private final ErrorInfo errorInfo;
    private String type;
    private int lastExecutedLine;

    /**
     * No kind is set here; until failure or error is called, type returns null.
     */
    public TableData(int line, int table, int row, int col, ErrorInfo errorInfo) {
        this.line = line;
        this.table = table;
        this.row = row;
        this.col = col;
        this.errorInfo = errorInfo;
    }

    /**
     * Cells made by kind alone have -1 for every position and no error, so isFor never matches
     * them for real indices and message gives "".
     */
    private TableData(String type) {
        this(-1, -1, -1, -1, null);
        this.type = type;
    }

    /**
     * A cell without a problem on a line that ran.
     */
    public static TableData success() {
        return new TableData(PASSED);
    }

    /**
     * A cell without a problem on a line that did not run.
     */
    public static TableData unknown() {
        return new TableData(UNKNOWN);
    }

    public void failure() {
        type = FAILED;
    }

    public void error() {
        type = ERROR;
    }

    public ErrorInfo errorInfo() {
        return errorInfo;
    }

    /**
     * The line is not compared.
     */
    public boolean isFor(int table, int row, int col) {
        return this.table == table && this.row == row && this.col == col;
    }

    public void setLastExecutedLine(int lastExecutedLine) {
        this.lastExecutedLine = lastExecutedLine;
    }

    public String type() {
        return type;
    }

    public String message() {
        return errorInfo == null ? "" : errorInfo.message();
    }
}
