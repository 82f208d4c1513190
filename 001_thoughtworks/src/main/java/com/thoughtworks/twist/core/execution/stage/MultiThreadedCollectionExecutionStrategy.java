/*
 * Runs a scenario collection in parallel on a fixed-size thread pool, one task per scenario, each
 * running its scenario through a new ScenarioExecutionPipeline. execute stores the listener in a
 * field that every task reads, then submits all tasks, blocks on each future in submission order
 * and shuts the pool down. Exceptions inside a task are caught and logged at debug level, and
 * waiting on futures catches failures too, so a failing scenario neither stops the others nor
 * reaches the caller.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ExecutionContext;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.ScenarioInformation;
import com.thoughtworks.twist.core.execution.ScenarioInformationFactory;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Tag;

import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class MultiThreadedCollectionExecutionStrategy implements ScenarioCollectionExecutionStrategy {
  final static Logger LOG = Loggers.REMOTE;
  private final RuntimeLanguage<AnnotatedElement> runtime;
  private final int numberOfThreads;
  /**
   * Set by execute before any task is submitted and read by every task of that run.
   */
  private TestListener listener;
  private final IOCContainer container;

  public MultiThreadedCollectionExecutionStrategy(ExecutionContext context, RuntimeLanguage<AnnotatedElement> runtime,
                                                  int numberOfThreads, IOCContainer container) {
    this.runtime = runtime;
    this.numberOfThreads = numberOfThreads;
    this.container = container;
  }

  public void execute(ScenarioCollection collection, TestListener listener) {
    this.listener = listener;
    executeScenarios(collection);
  }

  private void executeScenarios(ScenarioCollection scenarioSource) {
    ThreadPoolExecutor executor;
    // Core and maximum size are both numberOfThreads and the queue is unbounded, so at most that
    // many scenarios run at once: with 4 threads and 10 scenarios, 4 run and 6 wait. The 10-second
    // keep-alive does not apply to core threads unless core timeout is enabled, and a count below
    // 1 makes the constructor throw.
    executor = new ThreadPoolExecutor(numberOfThreads, numberOfThreads, 10, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>());
    List<Future> executionFutures = executeScenarios(scenarioSource, executor);
    // Waiting before shutdown means this returns only after every submitted task has completed or
    // failed.
    waitForAllScenarios(executionFutures);
    executor.shutdown();
  }

  private void waitForAllScenarios(List<Future> futures) {
    for (Future future : futures) {
      try {
        future.get();
      } catch (Exception e) {
        // get wraps a task failure in ExecutionException and reports interruption as
        // InterruptedException; both are only logged, and the loop goes on to the next future.
        LOG.debug("Unexpected exception", e);
      }
    }
  }

  private List<Future> executeScenarios(ScenarioCollection scenarioSource, ThreadPoolExecutor executor) {
    List<Future> executionFutures = new ArrayList<Future>();
    for (final Scenario scenario : scenarioSource) {
      Runnable executeScenarioTask = new Runnable() {
        public void run() {
          try {
            // The scenario information is obtained and filled on the worker thread that then runs
            // the scenario.
            ScenarioInformation scenarioInfo = ScenarioInformationFactory.getScenarioInformation();
            scenarioInfo.setScenarioName(scenario.getName());
            ArrayList<String> tags = new ArrayList<String>();
            for (Tag tag : scenario.tags()) {
              tags.add(tag.tagText());
            }
            scenarioInfo.setTags(tags.toArray(new String[tags.size()]));
            LOG.debug("Executing scenario {} ", scenario.getFilePath());
            new ScenarioExecutionPipeline(container, runtime).execute(scenario, listener);
          } catch (Exception e) {
            // The exception message is appended to the format string, so the file path fills the
            // {} before it: message "timeout" gives "Unable to execute <path>timeout".
            LOG.debug(new StringBuilder("Unable to execute {}").append(e.getMessage()).toString(), scenario.getFilePath());
          }
        }
      };
      // Futures are kept in submission order, which is the order waitForAllScenarios blocks on
      // them.
      executionFutures.add(executor.submit(executeScenarioTask));
    }
    return executionFutures;
  }
}
