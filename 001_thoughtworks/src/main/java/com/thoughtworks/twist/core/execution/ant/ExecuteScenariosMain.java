package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.ProjectDetails;
import com.thoughtworks.twist.core.execution.ConsoleOutputListener;
import com.thoughtworks.twist.core.execution.DefaultTestListener;
import com.thoughtworks.twist.core.execution.DefaultTwistLauncher;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.report.DefaultConsole;
import com.thoughtworks.twist.core.execution.report.ReportOutputListener;
import com.thoughtworks.twist.core.execution.report.ReportUtils;
import com.thoughtworks.twist.core.execution.report.TestResults;
import com.thoughtworks.twist.core.execution.report.TestRun;
import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.PlaybackAcknowledgement;
import com.thoughtworks.twist.messaging.event.ShutdownStrategy;
import com.thoughtworks.twist.messaging.service.editor.DefaultEditorService;
import com.thoughtworks.twist.messaging.service.editor.MultithreadedExecutionStrategy;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The editor side of a batch run: selects the automated scenarios of a folder that match the tags
 * and saved filters, runs them in a remote executor, prints and reports the results, and exits
 * with 0 when all passed, 1 otherwise (also when the run reported an error in its execution).
 * The project's twist.settings and twist-exclude-classes.properties are read from the scenarios
 * folder's parent.
 */
public class ExecuteScenariosMain {

	public static void main(String[] args) throws Exception {
		if (args.length < 3)
			throw new Exception("Usage: ExecuteScenariosMain <scenariosDir> <reportsDir> <threads> [tags] [savedFilter]");
		// Made absolute so getParentFile below gives the project folder even when a bare name such
		// as "scenarios" is passed.
		File scenariosDir = new File(args[0]).getAbsoluteFile();
		File reportsDir = new File(args[1]);
		int threads = Integer.parseInt(args[2]);
		String tags = args.length > 3 ? args[3] : "";
		String savedFilter = args.length > 4 ? args[4] : "";

		// Only automated scenarios that also pass the tags and saved-filter filter are run, in
		// name order.
		File[] scenarios = FileUtils.sortAlpabetically(scenariosDir.listFiles(
				new AndFileFilter(new AutomatedScenarioFilter(), TagsAndSavedFiltersFilter.filterFor(tags, savedFilter))));
		CommandLineScenarioCollection collection = new CommandLineScenarioCollection(scenarios);

		ServiceRegistry registry = new DefaultServiceRegistry();
		// A thread count of 1 or less uses the default execution strategy.
		DefaultEditorService editorService = threads > 1
				? new DefaultEditorService(registry, new MultithreadedExecutionStrategy(collection.scenarioList(), registry))
				: new DefaultEditorService(registry);
		TestResults results = new TestResults(new TestMetaData(scenariosDir, tags, savedFilter));
		// Released by executionEnd, which comes from another thread; main waits on it before
		// reading the results.
		final CountDownLatch executionEnded = new CountDownLatch(1);
		// Set from a listener callback and read only after the latch is released.
		final AtomicBoolean errorInExecution = new AtomicBoolean();
		editorService.addTestListener(new ConsoleOutputListener());
		editorService.addTestListener(new ReportOutputListener(reportsDir, new DefaultConsole(), results, ProjectDetails.NONE));
		// The report templates are copied from the project folder into the reports folder.
		new ReportUtils().copyReportTemplates(new File(scenariosDir.getParentFile(), ReportUtils.REPORT_TEMPLATES), reportsDir);
		editorService.addTestListener(new DefaultTestListener() {
			@Override
			public void executionEnd(long timeInMilliSeconds) {
				executionEnded.countDown();
			}

			@Override
			public void errorInExecution(String message, ErrorInfo errorInfo) {
				// The console listener prints it; a run that could not go on fails.
				errorInExecution.set(true);
			}
		});

		File exclusionFile = new File(scenariosDir.getParentFile(), "twist-exclude-classes.properties");
		editorService.start(new DefaultTwistLauncher(),
				new PlaybackAcknowledgement(exclusionFile, ShutdownStrategy.SYSTEM_EXIT, collection, threads));
		// Blocks until the run reports executionEnd.
		executionEnded.await();

		// Any run that did not pass also gives 1; with no runs and no execution error the code is
		// 0.
		int exitCode = errorInExecution.get() ? 1 : 0;
		for (TestRun run : results.getAllTests()) {
			if (!run.isPassed())
				exitCode = 1;
		}
		System.exit(exitCode);
	}
}
