/*
 * Puts the running scenario's name, tags, current step text and status into the scenario data
 * store, then can add a "read" entry that joins the stored name and tags with a space.
 */
package remote;

import com.thoughtworks.twist.core.execution.IScenarioInformation;
import com.thoughtworks.twist.core.execution.ScenarioInformationFactory;
import com.thoughtworks.twist.core.execution.TwistDataStore;

import java.util.Arrays;

/** Test fixture (C11): reads the running scenario and keeps values in the scenario data store. */
public class ScenarioNotes {
  private final TwistDataStore store;

  public ScenarioNotes(TwistDataStore twistScenarioStore) {
    this.store = twistScenarioStore;
  }

  public void noteTheScenarioInTheStore() {
    IScenarioInformation info = ScenarioInformationFactory.getScenarioInformation();
    store.put("name", info.getScenarioName());
    store.put("tags", Arrays.asList(info.getTags()));
    store.put("step", info.getCurrentStep().getText());
    store.put("status", info.getStatus());
  }

  public void readBackTheStore() {
    // Call this after noteTheScenarioInTheStore, so that "name" and "tags" are already in the
    // store.
    store.put("read", store.get("name") + " " + store.get("tags"));
  }
}
