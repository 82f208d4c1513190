/*
 * Tests a data-table-driven scenario. The CSV beside the login scenario names its columns, and
 * selecting a row puts that row's values into the visual text while the markup keeps the
 * parameter.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.DataTable;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.DataTableRowSelectionListener;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C2: the rows of login.scn.csv give the values of the scenario's dynamic parameters. */
public class DataTableScenarioTest {

    @Test
    public void aSelectedRowFillsTheDynamicParametersAndUnusedColumnsAreReported() throws Exception {
        Scenario scenario = new ScenarioParser().parse(ScenarioParserTest.scenarioFile());
        // The count is kept in an array so the anonymous listener can increment it; each selection
        // is expected to notify once.
        final int[] selections = {0};
        scenario.addDataTableRowSelectionListener(new DataTableRowSelectionListener() {
            public void selectionChanged() {
                selections[0]++;
            }
        });
        DataTable dataTable = DataTableFactory.getDataTable(scenario.getFilePath());
        assertEquals(Arrays.asList("password", "unused"), dataTable.parameterNames());
        // A column that no step uses is reported as unused.
        assertEquals(Arrays.asList("unused"), dataTable.getUnusedParams(scenario));
        // Until a row is selected, the scenario does not count as table-driven.
        assertFalse(scenario.getExecutionInfo().isTableDrivenScenario());

        // Row 1 is selected first and row 0 last, so the recorded row shows which selection wins.
        scenario.selectDataTableRow(1, ParameterLookupFactory.fromSelectedRow(dataTable, 1));
        assertTrue(scenario.text().contains(" Log in as \"admin\" with password \"other\"\n"));
        scenario.selectDataTableRow(0, ParameterLookupFactory.fromSelectedRow(dataTable, 0));
        assertTrue(scenario.text().contains(" Log in as \"admin\" with password \"secret\"\n"));
        assertEquals(2, selections[0]);
        // The file keeps the parameter, whatever row is shown.
        assertTrue(scenario.markedupText().contains("with password <password>\n"));
        ScenarioExecutionInfo info = scenario.getExecutionInfo();
        assertTrue(info.isTableDrivenScenario());
        // The execution info holds the row selected last, 0, not the first one chosen.
        assertEquals(0, info.rowIndex());
    }
}
