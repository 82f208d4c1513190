package remote;

import com.thoughtworks.twist.core.execution.TwistDataStore;

/**
 * Test fixture of the remote executor tests; its middle step has no method and is done by hand.
 * Closing is noted in the scenario data store, which the editor gets with the scenario's end.
 */
public class TeaShop {
  private final TwistDataStore store;

  public TeaShop(TwistDataStore twistScenarioStore) {
    this.store = twistScenarioStore;
  }

  public void openTheShop() {
  }

  public void closeTheShop() {
    store.put("shop", "closed");
  }

  public void spillTheTea() {
    // Put before the throw, so the store holds "spilled" even though the step fails.
    store.put("shop", "spilled");
    throw new IllegalStateException("tea spilled");
  }
}
