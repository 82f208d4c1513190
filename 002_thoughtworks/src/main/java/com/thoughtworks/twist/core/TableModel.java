/*
 * Keeps the list of tables in a scenario current as its text changes. The constructor registers
 * this model as a text listener and collects the tables. After each change every Table is
 * collected again, and each registered TableModelListener receives the tables along with their
 * start offsets. forceNotify sends the current state again without collecting.
 */
package com.thoughtworks.twist.core;

import java.util.ArrayList;

public class TableModel implements TextListener {
    protected java.util.List<Table> tables;
    private final Scenario scenario;
    private java.util.List<TableModelListener> listeners = new ArrayList<TableModelListener>();

    public TableModel(Scenario scenario) {
        this.scenario = scenario;
        // Registered before the first collect, so later text changes rebuild the list.
        scenario.addTextListener(this);
        tables = scenario.collect(Table.class);
    }

    public int size() {
        return tables.size();
    }

    public void textChanged(Scenario scenario, int start, int replaceLineCount, String text, int newLineCount, int replaceCharCount, int newCharCount) {
        tables = scenario.collect(Table.class);
        fireTablesChanged();
    }

    private void fireTablesChanged() {
        for (TableModelListener listener : listeners) {
            listener.tableChanged(indices(), tables);
        }
    }

    private java.util.List<Integer> indices() {
        java.util.List<Integer> indices = new ArrayList<Integer>();
        for (Table table : tables) {
            // Each table's actual start line is converted to a visual line and then to an offset;
            // the result is parallel to tables.
            indices.add(scenario.offsetAtLine(scenario.visualLineNumber(table.actualStartLineNumber())));
        }
        return indices;
    }

    public void textChanging(Scenario scenario, int start, int replaceLineCount, String text, int newLineCount, int replaceCharCount, int newCharCount) {
    }

    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    public void forceNotify() {
        fireTablesChanged();
    }
}
