/*
 * Runs as a separate process that the editor drives over a RemoteSession. The constructor
 * registers this object as the RemoteProcessService, and start() opens the session, builds the
 * editor proxy, handshakes and then blocks until the session closes. Incoming calls either record
 * a scenario or a single step against a driver bean taken from a freshly started Spring container,
 * or play back a scenario collection through a start, execute and stop stage pipeline in
 * multi-threaded or hybrid mode. Contexts kept in fields let later editor callbacks reach the run
 * in progress. Recording and playback runs wrap their work in beginSession/endSession messages and
 * finish by calling a shutdown strategy.
 */
package com.thoughtworks.twist.messaging.service.remote;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.SelectedScenariosExecutionInfo;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionContext;
import com.thoughtworks.twist.core.execution.HybridPlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.ListItemRecordingCondition;
import com.thoughtworks.twist.core.execution.PlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.RecordingExecutionContext;
import com.thoughtworks.twist.core.execution.RecordingListenerRegistry;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.ScenarioExecutor;
import com.thoughtworks.twist.core.execution.StateBasedRecordingExecutionContext;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.core.execution.stage.HybridCollectionExecutionStrategy;
import com.thoughtworks.twist.core.execution.stage.MultiThreadedCollectionExecutionStrategy;
import com.thoughtworks.twist.core.execution.stage.ScenarioCollectionExecutionStrategy;
import com.thoughtworks.twist.core.execution.stage.SuiteExecutionStage;
import com.thoughtworks.twist.core.execution.stage.SuiteStartStage;
import com.thoughtworks.twist.core.execution.stage.SuiteStopStage;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.reference.JavaReflectionElementResolver;
import com.thoughtworks.twist.core.utils.ClasspathResources;
import com.thoughtworks.twist.core.utils.FileUtils;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.RemoteSession;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.ShutdownStrategy;
import com.thoughtworks.twist.messaging.service.editor.CompositeTestListener;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.RecorderLifecycleDriverAdaptor;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.AnnotatedElement;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

public class DefaultRemoteProcessService implements RemoteProcessService {
    static final Logger LOG = Loggers.REMOTE;
    /**
     * Session, container and the execution contexts are transient, so Java serialization of this
     * object carries only the editor proxy and the completion-listener registry.
     */
    private static final long serialVersionUID = 8925595730226173964L;

    /**
     * Execution info for container starts outside a playback run: it reports one executed scenario
     * in a collection of one and gives no scenario names.
     */
    static final CollectionExecutionInfo ONE_SCENARIO = new CollectionExecutionInfo() {

        @Override
        public List<String> getScenarioNames() {
            return Collections.EMPTY_LIST;
        }

        @Override
        public int getNumberOfExecutedScenarios() {
            return 1;
        }

        @Override
        public int getNumberOfScenariosInCollection() {
            return 1;
        }
    };

    /**
     * Only an exact, case-sensitive match adds the re-record listener; any other value adds
     * nothing, and a null strategy throws NullPointerException.
     */
    private static final String RE_RECORD_STRATEGY = "RE_RECORD_MODE";
    private transient RemoteSession session;
    private EditorService editorServiceProxy;
    transient IOCContainer container;
    /**
     * Null until runHybridScenario builds it; the continue, abort and halt callbacks must arrive
     * only after that.
     */
    private transient HybridPlaybackExecutionContext hybridExecutionContext;
    private RecordingCompletionListeners recordingCompletionListeners;
    /**
     * Set only by recordScenario and reset at its start; abortRecording reaches only this context,
     * never the local one made by recordStep.
     */
    private transient StateBasedRecordingExecutionContext recordingExecutionContext;

    /**
     * Registration happens before the session is built, so the session's registry can dispatch
     * incoming RemoteProcessService calls here. The editor proxy is still null at this point, so
     * start() must run before any method that talks to the editor.
     */
    public DefaultRemoteProcessService(int editorSessionPort) {
        ServiceRegistry serviceRegistry = new DefaultServiceRegistry();
        serviceRegistry.register(RemoteProcessService.class, this);
        LOG.debug("Starting a session... Listening on port {}", editorSessionPort);
        session = new RemoteSession(serviceRegistry, editorSessionPort);
        recordingCompletionListeners = new RecordingCompletionListeners();
    }

    /**
     * The order matters: the session must be started before the proxy wraps it and before the
     * handshake. The call returns only once the session is closed, for example by endSession.
     */
    public void start() {
        session.start();
        editorServiceProxy = new EditorServiceProxy(session);
        LOG.debug("Starting container... Sending handshake event");
        session.handShake();
        LOG.debug("Successfully completed handshake with Editor Service. Waiting for session to be closed");
        session.awaitSessionClose();
    }

    /**
     * Reaches every recording context that executeInRecordingMode registered and that cleanup has
     * not yet removed.
     */
    public void recordingCompleted() {
        LOG.debug("Received recording complete notification from Editor Service...");
        this.recordingCompletionListeners.fireRecordingCompleted();
    }

    /**
     * Errors are reported to the editor rather than thrown. The finally block always runs cleanup,
     * which ends the session, asks the driver to quit and then exits through
     * ShutdownStrategy.SYSTEM_EXIT.
     */
    public void recordScenario(File scenarioFile, String beanId, File exclusionFile, ParameterLookup lookup, int currentLineNumber, String strategy) {
        // Kept null until the driver exists, so shutdown can skip quit() when initialization
        // failed.
        ITwistRecorder driver = null;
        // Clearing the field first means a failure before the new context is built leaves null,
        // and cleanup then skips the listener removal.
        this.recordingExecutionContext = null;
        try {
            driver = this.initializeDriverForRecording(beanId);

            ScriptLineModificationStrategy scriptModificationStrategy = driver.getScriptModificationStrategy();
            LOG.debug("About to begin recording for file {}, using driver {}, strategy {}",
                    new Object[]{scenarioFile, driver, scriptModificationStrategy});
            // The field must be assigned before the listener is built, because addRerecordListener
            // passes this field to ReRecordListener.
            this.recordingExecutionContext = new StateBasedRecordingExecutionContext(scriptModificationStrategy, currentLineNumber);
            CompositeTestListener listener = getCompositionTestListener(currentLineNumber, strategy);
            // The settings file is looked up in the exclusion file's directory. A null exclusion
            // file fails here and is reported through the catch block.
            executeInRecordingMode(scenarioFile, lookup,
                driver, recordingExecutionContext, loadLanguageFromSettings(exclusionFile.getParent()), listener);
        } catch (Throwable t) {
            String message = new StringBuilder("Unable to record scenario [").append(scenarioFile.getAbsolutePath()).append("]").toString();
            LOG.error(message, t);
            // Failures are reported to the editor rather than rethrown; the finally block then
            // still removes the listener, ends the session and exits the process.
            editorServiceProxy.errorInRecording(new ErrorInfo(message, t));
        } finally {
            cleanupAfterRecording(scenarioFile, driver, recordingExecutionContext);
        }
    }

    /**
     * The editor proxy always receives test events; in re-record mode a second listener tied to
     * the current line is added after it.
     */
    private CompositeTestListener getCompositionTestListener(int currentLineNumber, String recordStrategy) {
        CompositeTestListener listener = new CompositeTestListener();
        listener.addTestListener(this.editorServiceProxy);
        addRerecordListener(currentLineNumber, listener, recordStrategy);
        return listener;
    }

    private void addRerecordListener(int currentLineNumber, CompositeTestListener listener, String strategy) {
        if (strategy.equals(DefaultRemoteProcessService.RE_RECORD_STRATEGY)) {
            listener.addTestListener(new StateBasedRecordingExecutionContext.ReRecordListener(currentLineNumber, recordingExecutionContext));
        }
    }

    /**
     * Unlike recordScenario, this uses a local context limited by a ListItemRecordingCondition for
     * the given line, and errors name the step text as well as the file.
     */
    public void recordStep(File scenarioFile, SimpleListItem line,
        String beanId, File exclusionFile, ParameterLookup lookup) {
        ITwistRecorder driver = null;
        RecordingExecutionContext recordingExecutionContext = null;
        try {
            driver = this.initializeDriverForRecording(beanId);

            ScriptLineModificationStrategy scriptModificationStrategy = driver.getScriptModificationStrategy();
            LOG.debug("About to begin recording for file {}, using driver {}, strategy {}",
                    new Object[]{scenarioFile, driver, scriptModificationStrategy});
            recordingExecutionContext = new RecordingExecutionContext(
                    new ListItemRecordingCondition(line), scriptModificationStrategy, line);
            executeInRecordingMode(scenarioFile, lookup, driver,
                    recordingExecutionContext, loadLanguageFromSettings(exclusionFile.getParent()), this.editorServiceProxy);
        } catch (Throwable t) {
            handleRecordingError(scenarioFile, line, t);
        } finally {
            cleanupAfterRecording(scenarioFile, driver, recordingExecutionContext);
        }
    }

    /**
     * The completion listener is removed before shutdown, so a recordingCompleted call arriving
     * during shutdown no longer reaches the finished context.
     */
    private void cleanupAfterRecording(File scenarioFile, ITwistRecorder driver, RecordingCompletionListener recordingExecutionContext) {
        LOG.debug("Shutting down remote service...");
        removeRecordingCompletionListener(recordingExecutionContext);
        shutdown(scenarioFile, driver);
    }

    private void handleRecordingError(File scenarioFile, SimpleListItem line, Throwable t) {
        StringBuilder messageBuilder = new StringBuilder("Unable to record a workflow step [");
        messageBuilder.append(line.text()).append("] in scenario [").append(scenarioFile.getAbsolutePath()).append("]");
        String message = messageBuilder.toString();
        LOG.error(message, t);
        editorServiceProxy.errorInRecording(new ErrorInfo(message, t));
    }

    /**
     * The launch_mode property is set before the container starts, so it is already in place
     * during startup. A bean that is not an ITwistRecorder causes a ClassCastException, which the
     * callers' Throwable catch reports.
     */
    private ITwistRecorder initializeDriverForRecording(String beanId) {
        System.setProperty("launch_mode", "record_mode");
        startContainerInternal();
        LOG.debug("Started Spring container");
        return (ITwistRecorder) container.bean(beanId);
    }

    /**
     * Wires the recording context before running anything. The driver adaptor is registered before
     * the editor proxy as a lifecycle listener, the editor proxy also receives the driver's record
     * commands, and the context joins the completion registry so recordingCompleted reaches it.
     * The scenario is then recorded with the runtime bound to this context and container.
     */
    private void executeInRecordingMode(File scenarioFile, ParameterLookup lookup, ITwistRecorder driver, RecordingListenerRegistry recordingExecutionContext, Language language, TestListener listener) {
        RecorderLifecycleDriverAdaptor recorderToDriverAdaptor = new RecorderLifecycleDriverAdaptor(driver);
        recordingExecutionContext.addRecordingLifecycleListener(recorderToDriverAdaptor);
        driver.addRecordCommandListener(editorServiceProxy);
        recordingExecutionContext.addRecordingLifecycleListener(editorServiceProxy);
        recordingCompletionListeners.addRecordingCompletionListener(recordingExecutionContext);
        RuntimeLanguage<AnnotatedElement> runtime = new RuntimeLanguage<AnnotatedElement>(language,
            new JavaReflectionElementResolver(), recordingExecutionContext, this.container);
        new ScenarioExecutor(scenarioFile, this.container,
            recordingExecutionContext, runtime, lookup).record(listener);
    }

    /**
     * Guards against the case where recording failed before a context was created.
     */
    private void removeRecordingCompletionListener(RecordingCompletionListener recordingCompletionListener) {
        if (recordingCompletionListener != null) {
            recordingCompletionListeners.removeRecordingCompletionListener(recordingCompletionListener);
        }
    }

    public void continueHybridExecution(HybridExecutionStepResults results) {
        LOG.debug("Received hybrid step complete notification from Editor Service...");
        hybridExecutionContext.handleHybridStepCompletedEvent(results);
    }

    public void abortHybridExecution(HybridExecutionStepResults results) {
        LOG.debug("Received hybrid step complete notification from Editor Service...");
        hybridExecutionContext.handleHybridAbortedEvent(results);
    }

    public void haltHybridExecution(HybridExecutionStepResults results) {
        LOG.debug("Received hybrid step complete notification from Editor Service...");
        hybridExecutionContext.handleHybridExecutionHaltEvent(results);
    }

    /**
     * Exceptions are not caught here; they propagate after the finally block has ended the session
     * and run the caller's shutdown strategy. This path never calls container.endSuite.
     */
    public void runHybridScenario(File exclusionFile, ShutdownStrategy shutdownStrategy, ScenarioCollection scenarioCollection) {
        LOG.debug("About to execute {} scenarios. Started Spring container...", scenarioCollection.size());
        beginSession(new SelectedScenariosExecutionInfo(scenarioCollection));
        try {
            initializeClasspathResources(exclusionFile);
            // Stored in the field before the pipeline runs, so editor callbacks received during
            // execution find this context.
            hybridExecutionContext = new HybridPlaybackExecutionContext();
            hybridExecutionContext.addListener(editorServiceProxy);
            container = new SpringContainer();
            Language language = loadLanguageFromSettings(exclusionFile.getParent());
            RuntimeLanguage<AnnotatedElement> runtime = new RuntimeLanguage<AnnotatedElement>(language,
                    new JavaReflectionElementResolver(), hybridExecutionContext, this.container);
            ScenarioCollectionExecutionStrategy executionStrategy = new HybridCollectionExecutionStrategy(hybridExecutionContext, container, runtime);
            SuiteStartStage executionPipeline = createExecutionPipeline(scenarioCollection, hybridExecutionContext, runtime, executionStrategy);
            executionPipeline.execute(editorServiceProxy);
        } finally {
            endSession();
            LOG.debug("Finished executing all scenario(s). Shut down container.");
            shutdownStrategy.shutdown();
        }
    }

    /**
     * Same flow as runHybridScenario, but with a local playback context and
     * numberOfParallelThreads passed to the multi-threaded strategy.
     */
    public void runScenario(File exclusionFile, ShutdownStrategy shutdownStrategy, ScenarioCollection scenarioCollection, int numberOfParallelThreads) {
        LOG.debug("About to execute {} scenarios. Started Spring container...", scenarioCollection.size());
        beginSession(new SelectedScenariosExecutionInfo(scenarioCollection));
        try {
            initializeClasspathResources(exclusionFile);
            PlaybackExecutionContext context = new PlaybackExecutionContext();
            container = new SpringContainer();
            Language language = loadLanguageFromSettings(exclusionFile.getParent());
            RuntimeLanguage<AnnotatedElement> runtime = new RuntimeLanguage<AnnotatedElement>(language,
                    new JavaReflectionElementResolver(), context, this.container);
            ScenarioCollectionExecutionStrategy executionStrategy = new MultiThreadedCollectionExecutionStrategy(context, runtime, numberOfParallelThreads, container );
            SuiteStartStage executionPipeline = createExecutionPipeline(scenarioCollection, context, runtime, executionStrategy);
            executionPipeline.execute(editorServiceProxy);
        } finally {
            endSession();
            LOG.debug("Finished executing all scenario(s). Shut down container.");
            shutdownStrategy.shutdown();
        }
    }

    /**
     * The chained then calls link start, execution and stop in that order, and the head is
     * returned so that executing it begins at the start stage. All three stages share the current
     * container.
     */
    private SuiteStartStage createExecutionPipeline(ScenarioCollection scenarioCollection, ExecutionContext context, RuntimeLanguage<AnnotatedElement> runtime, ScenarioCollectionExecutionStrategy executionStrategy) {
        SuiteStartStage suiteStartStage = new SuiteStartStage(container);
        SuiteExecutionStage suiteExecutionStage = new SuiteExecutionStage(scenarioCollection, container, context, runtime, executionStrategy);
        SuiteStopStage suiteStopStage = new SuiteStopStage(container);
        suiteStartStage.then(suiteExecutionStage).then(suiteStopStage);
        return suiteStartStage;
    }

    // The language class name is read from the line following the "language" entry; Java is the default.
    private Language loadLanguageFromSettings(String configDirectory) {
        try {
            FileInputStream in = new FileInputStream(configDirectory + "/twist.settings");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("language")) {
                    return parseLanguageImplementation(reader.readLine());
                }
            }
            return (Language) Class.forName("com.thoughtworks.twist.language.java.Java").newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The value begins two characters after the first colon, skipping the colon and one space. For
     * example "class: x.y.Lang" gives split 5, and substring(7) yields "x.y.Lang". With no colon,
     * split is -1 and only the first character is dropped.
     */
    private Language parseLanguageImplementation(String line) {
        line = line.trim();
        int split = line.indexOf(":");
        String value = "";
        value = line.substring(split + 2).trim();

        try {
            return (Language) Class.forName(value).newInstance();
        } catch (Exception e) {
            // Covers a missing class, a class that is not a Language and a class without a public
            // no-arg constructor; the original exception is not kept as the cause.
            throw new RuntimeException("Language not loaded");
        }
    }

    /**
     * A null or empty bean id skips the lookup; otherwise the bean is fetched and the result is
     * discarded.
     */
    public void startContainer(String driverBeanId) {
        startContainerInternal();
        if (!StringUtils.isEmpty(driverBeanId)) {
            container.bean(driverBeanId);
        }
    }

    /**
     * The editor is told an execution started before the new container replaces the field.
     * startSuite runs before startScenario.
     */
    private void startContainerInternal() {
        beginSession(ONE_SCENARIO);
        LOG.debug("Starting Spring container...");
        container = new SpringContainer();
        container.startSuite();
        container.startScenario();
    }

    /**
     * Splits on the platform separator, ':' on Unix-like systems and ';' on Windows.
     */
    private static String[] getClasspath() {
        return System.getProperty("java.class.path").split(File.pathSeparator);
    }

    /**
     * The session and suite end before the driver quits. quit() runs inside try, so the process
     * still exits through SYSTEM_EXIT if quit() throws.
     */
    private void shutdown(File scenarioFile, ITwistRecorder driver) {
        shutDownInternal();
        LOG.debug("Recording completed for scenario {}", scenarioFile);
        LOG.debug("Asking driver to quit");
        try {
            if (driver != null) {
                driver.quit();
            }
        } finally {
            ShutdownStrategy.SYSTEM_EXIT.shutdown();
        }
    }

    /**
     * A null or nonexistent exclusion file skips initialization and leaves ClasspathResources
     * untouched.
     */
    private void initializeClasspathResources(File exclusionFile) {
        if (exclusionFile != null && exclusionFile.exists()) {
            ClasspathResources.initializeInstance(getClasspath(), FileUtils.readUncommentedLines(exclusionFile));
        }
    }

    /**
     * Ends the session and suite and exits, with no driver to quit.
     */
    public void shutdown() {
        shutDownInternal();
        ShutdownStrategy.SYSTEM_EXIT.shutdown();
    }

    /**
     * The null check covers a shutdown before any container was created.
     */
    private void shutDownInternal() {
        endSession();
        if (container != null) {
            container.endSuite();
        }
    }

    /**
     * Needs the editor proxy created in start().
     */
    void beginSession(CollectionExecutionInfo scenariosInfo) {
        LOG.debug("About to begin session with {} scenarios", scenariosInfo);
        editorServiceProxy.executionStart(scenariosInfo);
    }

    /**
     * The end timestamp is sent before the session is closed, because the proxy sends its messages
     * through that session.
     */
    void endSession() {
        editorServiceProxy.executionEnd(System.currentTimeMillis());
        session.close();
        LOG.debug("Closing session ...");
    }

    /**
     * Only affects a recording started by recordScenario; if none has set the field, the call
     * throws NullPointerException.
     */
    public void abortRecording() {
        recordingExecutionContext.abortRecording();
    }
}
