/*
 * Describes one table cell for the report. It starts as passed with a null error message; addError
 * copies the message from the cell's table data and marks the cell failed.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.execution.report.TableData;
import com.thoughtworks.twist.core.fragments.TableCell;

public class CellJSONElement implements JSONElement {
    
    private String text;
    private boolean isPassed;
    private String errorMessage;
    
    public CellJSONElement(TableCell cell) {
        text = cell.visibleText();
        isPassed = true;
    }
    @Override
    public String getType() {
        return "cell";
    }

    public String getText() {
        return text;
    }
    
    public boolean getIsPassed() {
        return isPassed;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void addError(TableData tableData) {
        errorMessage = tableData.message();
        isPassed = false;
    }
}
