/*
 * Holds a table's header cell texts in order and splits them into assertion columns, whose names
 * end in "?", and plain field columns. Equality and hashing are reflective over the name list. A
 * header built from a row and one built from strings therefore compare equal when their texts
 * match in order.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TableHeader {
    private List<String> headerNames = new ArrayList<String>();

    public TableHeader(TableRow row) {
        for (TableCell cell : row) {
            headerNames.add(cell.getText());
        }
    }

    public TableHeader(String... headerNames) {
        this.headerNames = Arrays.asList(headerNames);
    }

    /**
     * Returns the assertion headers without their trailing "?". For example, ["name", "age?"]
     * gives ["age"].
     */
    public List<String> assertionColumns() {
        List<String> names = new ArrayList<String>();
        for (String headerName : headerNames) {
            if (isAssertionColumn(headerName)) {
                names.add(assertionColumnToName(headerName));
            }
        }
        return names;
    }

    /**
     * Drops the last character without checking it. Callers should pass only headers for which
     * isAssertionColumn is true.
     */
    public static String assertionColumnToName(String headerName) {
        return headerName.substring(0, headerName.length() - 1);
    }

    /**
     * Accepts either the bare name or the name with "?". "age" finds a column named "age" if one
     * exists, otherwise "age?", and returns -1 when neither exists.
     */
    public int indexOfAssertionColumn(String assertionColumn) {
        return headerNames.indexOf(assertionColumn) == -1 ?
                headerNames.indexOf(assertionColumn + "?") : headerNames.indexOf(assertionColumn);
    }

    public int indexOfColumn(String column) {
        return headerNames.indexOf(column);
    }


    public static boolean isAssertionColumn(String header) {
        return header.endsWith("?");
    }


    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public String toString() {
        return headerNames.toString();
    }

    /**
     * The complement of assertionColumns: headers without "?", kept unchanged and in order.
     */
    public List<String> fields() {
        List<String> fields = new ArrayList<String>();
        for (String header : headerNames) {
            if (!isAssertionColumn(header)) {
                fields.add(header);
            }
        }
        return fields;
    }
}
