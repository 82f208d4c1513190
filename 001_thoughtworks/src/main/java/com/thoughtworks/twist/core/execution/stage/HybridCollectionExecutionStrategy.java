/*
 * Runs a scenario collection one scenario at a time on the calling thread, each through a new
 * HybridScenarioExecutionPipeline. For each scenario it first fills the ScenarioInformation from
 * the factory with the scenario's name and tag texts. It then asks the hybrid context whether to
 * halt; if so, the remaining scenarios are skipped. Otherwise it switches the context to its
 * default execution state before the pipeline runs.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.HybridPlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.ScenarioInformation;
import com.thoughtworks.twist.core.execution.ScenarioInformationFactory;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Tag;

import java.util.ArrayList;

import org.slf4j.Logger;

public class HybridCollectionExecutionStrategy implements ScenarioCollectionExecutionStrategy {

  private IOCContainer container;
  private RuntimeLanguage runtime;
  private HybridPlaybackExecutionContext hybridExecutionContext;
  final static Logger LOG = Loggers.REMOTE;

  public HybridCollectionExecutionStrategy(HybridPlaybackExecutionContext context, IOCContainer container,
                                         RuntimeLanguage runtime) {
    hybridExecutionContext = context;
    this.container = container;
    this.runtime = runtime;

  }

  public void execute(ScenarioCollection collection, TestListener testListener) {
    for (Scenario scenario : collection) {
      ScenarioInformation scenarioInfo = ScenarioInformationFactory.getScenarioInformation();
      scenarioInfo.setScenarioName(scenario.getName());
      // Tag texts are copied into a String array in the order scenario.tags() yields them; a
      // scenario with no tags gets an empty array.
      ArrayList<String> tags = new ArrayList<String>();
      for (Tag tag : scenario.tags()) {
        tags.add(tag.tagText());
      }
      scenarioInfo.setTags(tags.toArray(new String[tags.size()]));
      // The halt check comes after the information update, so on halting the information names a
      // scenario that is never run.
      if(hybridExecutionContext.haltExecution()){
        return;
      }
      LOG.debug("Executing scenario {} ", scenario.getFilePath());
      hybridExecutionContext.switchToDefaultExecutionState();
      // A fresh pipeline per scenario builds fresh stages, and their constructors register
      // container listeners for that run only.
      new HybridScenarioExecutionPipeline(container, runtime).execute(scenario, testListener);
    }
  }

}
