/*
 * Runs parsed scenario files through an IOC container and gathers one Results per run. The File
 * overload derives a sibling CSV data file and reduces the per-row results to one. The Reader
 * overload parses the scenario and runs it once, or once per data row. Each run is filtered by
 * tags, validated, then wrapped in container start/end and listener notifications. Class-loader
 * setup and the recording flag come from static code and system properties, and the last scenario
 * name is kept for screenshot lookup.
 */
package com.thoughtworks.tide.core.textui;

import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.container.OldIOCContainer;
import com.thoughtworks.tide.core.container.OldSpringContainer;
import com.thoughtworks.tide.core.execution.CSVParameterDataProvider;
import com.thoughtworks.tide.core.execution.Execution;
import com.thoughtworks.tide.core.execution.ParameterDataProvider;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.Results;
import com.thoughtworks.tide.core.execution.ScenarioRunnerListener;
import com.thoughtworks.tide.core.execution.ScenarioRunnerListenerProvider;
import com.thoughtworks.tide.core.execution.Validation;
import com.thoughtworks.tide.core.parser.OldParserFacade;
import com.thoughtworks.tide.core.execution.ExecutionContext;
import com.thoughtworks.twist.recorder.ExecutionResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.tools.ant.AntClassLoader;

public class ScenarioRunner {
    public static final String SCENARIO_EXTENSION_NO_DOT = "scn";
    private static final String CSV_FILE_EXTENSION = ".csv";
    public static final int SUCCESS_EXIT = 0;
    public static final int FAILURE_EXIT = 1;
    public static final int EXCEPTION_EXIT = 2;

    public static final String TWIST_TAGS_PROPERTY = "twist.tags";
    private static final String PARSE_TAGS_REGEXP = "\\s*,\\s*";
    public static final String SCENARIO_EXTENSION = "." + SCENARIO_EXTENSION_NO_DOT;
    public static final String IS_RECORDING_PROPERTY = "tide.recording";
    private OldIOCContainer container;
    /**
     * Set at the start of each run and read by hasCapturedScreenShot, so it names the most recent
     * scenario run by this instance.
     */
    private String currentScenario;
    public static final String NOT_CHARACTER = "!";
    public static final String SCREEN_SHOT_FORMAT = "png";
    public static final String SCREENSHOTS_DIR = "reports/screenshots";
    public static final String SCENARIO_FOLDER_NAME = "scenarios";
    public static final String CALLBACK_PORT_PROPERTY = "callback";
    private final ExecutionContext executionContext;
    public static final Logger log = Logger.getLogger("Twist");

    static {
        // Runs once when the class loads, so the context class loader and class path are set
        // before any scenario is parsed or run.
        log.info("Starting Twist at " + new Date());
        initContextClassloader();
    }

    /**
     * Asks the container for listener beans each time it is called, so every Results object sees
     * the container's current ScenarioRunnerListener beans.
     */
    private final class IOCContainerScenarioRunnerListenerProvider implements ScenarioRunnerListenerProvider {
        public List<ScenarioRunnerListener> getListeners() {
            return container.beans(ScenarioRunnerListener.class);
        }
    }

    public ScenarioRunner(OldIOCContainer container, ExecutionContext context) {
        this.container = container;
        this.executionContext = context;
    }


    /**
     * Absent or unparseable property values count as false, since parseBoolean is true only for
     * "true", ignoring case.
     */
    public static boolean isRecording() {
        return Boolean.parseBoolean(System.getProperty(IS_RECORDING_PROPERTY, Boolean.toString(false)));
    }

    public static void initContextClassloader() {
        ClassLoader classLoader = OldSpringContainer.class.getClassLoader();
        if (classLoader instanceof AntClassLoader) {
            Thread.currentThread().setContextClassLoader(classLoader);
            String classLoaderString = classLoader.toString();
            // Takes the text between the first "[" and the first "]" of the loader's toString as
            // the class path, so a loader printing "AntClassLoader[a.jar:b.jar]" yields
            // "a.jar:b.jar".
            classLoaderString = classLoaderString.substring(classLoaderString.indexOf("[") + 1, classLoaderString.indexOf("]"));
            System.setProperty("java.class.path", classLoaderString);
        }
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        log.debug("Context class loader: " + contextClassLoader);
        if (contextClassLoader instanceof URLClassLoader) {
            log.debug("Class-path: " + Arrays.toString(((URLClassLoader) contextClassLoader).getURLs()));
        }
    }

    /**
     * Example: " smoke , login " is trimmed, then split on commas with any surrounding spaces,
     * giving ["smoke", "login"]; null or blank input gives an empty array.
     */
    public static String[] parseTags(String tags) {
        if (tags == null) return new String[0];
        String trimmedTags = tags.trim();
        if (trimmedTags.length() == 0) return new String[0];
        return trimmedTags.split(PARSE_TAGS_REGEXP);
    }

    /**
     * Each URL is run without a data provider, so execute adds exactly one Results (skipped,
     * failed validation, or run) and get(0) is always present.
     */
    public List<Results> start(java.net.URL[] scenarios, String[] tags) {
        try {
            List<Results> results = new ArrayList<Results>();
            for (java.net.URL scenario : scenarios) {
                Reader in = new InputStreamReader(scenario.openStream());
                results.add(execute(scenario.getPath(), in, null, tags).get(0));
            }
            return results;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Results execute(File scenarioFile, String... tags) {
        FileReader in = null;
        FileReader dataSource = null;
        CSVParameterDataProvider dataProvider = null;
        try {
            try {
                in = new FileReader(scenarioFile);
                String scenarioName = scenarioFile.getName();
                int lastIndexOfDot = scenarioName.lastIndexOf(".");
                // Example: "login.scn" looks for "login.csv"; only the text after the last dot is
                // replaced.
                String dataSourceName = lastIndexOfDot == -1 ? scenarioName : scenarioName.substring(0, lastIndexOfDot) + CSV_FILE_EXTENSION;
                try {
                    // The data file sits beside the scenario, in the folder it was found in.
                    dataSource = new FileReader(new File(scenarioFile.getParentFile(), dataSourceName));
                    dataProvider = new CSVParameterDataProvider(dataSource);
                } catch (FileNotFoundException e) {}
                List<Results> resultsPerRow = execute(scenarioName, in, dataProvider, tags);
                // A scenario fails when any data row fails, so the first failing row's results are
                // returned.
                for (Results results : resultsPerRow) {
                    if (!results.passed()) return results;
                }
                // Reached when the data file yields no rows, so no run happens and a fresh Results
                // is returned instead.
                if (resultsPerRow.isEmpty()) return new Results(scenarioName, new IOCContainerScenarioRunnerListenerProvider());
                return resultsPerRow.get(0);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);            }
        } finally {
            // Both readers are closed here whatever the outcome; dataSource may still be null when
            // no data file exists.
            try {
                if (in != null) in.close();
                if (dataSource != null) dataSource.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public List<Results> execute(String scenarioName, Reader scenarioReader, ParameterDataProvider dataProvider, String... tags) {
        List<Results> resultsList = new ArrayList<Results>();
        // The scenario is parsed once and the same Scenario object is reused for every data row.
        Scenario scenario = new OldParserFacade().parseScenario(scenarioReader);
        if (dataProvider != null) {
            Iterator iterator = dataProvider.iterator();
            while (iterator.hasNext()) {
                ParameterValues parameterValues = (ParameterValues) iterator.next();
                executeScenario(scenarioName, resultsList, scenario, parameterValues, tags);
                // In recording mode only the first data row is run.
                if (isRecording()) return resultsList;
            }
        } else executeScenario(scenarioName, resultsList, scenario, null, tags);
        return resultsList;
    }

    public List<Results> execute(String scenarioName, Reader scenarioReader) {
        // The null is bound to the data provider, so tags is an empty array and the tag filter is
        // bypassed.
        return execute(scenarioName, scenarioReader, null);
    }

    private void executeScenario(String scenarioName, List<Results> resultsList, Scenario scenario, ParameterValues parameterValues, String... tags) {
        currentScenario = scenarioName;
        Results results = new Results(scenarioName, new IOCContainerScenarioRunnerListenerProvider());
        log.info("");
        log.info("Running " + new File(scenarioName).getName() + " with tags: " + Arrays.toString(tags));
        // The scenario must carry every requested tag; with no tags requested every scenario runs.
        if (tags.length > 0 && !scenario.hasAllTags(tags)) {
            skipScenario(resultsList, results);
            return;
        }
        log.info("Validating scenario.");
        // Validation reports into results, so results.passed() below reflects the validation
        // outcome as well as any earlier state.
        List<Validation.ValidationError> errors = executionContext.validate(scenario, parameterValues, results);
        if (results.passed()) {
            try {
                // A setup failure is recorded in results rather than thrown, so execution is still
                // attempted and teardown still runs.
                setup(scenario, results);
            } catch (Throwable e) {
                handleSetupError(results, e);
            }
            try {
                executeScenario(scenario, parameterValues, results);
            } finally {
                // Teardown runs in finally so the container always ends the scenario, even if the
                // steps throw; its own errors go into results.
                try { tearDown(scenario, results); } catch (Throwable e) { handleTeardownError(results, e); }
            }
            results.log();
        } else logValidationError(errors);
        // Results are added in every path, so each call contributes exactly one entry.
        resultsList.add(results);
    }

    private void skipScenario(List<Results> resultsList, Results results) {
        results.skip();
        log.warn("Skipping as tags doesn't match");
        resultsList.add(results);
    }

    private void logValidationError(List<Validation.ValidationError> errors) {
        log.warn("Validation failed with " + errors.size() + " errors.");
        for (Validation.ValidationError error : errors) log.info(error);
    }

    private void executeScenario(Scenario scenario, ParameterValues parameterValues, Results results) {
        // Steps run only while results still report passing, so a failure already recorded by
        // setup prevents execution.
        if (results.passed()) new Execution(scenario, container, parameterValues).run(results, executionContext);
    }

    private void handleTeardownError(Results results, Throwable e) {
        results.exception(e, "Failure during scenario tear down.", SUCCESS_EXIT);
    }

    private void tearDown(Scenario scenario, Results results) {
        // In recording mode the end notification is left out, but the container scenario is still
        // ended.
        if (!isRecording()) results.notifyListenersAboutScenarioEnd();
        container.endScenario(scenario);
    }

    private void handleSetupError(Results results, Throwable e) {
        results.exception(e, "Failure during scenario set up.", SUCCESS_EXIT);
    }

    /**
     * The container is started before listeners hear of the scenario start, and tearDown reverses
     * this order.
     */
    private void setup(Scenario scenario, Results results) {
        container.startScenario(scenario);
        results.notifyListenersAboutScenarioStart();
    }

    public static String[] tagsSystemProperty() {
        String tideTagsProperty = System.getProperty(TWIST_TAGS_PROPERTY);
        String[] tags = new String[0];
        // An unset property yields an empty array, which disables tag filtering in
        // executeScenario.
        if (tideTagsProperty != null) tags = parseTags(tideTagsProperty);
        return tags;
    }

    public boolean hasCapturedScreenShot() {
        // Example: a current scenario "login.scn" checks for "reports/screenshots/login.png"; the
        // extension after the last dot is dropped.
        return new File(SCREENSHOTS_DIR + "/" + currentScenario.substring(0, currentScenario.lastIndexOf(".")) + "." + SCREEN_SHOT_FORMAT).exists();
    }

    public static String stripExtension(String scenarioFile) {
        // Cuts at the first dot: "a.b.scn" becomes "a", and a name without a dot is returned
        // whole.
        int firstDotPos = scenarioFile.indexOf(".") == -1 ? scenarioFile.length() : scenarioFile.indexOf(".");
        return scenarioFile.substring(0, firstDotPos);
    }
    public static String stripScenarioExtension(String scenarioFile) {
        // Cuts at the last dot: "a.b.scn" becomes "a.b", and a name without a dot is returned
        // whole.
        int lastDotPos = scenarioFile.indexOf(".") == -1 ? scenarioFile.length() : scenarioFile.lastIndexOf(".");
        return scenarioFile.substring(0, lastDotPos);
    }



    public ExecutionResult executeScenarioUntil(String scenarioName, Reader reader, ListItem listItem) {
        // Runs the scenario with no data provider and no tags and wraps the returned list of
        // results.
        return new ExecutionResult(execute(scenarioName, reader));
    }
}
