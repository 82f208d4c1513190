/*
 * Broadcasts every TestListener callback to a registered set of test listeners. Each callback
 * method wraps its arguments in a private command object whose action replays that one call, and
 * the inherited execute loop delivers it to each listener in turn. addTestListener skips a
 * listener already present by equals; removeTestListener and clear shrink the set. Most callbacks
 * are synchronized on this object, so two of those never interleave their deliveries.
 * preconditionExecuted bypasses the command path and loops directly.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeTestListener implements TestListener {

    /**
     * Insertion order is delivery order. Callbacks that do not lock this object still copy the
     * list under the list's own lock.
     */
    private final transient List<TestListener> testListeners = Collections.synchronizedList(new ArrayList<TestListener>());

    /**
     * Starts empty, so every callback does nothing until addTestListener is called.
     */
    public CompositeTestListener() {
    }

    /**
     * Goes through addTestListener, so duplicates collapse: passing [a, b, a] registers a then b
     * only. A null list throws NullPointerException at the loop.
     */
    public CompositeTestListener(List<TestListener> listeners) {
        for (TestListener testListener : listeners) {
            addTestListener(testListener);
        }
    }

    /**
     * The contains check and the add run together under this object's lock, so two threads adding
     * an equal listener cannot both pass the check.
     */
    public synchronized void addTestListener(TestListener listener) {
        if (!testListeners.contains(listener)) {
            testListeners.add(listener);
        }
    }

    /**
     * Listeners stay notified by callbacks already iterating their own copy; only later callbacks
     * see the empty set.
     */
    public synchronized void clear() {
        testListeners.clear();
    }

    public synchronized void error(String text, ErrorInfo info) {
        new ErrorCommand(info, text).execute();
    }

    /**
     * Not synchronized on this object, unlike error and fail, so it may run alongside them;
     * delivery still goes through the copying execute loop.
     */
    public void verificationFailed(String text, ErrorInfo info) {
        new VerificationFailureCommand(info, text).execute();
    }

    /**
     * ErrorCellCommand's constructor takes (info, column, table, row), and its action restores
     * table, row, column order. errorCell(1, 2, 3, info) therefore reaches each listener as
     * errorCell(1, 2, 3, info).
     */
    public void errorCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
        new ErrorCellCommand(info, columnIndex, tableIndex, rowIndex).execute();
    }

    public synchronized void executionEnd(long currentTimeMilliseconds) {
        new ExecutionEndCommand(currentTimeMilliseconds).execute();
    }

    /**
     * Every listener receives the same CollectionExecutionInfo reference, in registration order.
     */
    public synchronized void executionStart(CollectionExecutionInfo scenarioBuilder) {
        new ExecutionStartCommand(scenarioBuilder).execute();
    }

    public synchronized void fail(String text, ErrorInfo info) {
        new FailCommand(info, text).execute();
    }

    /**
     * FailCellCommand takes table, row, column in the public order, unlike ErrorCellCommand.
     */
    public synchronized void failCell(int tableIndex, int rowIndex, int columnIndex, ErrorInfo info) {
        new FailCellCommand(info, tableIndex, rowIndex, columnIndex).execute();
    }

    public synchronized void lineEnd(int line, LineContent lineContents) {
        new LineEndCommand(lineContents, line).execute();
    }

    /**
     * lineStart and lineEnd pass the line number and content straight through. The command keeps
     * them as fields so the same pair reaches each listener.
     */
    public synchronized void lineStart(int line, LineContent lineContent) {
        new LineStartCommand(lineContent, line).execute();
    }

    public synchronized void passCell(int tableIndex, int rowIndex, int columnIndex) {
        new PassCellCommand(tableIndex, rowIndex, columnIndex).execute();
    }

    /**
     * Finds the listener by equals and removes its first match. Since every add path rejects
     * duplicates, there is at most one.
     */
    public synchronized void removeTestListener(TestListener listener) {
        testListeners.remove(listener);
    }

    /**
     * The timestamp is fixed at call time, not re-read per listener, so with 1000 passed in every
     * listener sees 1000.
     */
    public synchronized void scenarioEnd(String testName, long currentTimeInMilliSeconds) {
        new ScenarioEndCommand(testName, currentTimeInMilliSeconds).execute();
    }

    public synchronized void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
        new ScenarioStartCommand(scenarioToBeExecuted, currentTimeInMilliSeconds).execute();
    }

    public synchronized void errorInExecution(String message, ErrorInfo errorInfo) {
        new ErrorInExecutionCommand(message, errorInfo).execute();
    }

    /**
     * pass carries only a message, which PassCommand stores for replay.
     */
    public synchronized void pass(String text) {
        new PassCommand(text).execute();
    }

    /**
     * Holds the method and error together so every listener receives the same two references.
     */
    public synchronized void methodNotFound(MethodInstance method, ErrorInfo error) {
        new MethodNotFoundCommand(method, error).execute();
    }

    /**
     * Base for one-call commands: subclasses capture a callback's arguments in fields and
     * implement action to replay that call on a single listener.
     */
    private abstract class Command {
        abstract void action(TestListener listener);

        /**
         * An Exception from one listener is printed and does not stop delivery to the rest; the
         * caller never sees it. Iterates over a copy taken under the list's lock, so listeners
         * added or removed meanwhile do not break the loop.
         */
        void execute() {
            for (TestListener listener : new ArrayList<TestListener>(testListeners)) {
                try {
                    this.action(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final class MethodNotFoundCommand extends Command {
        private final MethodInstance method;
        private final ErrorInfo error;

        public MethodNotFoundCommand(MethodInstance method, ErrorInfo error) {
            this.method = method;
            this.error = error;
        }

        @Override
        void action(TestListener listener) {
            listener.methodNotFound(method, error);
        }
    }

    /**
     * Keeps the cell coordinates under their own names, so the constructor's differing parameter
     * order does not reach action.
     */
    private final class ErrorCellCommand extends Command {
        private final ErrorInfo info;
        private final int columnIndex;
        private final int tableIndex;
        private final int rowIndex;

        private ErrorCellCommand(ErrorInfo info, int columnIndex, int tableIndex, int rowIndex) {
            this.info = info;
            this.columnIndex = columnIndex;
            this.tableIndex = tableIndex;
            this.rowIndex = rowIndex;
        }

        @Override
        void action(TestListener listener) {
            listener.errorCell(tableIndex, rowIndex, columnIndex, info);
        }
    }

    private final class ErrorCommand extends Command {
        private final ErrorInfo info;
        private final String text;

        private ErrorCommand(ErrorInfo info, String text) {
            this.info = info;
            this.text = text;
        }

        @Override
        void action(TestListener listener) {
            listener.error(text, info);
        }
    }

    private final class ExecutionEndCommand extends Command {
        private final long currentTimeMilliseconds;

        private ExecutionEndCommand(long currentTimeMilliseconds) {
            this.currentTimeMilliseconds = currentTimeMilliseconds;
        }

        @Override
        void action(TestListener listener) {
            listener.executionEnd(currentTimeMilliseconds);
        }
    }

    private final class ExecutionStartCommand extends Command {
        private final CollectionExecutionInfo scenariosInfo;

        private ExecutionStartCommand(CollectionExecutionInfo scenarioBuilder) {
            scenariosInfo = scenarioBuilder;
        }

        @Override
        void action(TestListener listener) {
            listener.executionStart(scenariosInfo);
        }
    }

    private final class FailCellCommand extends Command {
        private final ErrorInfo info;
        private final int tableIndex;
        private final int rowIndex;
        private final int columnIndex;

        private FailCellCommand(ErrorInfo info, int tableIndex, int rowIndex, int columnIndex) {
            this.info = info;
            this.tableIndex = tableIndex;
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
        }

        @Override
        void action(TestListener listener) {
            listener.failCell(tableIndex, rowIndex, columnIndex, info);
        }
    }

    private final class FailCommand extends Command {
        private final ErrorInfo info;
        private final String text;

        private FailCommand(ErrorInfo info, String text) {
            this.info = info;
            this.text = text;
        }

        @Override
        void action(TestListener listener) {
            listener.fail(text, info);
        }
    }

    private final class VerificationFailureCommand extends Command {
        private final ErrorInfo info;
        private final String text;

        private VerificationFailureCommand(ErrorInfo info, String text) {
            this.info = info;
            this.text = text;
        }

        @Override
        void action(TestListener listener) {
            listener.verificationFailed(text, info);
        }
    }

    private final class LineEndCommand extends Command {
        private final LineContent lineContents;
        private final int line;

        private LineEndCommand(LineContent lineContents, int line) {
            this.lineContents = lineContents;
            this.line = line;
        }

        @Override
        void action(TestListener listener) {
            listener.lineEnd(line, lineContents);
        }
    }

    private final class LineStartCommand extends Command {
        private final LineContent lineContents;
        private final int line;

        private LineStartCommand(LineContent lineContent, int line) {
            lineContents = lineContent;
            this.line = line;
        }

        @Override
        void action(TestListener listener) {
            listener.lineStart(line, lineContents);
        }
    }

    private final class PassCellCommand extends Command {
        private final int tableIndex;
        private final int rowIndex;
        private final int columnIndex;

        private PassCellCommand(int tableIndex, int rowIndex, int columnIndex) {
            this.tableIndex = tableIndex;
            this.rowIndex = rowIndex;
            this.columnIndex = columnIndex;
        }

        @Override
        void action(TestListener listener) {
            listener.passCell(tableIndex, rowIndex, columnIndex);
        }
    }

    private final class ScenarioEndCommand extends Command {
        private final String testName;
        private final long currentTimeInMilliSeconds;

        private ScenarioEndCommand(String testName, long currentTimeInMilliSeconds) {
            this.testName = testName;
            this.currentTimeInMilliSeconds = currentTimeInMilliSeconds;
        }

        @Override
        void action(TestListener listener) {
            listener.scenarioEnd(testName, currentTimeInMilliSeconds);
        }
    }

    private final class ScenarioStartCommand extends Command {
        private final ScenarioExecutionInfo scenarioToBeExecuted;
        private final long currentTimeInMilliSeconds;

        private ScenarioStartCommand(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
            this.scenarioToBeExecuted = scenarioToBeExecuted;
            this.currentTimeInMilliSeconds = currentTimeInMilliSeconds;
        }

        @Override
        void action(TestListener listener) {
            listener.scenarioStart(scenarioToBeExecuted, currentTimeInMilliSeconds);
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing CompositeTestListener, whose
     * listeners it notifies.
     */
    public class PassCommand extends Command {

        private final String message;

        public PassCommand(String message) {
            this.message = message;
        }

        @Override
        void action(TestListener listener) {
            listener.pass(message);
        }

    }

    private final class ErrorInExecutionCommand extends Command {
        private final String message;
        private final ErrorInfo errorInfo;

        public ErrorInExecutionCommand(String message, ErrorInfo errorInfo) {
            this.message = message;
            this.errorInfo = errorInfo;
        }

        @Override
        void action(TestListener listener) {
            listener.errorInExecution(message, errorInfo);
        }
    }

    /**
     * Loops over a copy directly instead of using a command, so an exception from any listener
     * propagates to the caller and the listeners after it are not notified. Also not synchronized
     * on this object.
     */
    public void preconditionExecuted(ExecutionResult result, ExecutedStage stage, int preconditionPosition) {
        for (TestListener listener : new ArrayList<TestListener>(testListeners)) {
            listener.preconditionExecuted(result, stage, preconditionPosition);
        }
    }

    /**
     * Bound to the listeners of its enclosing instance; preconditionFixtureNotImplemented creates
     * one per call.
     */
    public class PreconditionFixtureNotImplementedCommand extends Command {

        private final Fixture fixture;

        public PreconditionFixtureNotImplementedCommand(Fixture fixture) {
            this.fixture = fixture;
        }

        @Override
        void action(TestListener listener) {
            listener.preconditionFixtureNotImplemented(fixture);
        }

    }

    /**
     * Unsynchronized, like verificationFailed and abortScenario; each call builds a fresh command
     * holding the comment text.
     */
    @Override
    public void handleComment(String comment) {
        new HandleCommentCommand(comment).execute();
    }

    private final class HandleCommentCommand extends Command {
        private final String comment;

        public HandleCommentCommand(String comment) {
            this.comment = comment;
        }

        @Override
        void action(TestListener listener) {
            listener.handleComment(comment);
        }
    }

    /**
     * Carries no arguments, so the command has no fields and each listener simply receives
     * abortScenario.
     */
    public void abortScenario() {
        new ScenarioAbortCommand().execute();
    }

    public class ScenarioAbortCommand extends Command {

        @Override
        void action(TestListener listener) {
            listener.abortScenario();
        }
    }

    /**
     * Synchronized, and delivered with the same per-listener exception handling as the other
     * commands.
     */
    public synchronized void preconditionFixtureNotImplemented(Fixture fixture) {
        new PreconditionFixtureNotImplementedCommand(fixture).execute();
    }
}
