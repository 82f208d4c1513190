/*
 * Turns scenario files into parsed Scenario objects. A file with a data table is expanded into one
 * scenario per selected row. Nothing is cached: each call to scenarios, iterator or scenarioList
 * re-parses every file and rebuilds the scenario-to-row map. scenarioExecutionInfo reads that map,
 * so scenarios must run before it. size counts files, not scenarios: one file with a three-row
 * table gives size 1 but three scenarios.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TableRowSelection;
import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.TableDrivenScenarioExecutionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositeScenarioCollection implements ScenarioCollection {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient and replaced on each processScenarios call; lookups depend on how Scenario defines
	 * equals and hashCode.
	 */
	private transient Map<Scenario, Integer> scenarioToRowIndexMap;
	private final File[] files;

	public CompositeScenarioCollection(File... files) {
		this.files = files;
	}

	private Collection<Scenario> processScenarios(File... files) {
		scenarioToRowIndexMap = new HashMap<Scenario, Integer>();
		List<Scenario> scenarios = new ArrayList<Scenario>();
		for (File file : files) {
			DataTable dataTable = DataTableFactory.getDataTable(file);
			// Computed for every file, though only the table branch uses it.
			TableRowSelection allRows = ParameterLookupFactory.fromAllRows(dataTable);
			if (dataTable != DataTable.NONE) {
				scenariosForEachRow(scenarios, file, allRows);
			} else {
				Scenario scenario = new ScenarioParser().parse(file, new ExtractedConceptCoreProvider(file));
				scenarios.add(scenario);
			}
		}
		return scenarios;
	}

	private void scenariosForEachRow(List<Scenario> scenarios, File file, TableRowSelection allRows) {
		LinkedHashMap<Integer, ParameterLookup> selectedRows = allRows.getSelectedRows();
		Set<Map.Entry<Integer, ParameterLookup>> entrySet = selectedRows.entrySet();
		for (Map.Entry<Integer, ParameterLookup> entry : entrySet) {
			// Each row gets its own freshly parsed Scenario, so each row selection lives on a
			// separate object.
			Scenario s = new ScenarioParser().parse(file, new ExtractedConceptCoreProvider(file));
			s.selectDataTableRow(entry.getKey(), entry.getValue());
			scenarios.add(s);
			scenarioToRowIndexMap.put(s, entry.getKey());
		}
	}

	@Override
	public ScenarioExecutionInfo scenarioExecutionInfo(Scenario scenario) {
		// Table-row scenarios get their row index; all others, including those from files without
		// a table, get the default info.
		if(scenarioToRowIndexMap.containsKey(scenario)) {
			return new TableDrivenScenarioExecutionInfo(scenario.getFilePath(),
					scenarioToRowIndexMap.get(scenario));
		}
		
		return new DefaultScenarioExecutionInfo(scenario.getFilePath());
	}

	@Override
	public Collection<Scenario> scenarios() {
		return processScenarios(files);
	}

	@Override
	public int size() {
		return this.files.length;
	}

	@Override
	public Iterator<Scenario> iterator() {
		Collection<Scenario> scenarios = scenarios();
		return scenarios.iterator();
	}

	@Override
	public List<ScenarioExecutionInfo> scenarioList() {
		List<ScenarioExecutionInfo> scenarioList = new ArrayList<ScenarioExecutionInfo>();
		// Calls scenarios() once, so every file is parsed again here.
		for (Scenario scenario : scenarios()) {
			scenarioList.add(scenarioExecutionInfo(scenario));
		}
				
		return scenarioList;
	}
}
