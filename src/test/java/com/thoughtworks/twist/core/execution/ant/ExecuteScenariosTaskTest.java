/*
 * Loads the example project's build.xml into an Ant project with user properties for tags, thread
 * count and the build folder. It runs the project's targets and checks the JSON report and the
 * error property they leave. Each test builds a fresh project through the helper, writing into the
 * rule's temporary folder.
 */
package com.thoughtworks.twist.core.execution.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example project's Ant build runs its scenarios through ExecuteScenariosTask, which forks
 * the runner, which starts the remote executor in a child JVM.
 */
public class ExecuteScenariosTaskTest {

	@Rule
	public TemporaryFolder buildDir = new TemporaryFolder();

	/**
	 * Ant user properties set before configureProject take precedence over properties the build
	 * file defines. The test JVM's class path goes in as the extra class path.
	 */
	private Project example(String tags, String threads) {
		Project project = new Project();
		DefaultLogger console = new DefaultLogger();
		console.setOutputPrintStream(System.out);
		console.setErrorPrintStream(System.err);
		console.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(console);
		project.init();
		project.setBasedir("examples/project");
		project.setUserProperty("twist.extra.classpath", System.getProperty("java.class.path"));
		project.setUserProperty("build.dir", buildDir.getRoot().getAbsolutePath());
		project.setUserProperty("tags", tags);
		project.setUserProperty("threads", threads);
		ProjectHelper.configureProject(project, new File("examples/project/build.xml"));
		return project;
	}

	@Test(timeout = 120000)
	public void runsTheTaggedScenariosOnTwoThreadsOncePerDataRowAndReportsThem() throws Exception {
		example("smoke | cart", "2").executeTarget("run");

		String results = new String(Files.readAllBytes(new File(buildDir.getRoot(), "reports/execution_results.js").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(results.contains("scenarios/login.scn"));
		assertTrue(results.contains("scenarios/prices.scn"));
		// Splitting on the title gives one more piece than there are matches, so the Shopping Cart
		// title appears exactly twice.
		assertEquals(2, results.split("\"title\":\"Shopping Cart:\"").length - 1);
		assertFalse(results.contains("broken.scn"));
		assertFalse(results.contains("\"status\":\"failed\""));
	}

	@Test(timeout = 120000)
	public void aFailingStepOrAStepWithNoMethodFailsTheRun() throws Exception {
		Project project = example("failing", "1");
		try {
			project.executeTarget("run");
			// fail sits inside the try, but AssertionError is not a BuildException, so a run that
			// returns normally fails the test.
			fail("the run should fail");
		} catch (BuildException expected) {
		}
		assertEquals("1", project.getProperty("twist.error.property"));
		// closed.scn's step throws an exception that is not an assertion: an error, not a failure
		String results = new String(Files.readAllBytes(new File(buildDir.getRoot(), "reports/execution_results.js").toPath()),
				StandardCharsets.UTF_8);
		// Passing the report as the message prints it when the check fails.
		assertTrue(results, results.contains("\"errorCount\":1,"));
	}

	@Test(timeout = 120000)
	public void aSuiteContextThatDoesNotLoadFailsTheRun() throws Exception {
		Project project = example("smoke", "1");
		project.executeTarget("compile");
		File suite = new File(buildDir.getRoot(), "classes/applicationContext-suite.xml");
		Files.write(suite.toPath(), "<beans>".getBytes(StandardCharsets.UTF_8));
		// A modification time a minute ahead keeps the file newer than any source, and Ant's copy
		// leaves newer destinations alone. So the unclosed "<beans>" stays in place for the run.
		suite.setLastModified(System.currentTimeMillis() + 60000);
		try {
			project.executeTarget("run");
			fail("the run should fail");
		} catch (BuildException expected) {
		}
		assertEquals("1", project.getProperty("twist.error.property"));
	}
}
