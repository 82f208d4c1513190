/*
 * Collects the outcome of one scenario run and relays scenario events to the listeners supplied by
 * a ScenarioRunnerListenerProvider. Failures and exceptions go into two lists, and passed() is
 * true only while both are empty. Before a throwable is stored, it is reduced to its root cause.
 * Its stack trace is then cut down to the frames above the OGNL method-invocation frame, and one
 * frame pointing at the scenario file and line is appended. A listener that throws during any
 * notification is logged and recorded as an exception, which in turn triggers failure
 * notification.
 */
package com.thoughtworks.tide.core.execution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

public class Results implements TestListener {
    /**
     * Root-cause throwables whose stack traces have already been rewritten; any entry makes
     * passed() false.
     */
    private List<Throwable> exceptions = new ArrayList();
    /**
     * Package-visible, so same-package code can read it directly; filled by fail() and
     * addFailure().
     */
    List<Failure> failures = new ArrayList();
    private static Logger log = Logger.getLogger("Tide");
    protected String scenarioName;
    private ScenarioRunnerListenerProvider scenarioRunnerListenerProvider;
    private boolean skipped = false;
    /**
     * Column for each recorded throwable, -1 when none was given. It is keyed by the unwound
     * throwable object, and Throwable keeps Object equality, so lookups match by identity.
     */
    private Map<Throwable, Integer> excpetionsToColumnNumbers = new HashMap();
    private boolean hasCapturedScreenShot;
    /**
     * True while scenarioFailed callbacks run. A listener error is recorded through exception(),
     * which notifies again, and this flag makes that nested call return at once.
     */
    private boolean notifyingAboutFailure = false;

    public Results(String scenarioName) {
        // Drops a trailing ".scn", so "login.scn" is kept as "login". The result becomes the class
        // name and file prefix of the frame added to stack traces.
        this.scenarioName = scenarioName.replaceAll(".scn$", "");
    }

    public Results(String scenarioName, ScenarioRunnerListenerProvider scenarioRunnerListenerProvider) {
        this(scenarioName);
        this.scenarioRunnerListenerProvider = scenarioRunnerListenerProvider;
    }

    public boolean passed() {
        return !hasFailures() && !hasExceptions();
    }

    public void pass() {
    }

    public void fail(Failure failure, String methodName, int lineNumber) {
        // Trimming must come before the scenario frame is appended, because trimming removes
        // frames from the bottom and would otherwise delete that frame.
        trimStackTrace(failure.exception());
        addScenarioToStackTrace(failure.exception(), methodName, lineNumber);
        addFailure(failure);
        notifyListenersAboutFailure();
    }

    /**
     * Unlike fail(), this leaves the stack trace untouched and notifies no listeners.
     */
    public void addFailure(Failure failure) {
        failures.add(failure);
    }

    private void notifyListenersAboutFailure() {
        if (scenarioRunnerListenerProvider == null || notifyingAboutFailure) {
            return;
        }
        // A second cut at the last dot, so "suite.login" is reported as "suite".
        String scenarioName = stripExtensionFromName(this.scenarioName);
        notifyingAboutFailure = true;
        try {
            for (ScenarioRunnerListener listener : scenarioRunnerListenerProvider.getListeners()) {
                try {
                    listener.scenarioFailed(scenarioName);
                } catch (RuntimeException e) {
                    log.error("Exception during failure notification", e);
                    exception(e, "", 1);
                }
            }
        } finally {
            notifyingAboutFailure = false;
        }
    }

    public void notifyListenersAboutScenarioStart() {
        if (scenarioRunnerListenerProvider == null) {
            return;
        }
        String scenarioName = stripExtensionFromName(this.scenarioName);
        for (ScenarioRunnerListener listener : scenarioRunnerListenerProvider.getListeners()) {
            try {
                listener.scenarioStarted(scenarioName);
            } catch (RuntimeException e) {
                // Recording this through exception() also sends scenarioFailed to every listener,
                // because the failure flag is not set here.
                log.error("Exception during start notification", e);
                exception(e, "", 1);
            }
        }
    }

    private String stripExtensionFromName(String scenarioName) {
        // A name without a dot comes back unchanged.
        return scenarioName.lastIndexOf(".") == -1 ? scenarioName : scenarioName.substring(0, scenarioName.lastIndexOf("."));
    }

    @SuppressWarnings("unchecked")
    private void addScenarioToStackTrace(Throwable exception, String methodName, int lineNumber) {
        StackTraceElement[] stackTrace = exception.getStackTrace();
        StackTraceElement element = new StackTraceElement(scenarioName, methodName, scenarioName + ".scn", lineNumber);
        List<StackTraceElement> newElements = new ArrayList((Collection) Arrays.asList(stackTrace));
        newElements.add(element);
        exception.setStackTrace(newElements.toArray(new StackTraceElement[0]));
    }

    public void exception(Throwable e, String method, int line) {
        // -1 marks an exception without a known column.
        exception(e, method, line, -1);
    }

    public void exception(Throwable e, String method, int line, int columnNumber) {
        // Logged before unwinding, so the wrapper exceptions still appear in the debug output.
        log.debug("Full trace from " + scenarioName + ".scn" + ":" + line + ":", e);
        e = unwind(e);
        trimStackTrace(e);
        addScenarioToStackTrace(e, method, line);
        exceptions.add(e);
        // The column is stored under the unwound throwable, the same object later returned by
        // exceptions().
        excpetionsToColumnNumbers.put(e, columnNumber);
        notifyListenersAboutFailure();
    }

    private Throwable unwind(Throwable e) {
        // Follows the cause chain to its end; A caused by B caused by C yields C.
        if (e.getCause() != null) {
            return unwind(e.getCause());
        }
        return e;
    }

    public List<Throwable> exceptions() {
        return exceptions;
    }

    public List<Failure> failures() {
        return failures;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public boolean executed() {
        return !skipped;
    }

    @SuppressWarnings("unchecked")
    private void trimStackTrace(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        List<StackTraceElement> newElements = new ArrayList((Collection) Arrays.asList(elements));
        // Walks from the outermost caller inward, dropping every frame up to and including the
        // first ognl.OgnlRuntime.invokeMethod frame. For [fixture.m, reflect.invoke,
        // OgnlRuntime.invokeMethod, Runner.run] only [fixture.m, reflect.invoke] remain. With no
        // such frame, every element is removed.
        for (int i = newElements.size() - 1; i >= 0; i--) {
            StackTraceElement element = newElements.get(i);
            if (startOfFixtureStackElement(element)) {
                newElements.remove(element);
                break;
            }
            newElements.remove(element);
        }
        throwable.setStackTrace(newElements.toArray(new StackTraceElement[0]));
    }

    private boolean startOfFixtureStackElement(StackTraceElement element) {
        if (element.getClassName().startsWith("ognl.OgnlRuntime")
                && element.getMethodName().equals("invokeMethod"))
            return true;
        return false;
    }

    public void skip() {
        skipped = true;
    }

    public int getColumnNumber(Throwable throwable) {
        // Only throwables taken from exceptions() have an entry; for any other, the null value
        // cannot be unboxed and a NullPointerException is thrown.
        return excpetionsToColumnNumbers.get(throwable);
    }

    /**
     * Steps are passed through as given, without any name stripping.
     */
    public void notifyAboutStep(String step) {
        if (scenarioRunnerListenerProvider == null) {
            return;
        }
        for (ScenarioRunnerListener listener : scenarioRunnerListenerProvider.getListeners()) {
            try {
                listener.scenarioStep(step);
            } catch (RuntimeException e) {
                log.error("Exception during scenario step notification", e);
                exception(e, "", 1);
            }
        }
    }

    public void notifyListenersAboutScenarioEnd() {
        if (scenarioRunnerListenerProvider == null) {
            return;
        }
        String scenarioName = stripExtensionFromName(this.scenarioName);
        for (ScenarioRunnerListener listener : scenarioRunnerListenerProvider.getListeners()) {
            try {
                listener.scenarioEnd(scenarioName);
            } catch (RuntimeException e) {
                log.error("Exception during scenario end notification", e);
                exception(e, "", 1);
            }
        }
    }

    public void setCapturedScreenShot(boolean hasCapturedScreenShot) {
        this.hasCapturedScreenShot = hasCapturedScreenShot;
    }

    public boolean hasCapturedScreenshot() {
        return hasCapturedScreenShot;
    }

    private boolean hasFailures() {
        return !failures.isEmpty();
    }

    private boolean hasExceptions() {
        return !exceptions.isEmpty();
    }

    public boolean hasErrors() {
        return !passed();
    }

    public void log() {
        // Failures are logged through their own toString; exceptions are logged with their full
        // trace.
        if (!passed()) {
            log.warn("Failures: " + failures().size() + ", Exceptions: "
                    + exceptions().size());
            for (Failure failure : failures()) {
                log.info(failure);
            }
            for (Throwable t : exceptions()) {
                log.info("Exception in Scenario:", t);
            }
        } else {
            log.info("Passed");
        }
    }

}
