/*
 * Builds the scenarios to run for a file's data-table selection. The selected rows are copied at
 * construction. scenarios() parses the file once per row on its first call and records each
 * scenario's row in rowIndexes. scenarioExecutionInfo and scenarioList read rowIndexes to report
 * each scenario with its row. Every public method goes through scenarios(), so the lazy build runs
 * whichever one is called first.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.ExtractedConceptCoreProvider;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TableRowSelection;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.TableDrivenScenarioExecutionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One scenario per selected data-table row of a file, in selection order, each parsed on its own
 * and bound to its row. With no row selected (a file without a data table) the file gives one
 * plain scenario. The scenarios are parsed on first use and not serialized.
 */
public class DataTableBasedScenarioCollection implements ScenarioCollection {
	private static final long serialVersionUID = 1L;
	private final File file;
	/**
	 * The copy is a LinkedHashMap, so the selection's order is kept and becomes the order the
	 * scenarios are built in; later changes to the selection do not reach it.
	 */
	private final LinkedHashMap<Integer, ParameterLookup> selectedRows;
	private transient List<Scenario> scenarios;
	/**
	 * This map is keyed by identity, so each parsed instance finds its own row even if two
	 * scenarios compare equal. Being transient like scenarios, both are null after deserialization
	 * and are rebuilt on next use.
	 */
	private transient Map<Scenario, Integer> rowIndexes;

	public DataTableBasedScenarioCollection(File file, TableRowSelection selection) {
		this.file = file;
		this.selectedRows = new LinkedHashMap<Integer, ParameterLookup>(selection.getSelectedRows());
	}

	public Collection<Scenario> scenarios() {
		if (scenarios == null) {
			scenarios = new ArrayList<Scenario>();
			rowIndexes = new IdentityHashMap<Scenario, Integer>();
			// With no row selected, the plain scenario is not put in rowIndexes, so it later
			// reports as a default run rather than a table-driven one.
			if (selectedRows.isEmpty()) {
				scenarios.add(parse());
			}
			for (Map.Entry<Integer, ParameterLookup> row : selectedRows.entrySet()) {
				Scenario scenario = parse();
				scenario.selectDataTableRow(row.getKey(), row.getValue());
				scenarios.add(scenario);
				rowIndexes.put(scenario, row.getKey());
			}
		}
		return scenarios;
	}

	private Scenario parse() {
		return new ScenarioParser().parse(file, new ExtractedConceptCoreProvider(file));
	}

	public ScenarioExecutionInfo scenarioExecutionInfo(Scenario scenario) {
		// Forces the lazy build so that rowIndexes is not null. A scenario that was not built here
		// has no row and gets default info.
		scenarios();
		Integer row = rowIndexes.get(scenario);
		if (row == null) {
			return new DefaultScenarioExecutionInfo(scenario.getFilePath());
		}
		return new TableDrivenScenarioExecutionInfo(scenario.getFilePath(), row);
	}

	public List<ScenarioExecutionInfo> scenarioList() {
		List<ScenarioExecutionInfo> scenarioList = new ArrayList<ScenarioExecutionInfo>();
		for (Scenario scenario : scenarios()) {
			scenarioList.add(scenarioExecutionInfo(scenario));
		}
		return scenarioList;
	}

	public int size() {
		return scenarios().size();
	}

	public Iterator<Scenario> iterator() {
		// This iterates over a copy, so removing through the iterator leaves the cached list
		// unchanged.
		return new ArrayList<Scenario>(scenarios()).iterator();
	}
}
