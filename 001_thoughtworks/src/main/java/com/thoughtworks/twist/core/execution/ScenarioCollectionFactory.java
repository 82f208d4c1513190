/*
 * Picks the kind of ScenarioCollection for a scenario file and a row selection, or wraps given
 * scenarios in a list-based collection.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TableRowSelection;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.DataTableLookup;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ScenarioCollectionFactory {

	private static final ParameterLookup DEFAULT_PARAMETERLOOKUP = new DefaultParameterLookup();

	public static ScenarioCollection scenarioCollectionFor(
			TableRowSelection selectedRows, File scenarioFile) {

		// The order of these tests matters. Exactly one selected row whose lookup is not a
		// DataTableLookup gives a file-based collection; no selection gives an empty one; anything
		// else gives a data-table-based one.
		if (selectedRows.getSelectedRowIndices().size() == 1 && !isTableDrivenScenario(selectedRows.getSelectedRows()))
			return new FileBasedScenarioCollection(scenarioFile);
		else if (selectedRows.hasNoSelection())
			return new EmptyScenarioCollection();
		
		return new DataTableBasedScenarioCollection(scenarioFile, selectedRows);
	}

	private static boolean isTableDrivenScenario(
			Map<Integer, ParameterLookup> lookups) {
		 Collection<ParameterLookup> paramLookups = lookups.values();
		 Iterator<ParameterLookup> iterator = paramLookups.iterator();
		 // Only the first lookup in the map is inspected.
		 return iterator.next() instanceof  DataTableLookup; 		  
	}

	public static ScenarioCollection scenarioCollectionFor(File scenarioFile) {
		DataTable dataTable = DataTableFactory.getDataTable(scenarioFile);

		TableRowSelection rowSelection = new TableRowSelection();
		// A file without a data table gets a single row, 0, with the default lookup; otherwise
		// every row of the table is selected.
		if (dataTable == DataTable.NONE)
			rowSelection.addRowToSelection(0, DEFAULT_PARAMETERLOOKUP);
		else {
			rowSelection = ParameterLookupFactory.fromAllRows(dataTable);
		}

		return scenarioCollectionFor(rowSelection, scenarioFile);
	}

	public static ScenarioCollection scenarioCollectionFor(Scenario... scenarios) {
		return new ListBasedScenarioCollection(scenarios);
	}
}
