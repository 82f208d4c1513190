/*
 * A table cell whose getText removes quotes with StringUtils.unQuote; the stored text keeps them.
 */
package com.thoughtworks.tide.core;

import com.thoughtworks.twist.core.utils.StringUtils;

public class TableCell extends Content {
    public static final String TABLE_CELL_DELIMITER = "|";

    public TableCell(String text, int line, int column) {
        super(text, line, column);
    }

    public TableCell() {
        this("", 0, 0);
    }

    public String getText() {
        return StringUtils.unQuote(this.text);
    }
}
