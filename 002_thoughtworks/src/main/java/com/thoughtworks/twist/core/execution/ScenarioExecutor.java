/*
 * Runs a scenario inside the container's scenario lifecycle, optionally validating it first. The
 * convenience constructors parse a file or take a Scenario, and build a Java language from the
 * container, a reflection resolver and the context. execute and validateAndExecute both start the
 * scenario on the container and end it in finally. validateAndExecute gathers validation problems
 * in a ValidationErrorRecorder. With no problems the scenario runs; otherwise scenario start and
 * end are reported around one merged error, and no step is run.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.reference.JavaReflectionElementResolver;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.Parameter;
import com.thoughtworks.twist.core.Precondition;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.java.Java;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.utils.ErrorMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScenarioExecutor {
    private final Scenario scenario;
    private final IOCContainer container;
    private final Language language;

    public ScenarioExecutor(File scenarioFile, IOCContainer container, ExecutionContext context) {
        this(new ScenarioParser().parse(scenarioFile), container, context, new Java(container, new JavaReflectionElementResolver(), context));
    }

    public ScenarioExecutor(Scenario scenario, IOCContainer container, ExecutionContext context) {
        this(scenario, container, context, new Java(container, new JavaReflectionElementResolver(), context));
    }

    /**
     * The context is not stored; it only reaches the Java language built by the other
     * constructors.
     */
    public ScenarioExecutor(Scenario scenario, IOCContainer container, ExecutionContext context, Language language) {
        this.scenario = scenario;
        this.container = container;
        this.language = language;
    }

    public void execute(TestListener listener) {
        try {
            container.startScenario();
            scenario.execute(language, listener);
        } finally {
            // Runs even when execution throws, so every startScenario is paired with an
            // endScenario.
            container.endScenario();
        }
    }

    public void validateAndExecute(TestListener testListener) {
        try {
            container.startScenario();
            ValidationErrorRecorder validationListener = new ValidationErrorRecorder(testListener);
            // Validation must finish before execution so that a scenario with any problem never
            // runs a step.
            scenario.validate(language, validationListener);
            if (validationListener.isValidScenario()) {
                scenario.execute(language, testListener);
            } else {
                testListener.scenarioStart(scenario.getName());
                validationListener.playbackErrors();
                testListener.scenarioEnd(scenario.getName());
            }
        } finally {
            container.endScenario();
        }

    }

    /**
     * Records one message per validation callback and discards the line number and offset. Each
     * message holds the offending text and an ErrorInfo that wraps an Exception built from the
     * ErrorMessage text.
     */
    private final class ValidationErrorRecorder implements ValidationListener {
        private final TestListener testListener;
        List<RecordedErrorMessage> recordedMessages = new ArrayList<ScenarioExecutor.ValidationErrorRecorder.RecordedErrorMessage>();

        private ValidationErrorRecorder(TestListener testListener) {
            this.testListener = testListener;
        }

        /**
         * Folds starting from an EmptyMessage whose merge returns its argument, so the first real
         * message becomes the result and each later one merges its info into it. Example: for
         * messages A, B and C the result is A, whose info has absorbed B's and C's. With no
         * messages the EmptyMessage remains and playback reports nothing.
         */
        private RecordedErrorMessage coalesce(List<RecordedErrorMessage> recordedMessages) {
            RecordedErrorMessage result = new EmptyMessage(null, 0, null, null);
            for (RecordedErrorMessage recordedMessage : recordedMessages) {
                result = result.merge(recordedMessage);
            }
            return result;
        }

        /**
         * The message travels inside a new Exception so that ErrorInfo can carry it.
         */
        private ErrorInfo error(String message) {
            return new ErrorInfo(new Exception(message));
        }

        public void fixtureNotFound(int lineNumber, int acutalOffset, Fixture fixture) {
            recordedMessages.add(newMessage(lineNumber, fixture.fixtureName(), ErrorMessage.unimplementedWorkflow(fixture.fixtureName())));
        }

        public void invalidListItem(int lineNumber, int actualOffset, ListItem listItem) {
            recordedMessages.add(newMessage(lineNumber, listItem.text(), ErrorMessage.invalidCharactersInStep(listItem.text())));
        }

        public void invalidParameter(int lineNumber, int actualOffset, Parameter parameter) {
            // Displays the parameter's text but builds the message from its fragmentText.
            recordedMessages.add(newMessage(lineNumber, parameter.text(), ErrorMessage.invalidParameterInStep(parameter.fragmentText())));
        }

        public void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition) {
            recordedMessages.add(newMessage(lineNumber, precondition.text(), ErrorMessage.invalidPrecondition(precondition.value())));
        }

        /**
         * True only while no callback has added a message.
         */
        public boolean isValidScenario() {
            return recordedMessages.isEmpty();
        }

        public void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem) {
            recordedMessages.add(newMessage(lineNumber, listItem.text(), ErrorMessage.unimplementedStep(listItem.text())));

        }

        private RecordedErrorMessage newMessage(int lineNumber, String text, String message) {
            return new RecordedErrorMessage(testListener, text, error(message));
        }

        /**
         * Reports a single error to the listener, under the first recorded message's text.
         */
        public void playbackErrors() {
            coalesce(recordedMessages).playback();
        }

        public void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition) {
            recordedMessages.add(newMessage(lineNumber, precondition.text(), ErrorMessage.unimplementedPrecondtion(precondition.value())));

        }

        /**
         * Identity element for coalesce; its fields stay null, which is never a problem because
         * its merge and playback do not read them.
         */
        private final class EmptyMessage extends RecordedErrorMessage {
            private EmptyMessage(TestListener listner, int line, String text, ErrorInfo info) {
                super(listner, text, info);
            }

            public RecordedErrorMessage merge(RecordedErrorMessage other) {
                return other;
            }
            void playback() {
            }
        }

        private class RecordedErrorMessage {
            private final TestListener listner;
            private final String text;
            private final ErrorInfo info;

            public RecordedErrorMessage(TestListener listner, String text, ErrorInfo info) {
                this.listner = listner;
                this.text = text;
                this.info = info;
            }

            public RecordedErrorMessage merge(RecordedErrorMessage other) {
                // Mutates this message's info in place and returns this, so the fold keeps the
                // first message as its head.
                info.merge(other.info);
                return this;
            }

            void playback() {
                listner.error(text, info);
            }
        }

    }

}
