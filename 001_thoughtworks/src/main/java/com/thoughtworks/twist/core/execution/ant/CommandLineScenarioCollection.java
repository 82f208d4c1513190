/*
 * Builds the list of scenarios to run from the scenario files given on the command line, expanding
 * each file over its data table. The list is built lazily on first use by scenarios(), which size,
 * iterator, hashCode and scenarioList all go through. It is kept in a transient field, so a
 * deserialized copy rebuilds it from the stored files.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TableRowSelection;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.core.execution.DataTableBasedScenarioCollection;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CommandLineScenarioCollection implements ScenarioCollection {
	private static final long serialVersionUID = 1L;
	private transient List<Scenario> allScenarios;
	private final File[] scenarioFiles;

	public CommandLineScenarioCollection(File... toExecute) {
		scenarioFiles = toExecute;
	}

	private void computeScenarios() {
		allScenarios = new ArrayList<Scenario>();
		// Scenarios are appended in the order the files were passed, so files a and b give a's
		// scenarios followed by b's.
		for (File file : scenarioFiles) {
			allScenarios.addAll(new DataTableBasedScenarioCollection(file, lookupsFor(file)).scenarios());
		}
	}

	private TableRowSelection lookupsFor(File file) {
		DataTable dataTable = DataTableFactory.getDataTable(file);
		// A file with a data table is expanded over all of its rows; otherwise an empty row
		// selection is used.
		if (dataTable != DataTable.NONE)
			return ParameterLookupFactory.fromAllRows(dataTable);
		return new TableRowSelection();
	}

	public int size() {
		return scenarios().size();
	}

	public Iterator<Scenario> iterator() {
		// Iterates over a copy, so removing through the iterator leaves the cached list unchanged.
		return new ArrayList<Scenario>(scenarios()).iterator();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CommandLineScenarioCollection))
			return false;
		CommandLineScenarioCollection other = (CommandLineScenarioCollection) obj;
		return Arrays.equals(scenarioFiles, other.scenarioFiles);
	}

	@Override
	public int hashCode() {
		// Calling size forces the scenario files to be parsed if that has not happened yet.
		return size();
	}

	public Collection<Scenario> scenarios() {
		if (allScenarios == null)
			computeScenarios();
		return allScenarios;
	}

	public ScenarioExecutionInfo scenarioExecutionInfo(Scenario scenario) {
		return scenario.getExecutionInfo();
	}

	public List<ScenarioExecutionInfo> scenarioList() {
		List<ScenarioExecutionInfo> scenarioList = new ArrayList<ScenarioExecutionInfo>();
		for (Scenario scenario : scenarios()) {
			scenarioList.add(scenarioExecutionInfo(scenario));
		}
		return scenarioList;
	}
}
