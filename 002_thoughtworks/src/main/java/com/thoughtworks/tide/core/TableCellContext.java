/*
 * Derives the method a table cell binds to from the cell's text and its table. A cell ending in
 * "?" is an assertion: its identifier drops the "?", it takes no parameters and it returns Object.
 * Any other cell returns void and takes one parameter built from its own text. The exception is a
 * table whose first fixture has a domain type: then every cell returns Object and takes no
 * parameters.
 */
package com.thoughtworks.tide.core;

import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;

import java.util.ArrayList;

public class TableCellContext implements ScenarioElementChildContext {

    private final TableCell tableCell;
    private String returnType;
    private boolean isRowBinding = false;
    private Language language;

    public TableCellContext(TableCell content, Language language) {
        tableCell = content;
        this.language = language;
        // Assumes the cell's parent is a row whose parent is a Table; the cast fails for any other
        // tree.
        this.isRowBinding = isRowBinding((Table) content.getParent().getParent());
        initReturnType(content);
    }

    private void initReturnType(TableCell content) {
        returnType = "Object";
        if (!isAssertionMethod(content) && !isRowBinding) {
            returnType = "void";
        }

    }

    public java.util.List<String> parameters() {
        java.util.List<String> parameters = new ArrayList<String>();
        String text = tableCell.getText();
        if (!isMethod(text) && !isRowBinding) {
            parameters.add(language.toIdentifier(text));
            return parameters;
        }
        return parameters;
    }


    private boolean isMethod(String text) {
        // Tests the context's own cell rather than the argument, using the same check as
        // isAssertionMethod.
        return tableCell.getText().endsWith("?");
    }

    public String identifierText() {
        String text = tableCell.getText();
        if (isAssertionMethod(tableCell)) {
            // For "total?" the identifier is built from "total".
            return language.toIdentifier(text.substring(0, text.length() - 1));
        }
        return language.toIdentifier(text);
    }

    public static boolean isRowBinding(Table table) {
        return table.fixtureContainer().first().hasDomainType();
    }

    public static boolean isAssertionMethod(TableCell cell) {
        return cell.getText().endsWith("?");
    }

    public String returnType() {
        return returnType;
    }

    public boolean isAccessor() {
        return !isMethod(tableCell.getText());
    }

    public java.util.List<String> parameterValues() {
        // The values are the same identifier strings as the parameter names, not the raw cell
        // text.
        return parameters();
    }

    public boolean verifiable() {
        return false;
    }

    public boolean isValid(ElementResolver<?> resolver) {
        throw new UnsupportedOperationException("This is not valid for Calculation Tables yet.");
    }
}
