/*
 * Holds a table of named parameters with rows of string values, one list per row, and turns it
 * into CSV text that can be saved to a file or read as a stream. addRow stores each row as given,
 * so its length is not checked against the column count. asString feeds both persist and
 * asInputStream, and each cell passes through escapeDoubleQuotes and then quote. getUnusedParams
 * compares the column names with the dynamic parameters that a Scenario collects.
 */
package com.thoughtworks.twist.core.datatable;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.filters.StringInputStream;

public class DataTable {

    public static String EXTENSION = "csv";

    /**
     * Empty table with no columns. parameterValues is overridden so that any row index yields a
     * fresh empty list instead of throwing. Because this is an anonymous subclass, the getClass
     * check in equals never matches it to a plain empty DataTable.
     */
    public static final DataTable NONE = new DataTable() {

        @Override
        public List<String> parameterValues(int row) {
            return new ArrayList<String>();
        };

    };

    private List<String> parameterNames = new ArrayList<String>();

    private List<List<String>> rows = new ArrayList<List<String>>();

    public DataTable(String... columns) {
        this(Arrays.asList(columns));
    }

    public DataTable(List<String> columns) {
        getParameterNames().addAll(columns);
    }

    public void addRow(List<String> values) {
        getRows().add(values);
    }

    public List<String> parameterNames() {
        return getParameterNames();
    }

    public int rowCount() {
        return getRows().size();
    }

    public List<String> parameterValues(int row) {
        return getRows().get(row);
    }

    /**
     * Writes the header line of quoted names, then one comma-joined line per row, each ending in a
     * newline. A table with no columns and no rows, such as NONE, gives a single newline.
     */
    public String asString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.join(quote(parameterNames()), ",")).append("\n");
        for (int i = 0; i < rowCount(); i++) {
            sb.append(StringUtils.join(quote(parameterValues(i)), ",")).append("\n");
        }
        return sb.toString();
    }

    private String[] quote(List<String> tokens) {
        String[] tokens1 = tokens.toArray(new String[] {});
        String[] quoted = new String[tokens1.length];
        for (int i = 0; i < quoted.length; i++) {
            quoted[i] = quote(tokens1[i]);
        }
        return quoted;
    }

    /**
     * Doubles each embedded quote, then wraps the cell in quotes if it holds a comma, a quote, or
     * leading or trailing whitespace. For example, a"b becomes "a""b", a cell with a leading space
     * gets surrounded by quotes, and abc is left as it is.
     */
    private String quote(String token) {
        String escapedQuote = escapeDoubleQuotes(token);
        if (escapedQuote.contains(",") || hasLeadingOrTrailingWhiteSpaces(escapedQuote)
                || escapedQuote.contains("\"")) {
            return new StringBuilder().append("\"").append(escapedQuote).append("\"").toString();
        }
        return escapedQuote;
    }

    private boolean hasLeadingOrTrailingWhiteSpaces(String escapedQuote) {
        // Whitespace here means whatever String.trim strips, so a trailing tab or newline also
        // forces quoting.
        if (escapedQuote.length() != escapedQuote.trim().length()) {
            return true;
        }
        return false;
    }

    private String escapeDoubleQuotes(String input) {
        return input.replace("\"", "\"\"");
    }

    /**
     * Saves the CSV text to dataFile. An IOException is wrapped in a RuntimeException whose
     * message names the file without .scn.
     */
    public void persist(File dataFile) {
        try {
            FileUtils.writeFile(asString(), dataFile);
        } catch (IOException e) {
            throw new RuntimeException("Unable to save data table for scenario " + simpleName(dataFile), e);
        }
    }

    public InputStream asInputStream() {
        return new StringInputStream(asString(), "UTF-8");
    }

    private String simpleName(File fullPath) {
        String name = fullPath.getName();
        // Removes every occurrence of .scn in the name, not only a trailing one.
        return name.replace(".scn", "");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getParameterNames() == null) ? 0 : getParameterNames().hashCode());
        result = prime * result + ((getRows() == null) ? 0 : getRows().hashCode());
        return result;
    }

    /**
     * Two tables are equal when their name lists and row lists match element by element in order.
     * Both fields start as non-null lists and are never reassigned here.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        DataTable other = (DataTable) obj;
        if (getParameterNames() == null) {
            if (other.getParameterNames() != null) return false;
        } else if (!getParameterNames().equals(other.getParameterNames())) return false;
        if (getRows() == null) {
            if (other.getRows() != null) return false;
        } else if (!getRows().equals(other.getRows())) return false;
        return true;
    }

    /**
     * Returns, in column order, each column name that no dynamic parameter of the scenario uses. A
     * name repeated in the header is reported each time it appears.
     */
    public List<String> getUnusedParams(Scenario scenario) {
        List<String> unusedParams = new ArrayList<String>();
        List<String> parametersInScenario = new ArrayList<String>();
        for (DynamicParameter parameter : scenario.collectDynamicParameters()) {
            parametersInScenario.add(parameter.paramName());
        }
        for (String paramName : getParameterNames()) {
            if (!parametersInScenario.contains(paramName)) unusedParams.add(paramName);
        }
        return unusedParams;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to it changes the table; the
     * constructor fills the columns this way.
     */
    public List<String> getParameterNames() {
        return parameterNames;
    }

    /**
     * Live row list; addRow, rowCount and parameterValues all work through it.
     */
    public List<List<String>> getRows() {
        return rows;
    }

}
