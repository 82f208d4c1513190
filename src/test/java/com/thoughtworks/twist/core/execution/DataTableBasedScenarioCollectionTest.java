/*
 * Writes scenario files, with or without a companion ".csv" data table, into a temporary folder.
 * It then checks that the collection gives one scenario per selected table row, or one plain
 * scenario when there is no table.
 */
package com.thoughtworks.twist.core.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TableRowSelection;
import com.thoughtworks.twist.core.datatable.DataTableFactory;
import com.thoughtworks.twist.core.datatable.ParameterLookupFactory;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTableBasedScenarioCollectionTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File write(String name, String text) throws Exception {
    File file = new File(folder.getRoot(), name);
    FileWriter writer = new FileWriter(file);
    writer.write(text);
    writer.close();
    return file;
  }

  @Test
  public void givesOneScenarioPerSelectedRowBoundToThatRow() throws Exception {
    File scenarioFile = write("login.scn", "Login Page:\n# Log in with password <password>\n");
    // The table sits beside the scenario as "login.scn.csv": a password header, then rows 0 to 2.
    write("login.scn.csv", "password\nfirst\nsecond\nthird\n");
    TableRowSelection selection = ParameterLookupFactory.fromAllRows(DataTableFactory.getDataTable(scenarioFile));
    // All three rows are selected, then row 1 ("second") is dropped, leaving rows 0 and 2.
    selection.getSelectedRowIndices().remove(1);

    DataTableBasedScenarioCollection collection = new DataTableBasedScenarioCollection(scenarioFile, selection);
    assertEquals(2, collection.size());
    List<ScenarioExecutionInfo> infos = collection.scenarioList();
    assertTrue(infos.get(0).isTableDrivenScenario());
    // Row indices keep the table's numbering, so the second entry reports 2, not 1.
    assertEquals(0, infos.get(0).rowIndex());
    assertEquals(2, infos.get(1).rowIndex());
    Scenario third = collection.scenarios().toArray(new Scenario[0])[1];
    // The second scenario is bound to row 2, so its password parameter reads "third".
    assertEquals("third", third.collectParameters().get(0).value());
  }

  @Test
  public void aFileWithoutDataTableGivesOnePlainScenario() throws Exception {
    File scenarioFile = write("plain.scn", "Login Page:\n# Log in\n");
    // An empty selection on a file without a table still gives one scenario, and it is not
    // table-driven.
    DataTableBasedScenarioCollection collection = new DataTableBasedScenarioCollection(scenarioFile, new TableRowSelection());
    assertEquals(1, collection.size());
    assertFalse(collection.scenarioList().get(0).isTableDrivenScenario());
  }
}
