/*
 * Keeps the list of Table elements in the current Scenario and tells its listeners whenever the
 * scenario's text changes, a data-table row selection changes, or the model moves to another
 * scenario. Each notification passes the tables together with a parallel list of the visual
 * offsets where the tables start. The model registers itself on the scenario as both text listener
 * and row-selection listener, and reinitialize moves those registrations.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.DataTableRowSelectionListener;
import com.thoughtworks.twist.core.elements.Table;

import java.util.ArrayList;
import java.util.List;

public class TableModel implements TextListener, DataTableRowSelectionListener {
    private Scenario scenario;
    protected List<Table> tables;
    private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

    public TableModel(Scenario scenario) {
        this.scenario = scenario;
        scenario.addTextListener(this);
        scenario.addDataTableRowSelectionListener(this);
        tables = scenario.collect(Table.class);
    }

    public void textChanged(Scenario scenario, int start, int replaceLineCount,
                            String text, int newLineCount, int replaceCharCount, int newCharCount) {
        // Tables are collected again after each change rather than adjusted, so the list always
        // reflects the new text.
        this.tables = scenario.collect(Table.class);
        fireTablesChanged();
    }

    private void fireTablesChanged() {
        for (TableModelListener listener : listeners) {
            listener.tableChanged(indices(), tables);
        }
    }

    private List<Integer> indices() {
        List<Integer> indices = new ArrayList<Integer>();
        for (Table table : tables) {
            // Entry i is the visual offset at the start of the visual line where table i begins,
            // so the two lists given to listeners stay aligned.
            indices.add(scenario.visualOffsetAtVisualLine(scenario.toVisualLineNumber(table.actualStartLineNumber())));
        }
        return indices;
    }

    public void textChanging(Scenario scenario, int start, int replaceLineCount,
                             String text, int newLineCount, int replaceCharCount, int newCharCount) {

    }

    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    public void forceNotify() {
        fireTablesChanged();
    }

    /**
     * Moves the text and row-selection listeners to the new scenario.
     */
    public void reinitialize(Scenario scenario) {
        // The old registrations are removed first so that the previous scenario no longer calls
        // back into this model.
        this.scenario.removeTextListener(this);
        this.scenario.removeDataTableRowSelectionListener(this);
        this.scenario = scenario;
        this.scenario.addTextListener(this);
        this.scenario.addDataTableRowSelectionListener(this);
        this.tables = scenario.collect(Table.class);
        fireTablesChanged();
        // reIntializeTables is sent after tableChanged, so listeners already have the new tables
        // when this hook runs.
        for (TableModelListener listener : listeners) {
            listener.reIntializeTables();
        }
    }

    public void selectionChanged() {
        fireTablesChanged();
    }
}
