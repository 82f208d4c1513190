/*
 * Models a concept line in a scenario: a parsed header sentence plus the steps it stands for and
 * the fixtures those steps need. A state object, COLLAPSED or EXPANDED, decides whether the steps
 * show as extra visual lines. Text, offset, line-count and traversal methods all go through that
 * state. Parameter lookups are chained: the lookup given at construction is kept as conceptLookup,
 * and stepsLookup wraps a ConceptParameterLookup that is rebuilt whenever steps are added or
 * resolved. resolveSteps loads steps and fixtures from a provider and recurses into nested
 * concepts; execute then runs hooks and steps and records status in the shared
 * ScenarioInformation.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AfterEachStep;
import com.thoughtworks.twist.core.AnnotatedMethodExecutor;
import com.thoughtworks.twist.core.AutoCompleteListItemProcessor;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.BeforeEachStep;
import com.thoughtworks.twist.core.DocumentModifier;
import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.ExtractedConceptsProvider;
import com.thoughtworks.twist.core.ExtractedStepState;
import com.thoughtworks.twist.core.ExtractedStepValidationListener;
import com.thoughtworks.twist.core.ExtractedTestListener;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.MethodSignature;
import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.binding.InvocationResult;
import com.thoughtworks.twist.core.concept.ConceptParameterLookup;
import com.thoughtworks.twist.core.concept.ConceptsAggregator;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.editing.LineEdit;
import com.thoughtworks.twist.core.editing.ListItemEditFactory;
import com.thoughtworks.twist.core.elements.AbstractElement;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.TextProvider;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.LanguageValidationCallback;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioInformation;
import com.thoughtworks.twist.core.execution.ScenarioInformationFactory;
import com.thoughtworks.twist.core.execution.StepErrorInformation;
import com.thoughtworks.twist.core.execution.StepInformation;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.VerificationFailures;
import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.parser.ExtractedListItemParser;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ExtractedListItem implements ListItem {
    private static final long serialVersionUID = -4263200890969630574L;

    /**
     * Prefix that reuseText puts before the concept text.
     */
    public static final String DOLLAR_MARK_UP = "$";
    /**
     * The concept's steps in run order. resolveSteps replaces this list outright.
     * recreateWithDynamicParameters hands the same list object to the copy, so the two items share
     * it.
     */
    private List<ListItem> extractedSteps = new ArrayList<ListItem>();
    private Sentence sentence;
    private String lineSeparator;
    /**
     * Either COLLAPSED or EXPANDED. It drives text(), lineCount(), traverse and every
     * visual-offset method.
     */
    private ExtractedStepState currentStepState;
    private List<Fixture> fixtures = new ArrayList<Fixture>();
    /**
     * Wrapper handed to steps as their lookup. Its inner lookup is swapped by
     * wrapperParameterLookupForSteps, and the constructor registers it as a change listener on
     * conceptLookup.
     */
    private ParameterLookupWrapper stepsLookup = new ParameterLookupWrapper(ParameterLookup.DEFAULT);
    private final ParameterLookup conceptLookup;
    /**
     * Holds -1 until setCacheId assigns a value.
     */
    private int cacheId = -1;

    public ExtractedListItem(String extractedConcept) {
        this(extractedConcept, new ParameterLookupWrapper(ParameterLookup.DEFAULT));
    }

    public ExtractedListItem(String extractedConcept, ParameterLookup parameterLookup) {
        this(extractedConcept, NewLine.platformDelimiter(), parameterLookup);
    }

    public ExtractedListItem(String extractedConcept, String lineSeparator) {
        this(extractedConcept, lineSeparator, new ParameterLookupWrapper(ParameterLookup.DEFAULT));
    }

    /**
     * Every other constructor ends here. The sentence is parsed against the given lookup, and the
     * item starts collapsed. Field initialisers, including COLLAPSED, have already run at this
     * point, so the state is not null.
     */
    public ExtractedListItem(String extractedConcept, String lineSeparator, ParameterLookup parameterLookup) {
        conceptLookup = parameterLookup;
        sentence = new ExtractedListItemParser(parameterLookup).parseExtractedListItem(extractedConcept);
        currentStepState = COLLAPSED;
        conceptLookup.addChangeListener(stepsLookup);
        this.lineSeparator = lineSeparator;
    }

    /**
     * Visual offsets past the header are clamped to the header's end. With a 10-character header,
     * visual offset 15 maps as offset 10 would.
     */
    public int actualOffset(int visualOffset) {
        if (visualOffset <= sentence.length()) {
            return sentence.actualOffset(visualOffset);
        } else {
            return sentence.actualOffset(sentence.length());
        }
    }

    /**
     * The lookup is rebuilt first so the recreated step resolves its dynamic parameters against
     * this concept. The recreated copy is stored, not the argument.
     */
    public void addLine(ListItem extractedStep) {
        wrapperParameterLookupForSteps(this);
        extractedStep = extractedStep.recreateWithDynamicParameters(stepsLookup);
        extractedSteps.add(extractedStep);
    }

    private void wrapperParameterLookupForSteps(ExtractedListItem metadataConcept) {
        stepsLookup.setLookup(new ConceptParameterLookup(this, conceptLookup, metadataConcept));
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
        // No assist for extracted steps
    }

    /**
     * A new-line insert and an ordinary text edit need different edits, so isNewLine picks which
     * one the factory builds.
     */
    public void autoEdit(VisualOffset visual, int replacementLength, String replacementText, AutoEditAction action, boolean lastLine, boolean isNewLine, Language language) {
        ListItemEditFactory editfactory = ListItemEditFactory.createEditFactory(this, visual);
        LineEdit edit = isNewLine ? editfactory.newLineOnListItem(replacementText) : editfactory.editOnListItem(replacementText, replacementLength, language);
        edit.changeText(action);
    }

    public String implementableText(int offset) {
        return sentence.text();
    }

    public int length() {
        return text().length();
    }

    public int markupLength() {
        return sentence.markupLength();
    }

    public String markupText() {
        return sentence.markupText();
    }

    public void open(LineAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
        navigateToAction.forConcept(this);
    }

    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence newWorkflowStep) {
        // The rephrased sentence is built from the current parameter values. renameConcept then
        // rewraps those values as dynamic parameters before the new markup is handed to the rename
        // action, along with the original offset and markup length.
        ExtractedListItem renamedExtractedListItem = renameConcept(newWorkflowStep.newSentence(sentence.collectText(Parameter.class), language));
        renameAction.rename(originalActualOffset, sentence.markupLength(), sentence.text(), renamedExtractedListItem.markupText());
    }

    /**
     * Only static parameters whose visible text appears in dynamicParametersValues are turned
     * dynamic. Each one is renamed to the key the lookup gives for that text.
     */
    private void swapAllStaticParameter(ParameterLookup lookup, List<String> dynamicParametersValues) {
        for (Iterator iter = sentence.collect(StaticParameter.class).iterator(); iter.hasNext();) {
            StaticParameter parameter = (StaticParameter) iter.next();
            if (dynamicParametersValues.contains(parameter.visibleText())) {
                swapWithDynamicParameter(parameter.visibleText(), lookup.keyFor(parameter.visibleText()));
            }
        }
    }

    /**
     * When collapsed this returns the header alone. When expanded, each step's display text
     * follows, each preceded by the line separator.
     */
    public String text() {
        StringBuilder text = new StringBuilder(sentence.text());
        text.append(currentStepState.text(lineSeparator, AbstractElement.DISPLAY_TEXT));
        return text.toString();
    }

    /**
     * The header is visited first. Step lines are then visited at offsets just past the header
     * plus one separator. With a 10-character header, "\n" and steps of 5 and 7 characters, the
     * steps are visited at 11 and 17. When collapsed, lineCount is 1, so no step lines are
     * visited.
     */
    public void traverse(int offsetAtLine, ElementProcessor processor) {
        processor.extractedConcept(offsetAtLine, this);
        sentence.traverse(offsetAtLine, processor);
        int offset = offsetAtLine + sentence.length() + lineSeparator.length();
        for (int i = 1; i <= currentStepState.lineCount() - 1; i++) {
            processor.listItem(offset, currentStepState.stepAtLine(i));
            offset += currentStepState.stepAtLine(i).length() + lineSeparator.length();
        }
    }

    private ListItem extractedStepAtVisualLineOffset(int visualLineAtVisualOffset) {
        return currentStepState.stepAtLine(visualLineAtVisualOffset);
    }

    /**
     * Actual offsets inside the header markup map through the sentence. Any offset at or past the
     * markup length maps to the end of the full text, which includes the expanded steps.
     */
    public int visualOffset(int actualOffset) {
        if (actualOffset < sentence.markupLength()) {
            return sentence.visualOffset(actualOffset);
        } else {
            return text().length();
        }
    }

    /**
     * Builds the concept definition: a "Metadata:Concept=" line with the parameterised header, a
     * title line of comma-joined fixture names ending in ":", then every step in markup. The steps
     * are written whatever the current collapse state, because rawExpandedText always uses
     * EXPANDED.
     */
    public String fileText() {
        StringBuilder text = new StringBuilder();
        text.append(new StringBuilder("Metadata:Concept=").append(paramterized(sentence.text())).append(lineSeparator).toString());
        text.append(new WorkflowTitle(new StringBuilder().append(join(fixtures, ",")).append(":").toString()).text());
        text.append(rawExpandedText());
        return text.toString();
    }

    /**
     * A throwaway item is parsed against stepsLookup. Recreating it turns every static value that
     * lookup has a key for into a dynamic parameter, and the resulting markup is returned.
     */
    private String paramterized(String text) {
        ExtractedListItem concept = new ExtractedListItem(text, stepsLookup);
        ListItem recreateWithDynamicParameters = concept.recreateWithDynamicParameters(stepsLookup);
        return recreateWithDynamicParameters.markupText();
    }

    /**
     * Each name is followed by the separator, and the trailing one is then cut. Fixtures A and B
     * give "A,B,", trimmed to "A,B". No fixtures give "".
     */
    private String join(List<Fixture> fixtures, String comma) {
        StringBuilder builder = new StringBuilder();
        for (Iterator iterator = fixtures.iterator(); iterator.hasNext();) {
            Fixture fixture = (Fixture) iterator.next();
            builder.append(fixture.fixtureName()).append(comma);
        }
        return removeCommaIfNecessary(comma, builder);
    }

    private String removeCommaIfNecessary(String comma, StringBuilder builder) {
        return StringUtils.isEmpty(builder.toString()) ? builder.toString() : builder.substring(0, builder.length() - comma.length());
    }

    /**
     * Entry point for a top-level concept. It starts a fresh aggregator rooted at this item.
     */
    public void resolveSteps(ExtractedConceptsProvider conceptsProvider, String lineSeparator) {
        ConceptsAggregator aggregator = new ConceptsAggregator(this);
        resolveSteps(conceptsProvider, lineSeparator, aggregator);
    }

    /**
     * The separator is stored first so later text and offset math uses it. The steps lookup is
     * then tied to the concept found in metadata for this text, before the provider builds steps
     * against stepsLookup. Nested concepts get an aggregator chained to the current one, resolve
     * the same way, and are left collapsed.
     */
    public void resolveSteps(ExtractedConceptsProvider conceptsProvider, String lineSeparator, ConceptsAggregator aggregator) {
        this.lineSeparator = lineSeparator;
        wrapperParameterLookupForSteps(conceptsProvider.coneptInMetadata(text()));
        extractedSteps = conceptsProvider.extractedLines(sentence.text(), stepsLookup, aggregator);
        fixtures = conceptsProvider.fixtures(sentence.text());

        for (Iterator iterator = extractedSteps.iterator(); iterator.hasNext();) {
            ListItem listItem = (ListItem) iterator.next();
            if (listItem instanceof ExtractedListItem) {
                ExtractedListItem nestedExtractedConcept = (ExtractedListItem) listItem;
                ConceptsAggregator newAggregator = new ConceptsAggregator(nestedExtractedConcept, aggregator);
                nestedExtractedConcept.resolveSteps(conceptsProvider, lineSeparator, newAggregator);
                nestedExtractedConcept.collapse();
            }
        }
    }

    public Reference referenceAt(RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
        // The reference has the language's method name for the header, no class, and the header's
        // parameters.
        return new MethodReference(toMethodNameIn(runtime.language()), ClassReference.NONE, parameters().toArray(new Parameter[0]));
    }

    /**
     * Fixtures are registered with the runtime before anything runs. Each step gets fresh
     * ExecutionParams carrying this concept's fixtures and the caller's runtime. The first step
     * that leaves the wrapped listener not OK ends the loop early. The finally block still records
     * a failed status and runs the after-step hook. The outer listener hears pass only when every
     * step is OK.
     */
    public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState state, int currentLineNumber) {
        registerFixtures(executionParams);
        ExtractedTestListener testListener = new ExtractedTestListener(listener, this);
        boolean thrown = false;
        try {
            // Running the hook inside the try means a failing before-step hook is handled by the
            // catch below. The after-step hook in finally still runs.
            executePreHook(testListener);
            int counter = 0;
            for (ListItem l : extractedSteps) {
                // Steps are numbered from 0 on the wrapped listener.
                testListener.setLineNumber(counter);
                l.execute(new ExecutionParams(new DefaultFixtures(fixtures), executionParams.runtime()), testListener, rowIndex, state, currentLineNumber);
                if (!testListener.isOK()) {
                    return;
                }
                counter++;
            }
            listener.pass(sentence.text());

        } catch (ExecutionFailedException e) {
            // This flag stops the finally block from overwriting the failed or errored status
            // recorded here.
            thrown = true;
            ErrorInfo errorInfo = new ErrorInfo(e);
            setCurrentStep(new StepInformation(text(), e.isAssertionFailure() ? ExecutionStatus.failed
                            : ExecutionStatus.errored, StepInformation.StepType.Concept, new StepErrorInformation(errorInfo.message(), errorInfo.getFilteredStackTrace())));
            throw e;
        } finally {
            // Verification failures mark the step failed. Otherwise a status set in the catch
            // block is kept, and a failing step marks the concept failed rather than passed.
            if (testListener.hasVerificationFailures()) {
                setCurrentStep(new StepInformation(text(), ExecutionStatus.failed, StepInformation.StepType.Concept, getStepErrors(testListener.getVerificationFailures())));
            } else if (!thrown) {
                setCurrentStep(new StepInformation(text(), testListener.isOK() ? ExecutionStatus.passed : ExecutionStatus.failed, StepInformation.StepType.Concept));
            }
            // An exception from the after-step hook leaves through this finally block. It then
            // propagates in place of any exception already on its way out.
            executePostHook(testListener);

        }
    }

    private void executePreHook(ExtractedTestListener listener) {
        Object globalHookInstance = new SpringContainer().getScenarioExecutionHooksInstance();
        if (globalHookInstance == null) return;
        ScenarioInformation scenarioInformation = ScenarioInformationFactory.getScenarioInformation();
        scenarioInformation.setCurrentStep(new StepInformation(text(), ExecutionStatus.executing, StepInformation.StepType.Concept));
        InvocationResult result = new InvocationResult();
        try {
            VerificationFailures vf = VerificationFailures.getCurrent();
            vf.setListener(listener);
            boolean executed = AnnotatedMethodExecutor
                    .executeAnnotatedMethod(BeforeEachStep.class, globalHookInstance, result);
            if (!executed) {
                ExecutionFailedException exception = new ExecutionFailedException(result.exception().getMessage(), result.exception());
                exception.notifyListener(new HookExecutionFailedHandler(listener));
                throw exception;
            }
            if (listener.hasVerificationFailures()) {
                scenarioInformation.setCurrentStep(new StepInformation(
                        text(), ExecutionStatus.failed, StepInformation.StepType.Concept,
                        getStepErrors(listener.getVerificationFailures())));
            }
        } finally {
            VerificationFailures.clearCurrent();
        }
    }

    private void executePostHook(ExtractedTestListener listener) {
        Object globalHookInstance = new SpringContainer().getScenarioExecutionHooksInstance();
        if (globalHookInstance != null) {
            InvocationResult result = new InvocationResult();
            try {
                VerificationFailures vf = VerificationFailures.getCurrent();
                vf.setListener(listener);
                boolean executed = AnnotatedMethodExecutor
                        .executeAnnotatedMethod(AfterEachStep.class, globalHookInstance, result);

                if (!executed) {
                    ExecutionFailedException exception = new ExecutionFailedException(result.exception().getMessage(), result.exception());
                    exception.notifyListener(new HookExecutionFailedHandler(listener));
                    throw exception;

                }
                if (listener.hasVerificationFailures()) {
                    setCurrentStep(new StepInformation(text(), ExecutionStatus.failed, StepInformation.StepType.Concept, getStepErrors(listener.getVerificationFailures())));
                }
            } finally {
                VerificationFailures.clearCurrent();
            }
        }
    }

    private void setCurrentStep(StepInformation info) {
        ScenarioInformation scenarioInformation = ScenarioInformationFactory.getScenarioInformation();
        scenarioInformation.setCurrentStep(info);
    }

    /**
     * Converts each ErrorInfo to a StepErrorInformation with its message and filtered stack trace,
     * keeping the input order.
     */
    private StepErrorInformation[] getStepErrors(ArrayList<ErrorInfo> errors) {
        ArrayList<StepErrorInformation> stepErrors = new ArrayList<StepErrorInformation>();
        for(ErrorInfo errorInfo: errors) {
            stepErrors.add(new StepErrorInformation(errorInfo.message(), errorInfo.getFilteredStackTrace()));
        }
        return stepErrors.toArray(new StepErrorInformation[stepErrors.size()]);
    }

    /**
     * Sends a hook failure to the listener as a fail or as an error, depending on which callback
     * the exception picks.
     */
    private class HookExecutionFailedHandler implements ExecutionFailedException.ExceptionHandler {
        private final TestListener listener;

        public HookExecutionFailedHandler(TestListener listener) {
            this.listener = listener;
        }

        public void fail(Throwable reason) {
            listener.fail(reason.getMessage(), new ErrorInfo(reason));
        }

        public void error(Throwable reason) {
            listener.error(reason.getMessage(), new ErrorInfo(reason));
        }
    }

    private void registerFixtures(ExecutionParams executionParams) {
        new DefaultFixtures(fixtures).registerFixtures(executionParams.runtime());
    }

    /**
     * Each step is validated against this concept's own fixtures, not the fixtures passed in. The
     * wrapping listener ties reports to this concept's line and offset.
     */
    public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int lineNumber, int actualOffset, Fixtures fixtures) {
        ExtractedStepValidationListener extractedStepValidationListener = new ExtractedStepValidationListener(listener, this, lineNumber, actualOffset);
        for(ListItem extractedStep : extractedSteps) {
            extractedStep.validate(runtime, validationModel, extractedStepValidationListener, lineNumber, actualOffset, new DefaultFixtures(this.fixtures));
        }
    }

    public List<Parameter> parameters() {
        return sentence.collect(Parameter.class);
    }

    public Sentence sentence() {
        return sentence;
    }

    public String toMethodNameIn(Language language) {
        return language.toMethodName(sentence);
    }

    /**
     * Only the part of the current line before columnNumber is matched. An empty prefix returns
     * the header. If the header contains the prefix, every occurrence is wrapped in parentheses,
     * so typing "user" against "login as user" gives "login as (user)". Otherwise the first step
     * whose text contains the prefix is appended as " - (step)", with empty parentheses if no step
     * matches.
     */
    public String showDisplayStringForAutoCompletesUsing(String startMarker, ListItem currentListItem, String endMarker, int columnNumber) {
        String stringToMatch = currentListItem.text().substring(0, columnNumber);
        if (StringUtils.isEmpty(stringToMatch)) {
            return sentence.text();
        } else {
            String matchingExtractedStep = matchingExtractedStep(stringToMatch);
            return sentence.text().contains(stringToMatch) ? sentence.text().replace(stringToMatch, new StringBuilder("(").append(stringToMatch).append(")").toString()) : new StringBuilder(String
                            .valueOf(sentence.text())).append(" - (").append(matchingExtractedStep).append(")").toString();
        }
    }

    private String matchingExtractedStep(String stringToMatch) {
        for (Iterator it = extractedSteps.iterator(); it.hasNext();) {
            ListItem listItem = (ListItem) it.next();
            if (listItem.text().contains(stringToMatch)) return listItem.workflowStep();
        }
        return "";
    }

    public MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language) {
        return new MethodSignatureWithParamCount(toMethodNameIn(language), parameters().size());
    }

    @Override
    public MethodSignature toMethodSignature(Language language) {
        return null; // Extracted list item will not have a method signature
    }

    public List<String> parametersAsString() {
        return sentence.collectText(Parameter.class);
    }

    public String workflowStep() {
        return sentence().text();
    }

    public int visualLineCount() {
        return currentStepState.lineCount();
    }

    public String textAt(int relativeVisualLineNumber) {
        if (isAtExtractedConceptLine(relativeVisualLineNumber)) return sentence.text();
        return currentStepState.textAt(extractedStepLine(relativeVisualLineNumber));
    }

    private int extractedStepLine(int relativeVisualLineNumber) {
        return relativeVisualLineNumber - 2;
    }

    private boolean isAtExtractedConceptLine(int relativeVisualLineNumber) {
        if (relativeVisualLineNumber == 1) return true;
        return false;
    }

    public int visualLineAtVisualOffset(int offset) {
        if (sentence.length() >= offset) return 0;
        return currentStepState.visualLineAtVisualOffset(offset);
    }

    public void traverseLineAt(int relativeVisualLineNumber, int offsetAtLine, ElementProcessor processor) {
        if (relativeVisualLineNumber == 0) {
            processor.extractedConcept(offsetAtLine, this);
            sentence.traverse(offsetAtLine, processor);
        } else {
            ListItem extractedStepAtVisualLine = extractedStepAtVisualLineOffset(relativeVisualLineNumber);
            extractedStepAtVisualLine.traverseAsExtractedStep(offsetAtLine, processor);
        }
    }

    public int visualOffsetAtVisualLine(int lineNumber) {
        return currentStepState.visualOffsetAtVisualLine(lineNumber);
    }

    public int extractedSteplength() {
        return sentence.length();
    }

    public void collapse() {
        currentStepState = COLLAPSED;
    }

    public int lineCount() {
        return currentStepState.lineCount();
    }

    /**
     * Each step is traversed with its 0-based position, not offsetAtLine, as the offset argument.
     */
    public void traverseExtractedSteps(int offsetAtLine, ElementProcessor processor) {
        int counter = 0;
        for (ListItem step : extractedSteps) {
            step.traverse(counter++, processor);
        }
    }

    /**
     * The processor is told this is a concept nested inside another concept, and only the header
     * sentence is visited.
     */
    public void traverseAsExtractedStep(int offsetAtLine, ElementProcessor processor) {
        processor.nestedExtractConcept(offsetAtLine, this);
        sentence.traverse(offsetAtLine, processor);
    }

    /**
     * Appends to the current fixtures rather than replacing them. The list does not drop
     * duplicates.
     */
    public void setFixtures(Set<Fixture> fixturesToImport) {
        for (Iterator iterator = fixturesToImport.iterator(); iterator.hasNext();) {
            Fixture fixture = (Fixture) iterator.next();
            addFixture(fixture);
        }
    }

    /**
     * In this state the concept shows as one line: no step text, and no step lines to look up or
     * offset into.
     */
    protected final ExtractedStepState COLLAPSED = new ExtractedStepState() {
        public String text(String lineSeparator, TextProvider textProvider) {
            return "";
        }

        public ListItem stepAtLine(int visualLine) {
            throw new RuntimeException("Invalid expansion of extracted concept");
        }

        public int lineCount() {
            return 1;
        }

        public String textAt(int i) {
            throw new UnsupportedOperationException("Should not be able to obtain the text of a collapsed extracted concept");
        }

        public int visualLineAtVisualOffset(int offset) {
            return 0;
        }

        public int visualOffsetAtVisualLine(int lineNumber) {
            return 0;
        }
    };
    private ExtractedStepState EXPANDED = new ExtractedStepState() {
        public String text(String lineSeparator, TextProvider textProvider) {
            StringBuilder text = new StringBuilder();
            for (ListItem line : extractedSteps) {
                text.append(lineSeparator).append(textProvider.itemText(line));
            }
            return text.toString();
        }

        public ListItem stepAtLine(int visualLine) {
            // A line beyond the step count throws. Line k returns step k - 1.
            if (extractedSteps.size() >= visualLine) {
                return extractedSteps.get(visualLine - 1);
            } else {
                throw new RuntimeException("Invalid expansion of extracted concept");
            }
        }

        public int lineCount() {
            return extractedSteps.size() + 1;
        }

        public String textAt(int stepIndex) {
            return extractedSteps.get(stepIndex).text();
        }

        public int visualLineAtVisualOffset(int offset) {
            offset -= (sentence.length() + lineSeparator.length());
            int lineCount = 1;
            for (ListItem line : extractedSteps) {
                if (line.length() >= offset) return lineCount;
                lineCount++;
                offset -= line.length() + lineSeparator.length();
            }
            return lineCount;
        }

        public int visualOffsetAtVisualLine(int lineNumber) {
            int visualOffset = 0;
            if (lineNumber > 0) {
                visualOffset += sentence.length() + lineSeparator.length();
                for (int i = 1; i < lineNumber; i++) {
                    visualOffset += extractedSteps.get(i - 1).length() + lineSeparator.length();
                }
                return visualOffset;
            } else {
                return visualOffset;
            }
        }
    };

    public void addFixture(Fixture fixture) {
        fixtures.add(fixture);
    }

    public List<Fixture> fixtures() {
        return fixtures;
    }

    public void collectFixture(Set<Fixture> fixtureSet, Fixtures fixtures, RuntimeLanguage runtime) {
        // No implementation
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses the same fields as equals: sentence, steps and fixtures, not the state.
        result = prime * result
                + ((sentence == null) ? 0 : sentence.hashCode());
        result = prime * result + ((extractedSteps == null) ? 0 : extractedSteps.hashCode());
        result = prime * result + ((fixtures == null) ? 0 : fixtures.hashCode());
        return result;
    }

    /**
     * Collapse state, separator, lookups and cacheId are ignored, so an expanded and a collapsed
     * copy of the same concept compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final ExtractedListItem other = (ExtractedListItem) obj;
        if (sentence == null) {
            if (other.sentence != null) return false;
        } else if (!sentence.equals(other.sentence)) return false;
        if (extractedSteps == null) {
            if (other.extractedSteps != null) return false;
        } else if (!extractedSteps.equals(other.extractedSteps))
            return false;
        if (fixtures == null) {
            if (other.fixtures != null) return false;
        } else if (!fixtures.equals(other.fixtures)) return false;
        return true;
    }

    /**
     * If the quotes are unbalanced, only the text before the first quote is checked. The text is
     * parsed as a simple step and judged by the language with no callback.
     */
    public boolean isValid(String newTextAtLine, Language language) {
        String textToCheck = newTextAtLine;
        if (!com.thoughtworks.twist.core.utils.StringUtils.hasMatchedQuotes(newTextAtLine)) textToCheck = com.thoughtworks.twist.core.utils.StringUtils.textTillFirstQuote(newTextAtLine);
        return language.isValidText(new SimpleListItemParser().parseSimpleListItem(textToCheck), LanguageValidationCallback.NONE);
    }

    /**
     * Matches when the header contains the item's sentence or when any plain step contains the
     * item. Nested concepts among the steps are not searched.
     */
    public boolean contains(ListItem currentListItem, Language language) {
        if (extractedConceptContains(currentListItem, language)) return true;
        for (Iterator iter = extractedSteps.iterator(); iter.hasNext();) {
            ListItem listItem = (ListItem) iter.next();
            if (listItem instanceof SimpleListItem) {
                if (listItem.contains(currentListItem, language)) return true;
            }
        }
        return false;
    }

    private boolean extractedConceptContains(ListItem currentListItem, Language language) {
        return sentence().contains(currentListItem.sentence());
    }

    /**
     * The header is followed by an unordered list with one entry per step's workflow text, taken
     * whatever the collapse state.
     */
    public String formatAsHtml() {
        StringBuilder builder = new StringBuilder(sentence.text());
        builder.append("<ul>");
        for (ListItem line : extractedSteps) {
            builder.append("<li>").append(line.workflowStep()).append("</li>");
        }
        builder.append("</ul>");
        return builder.toString();
    }

    public void expand() {
        currentStepState = EXPANDED;
    }

    public List<ListItem> extractedSteps() {
        return extractedSteps;
    }

    /**
     * Builds a new item parsed against the given lookup, in which any static value that lookup has
     * a key for becomes dynamic. State and separator are copied. The steps and fixtures lists are
     * handed over as the same objects.
     */
    public ListItem recreateWithDynamicParameters(ParameterLookup newWrapperLookup) {
        ExtractedListItem extractedListItem = new ExtractedListItem(sentence.text(), newWrapperLookup);
        extractedListItem.swapAllStaticParameterInLookup(newWrapperLookup);

        extractedListItem.currentStepState = currentStepState;
        extractedListItem.extractedSteps = extractedSteps;
        extractedListItem.fixtures = fixtures;
        extractedListItem.lineSeparator = lineSeparator;
        return extractedListItem;
    }

    /**
     * A null key means the lookup has no name for that value, so the parameter stays static.
     */
    private void swapAllStaticParameterInLookup(ParameterLookup newWrapperLookup) {
        for (StaticParameter parameter : sentence.collect(StaticParameter.class)) {
            String paramName = newWrapperLookup.keyFor(parameter.visibleText());
            if (paramName != null) swapWithDynamicParameter(parameter.visibleText(), paramName);
        }
    }

    public ParameterLookup parameterLookup() {
        return stepsLookup;
    }

    public List<DynamicParameter> dynamicParameters() {
        return sentence.collect(DynamicParameter.class);
    }

    public void swapWithDynamicParameter(int paramPosition, String paramName) {
        sentence.replaceStaticWithDynamicParameter(paramPosition, paramName, conceptLookup);
    }

    public void swapWithDynamicParameter(String staticParam, String dynamicParam) {
        sentence.replaceStaticWithDynamicParameter(staticParam, dynamicParam, conceptLookup);
    }

    public void swapBackWithStaticParameters(String paramName, String defaultRowValue) {
        sentence.replaceDynamicWithStaticParameters(paramName, defaultRowValue);
    }

    /**
     * Parameters are replaced by position: the i-th given parameter's visible text goes into slot
     * i.
     */
    public void swapWithStaticParametersFrom(List<Parameter> parameters) {
        int i = 0;
        for (Parameter parameter : parameters) {
            sentence.replaceWithStaticParameterAt(i++, parameter.visibleText());
        }
    }

    public String reuseText() {
        return new StringBuilder(DOLLAR_MARK_UP).append(text()).toString();
    }

    public void renameDynamicParameter(String dynamicParameter, String newName) {
        sentence.renameDynamicParameter(dynamicParameter, newName, conceptLookup);
    }

    /**
     * First compares method name and parameter count with the item. If they differ, it checks each
     * plain step; nested concepts are not checked.
     */
    public boolean sameAs(ListItem currentListItem, Language language) {
        return (matchesExtractedListItem(currentListItem, language) ? true : foundMatchingListItem(currentListItem, language));
    }

    private boolean foundMatchingListItem(ListItem currentListItem, Language language) {
        for (Iterator iter = extractedSteps.iterator(); iter.hasNext();) {
            ListItem listItem = (ListItem) iter.next();
            if (listItem instanceof SimpleListItem) {
                if (listItem.sameAs(currentListItem, language)) return true;
            }
        }

        return false;
    }

    private boolean matchesExtractedListItem(ListItem currentListItem, Language language) {
        return toMethodSignatureWithParamCount(language).equals(currentListItem.toMethodSignatureWithParamCount(language));
    }

    /**
     * The new item keeps conceptLookup and copies state, fixtures list and separator. Static
     * values in the new header that match this header's dynamic-parameter values become dynamic
     * again. Steps are re-added through addLine, so each is recreated against the new item's steps
     * lookup.
     */
    public ExtractedListItem renameConcept(String newConcept) {
        ExtractedListItem renamedExtractedListItem = new ExtractedListItem(newConcept, conceptLookup);
        renamedExtractedListItem.swapAllStaticParameter(conceptLookup, sentence.collectText(DynamicParameter.class));
        renamedExtractedListItem.currentStepState = currentStepState;
        addAllSteps(renamedExtractedListItem);
        renamedExtractedListItem.fixtures = fixtures;
        renamedExtractedListItem.lineSeparator = lineSeparator;
        return renamedExtractedListItem;
    }

    private void addAllSteps(ExtractedListItem renamedExtractedListItem) {
        for (ListItem listItem : extractedSteps) {
            renamedExtractedListItem.addLine(listItem);
        }
    }

    /**
     * Only the words of the header are kept, joined by single spaces.
     */
    public String stripParameters() {
        return StringUtils.join(sentence.collectText(Word.class), " ");
    }

    /**
     * Positions are 0-based. A position outside the parameter list throws.
     */
    public String parameterAt(int parameterPosition) {
        return parameters().get(parameterPosition).visibleText();
    }

    public void findUsage(LineAction lineAction, RuntimeLanguage runtime, int columnNumberAt, Fixtures fixtures) {
        lineAction.forConcept(this);
    }

    public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
        traverse(visualOffset.startOfLine(), new AutoCompleteListItemProcessor(visualOffset, fixtures, language, contentAssistMatch, action));
    }

    public boolean isWithinParameter(int actualOffset) {
        return sentence.isWithinParameter(actualOffset);
    }

    public int getCacheId() {
        return cacheId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    /**
     * The concept line's markup, starting at the given offset, is replaced by the raw step markup.
     * That markup starts with a separator for every step.
     */
    public void inline(DocumentModifier modifier, ActualOffset startOfConcept) {
        modifier.modify(startOfConcept.offset(), startOfConcept.lineMarkupTextLength(), rawExpandedText());
    }

    /**
     * Each step's parameters are remapped to this concept's dynamic parameters. The step markups
     * are then joined by separators, and the final separator is cut off the end.
     */
    public String expandedText() {
        List<DynamicParameter> parametersInConcept = dynamicParameters();
        StringBuilder text = new StringBuilder();

        for (ListItem listItem : extractedSteps) {
            ListItem replacedItem = listItem.substituteParameters(parametersInConcept, parameterLookup());
            text.append(replacedItem.markupText()).append(lineSeparator);
        }

        String textToInline = text.toString();

        return textToInline.substring(0, textToInline.length() - lineSeparator.length());
    }

    /**
     * Works on a recreated copy. Each of its dynamic parameters that matches one of the concept's
     * parameters by visible text is renamed to that parameter's name. All others revert to static
     * values.
     */
    @Override
    public ListItem substituteParameters(List<DynamicParameter> parametersInConcept,
            ParameterLookup lookup) {
        ListItem item = recreateWithDynamicParameters(lookup);
        List<DynamicParameter> dynamicParametersInStep = item.dynamicParameters();

        for (DynamicParameter parameterInStep : dynamicParametersInStep) {
            handleDynamicParamsInConcept(parametersInConcept, parameterInStep,
                    item);
        }

        return item;
    }

    /**
     * The first concept parameter with equal visible text wins, and its name replaces the step's.
     * With no match, the step's dynamic parameter is turned back into its visible text.
     */
    private void handleDynamicParamsInConcept(List<DynamicParameter> parametersInConcept,
        DynamicParameter parameterInStep, ListItem item) {
        for (DynamicParameter parameter : parametersInConcept) {
            if (StringUtils.equals(parameter.visibleText(), parameterInStep.visibleText())) {
                item.swapWithDynamicParameter(
                        parameterInStep.value(),
                        parameter.paramName());
                return;
            }
        }
        item.swapBackWithStaticParameters(
                parameterInStep.paramName(),
                parameterInStep.visibleText());
    }

    /**
     * Always goes through EXPANDED with markup text, so file output and inlining include the steps
     * even while the concept is collapsed.
     */
    private String rawExpandedText() {
        return EXPANDED.text(lineSeparator, AbstractElement.MARKUP_TEXT);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ExtractedListItem = ").append(sentence).toString();
    }

    public boolean strictlyContains(ListItem currentListItem, Language language) {
        return extractedConceptContains(currentListItem, language);
    }

    public void showSmartAssistOptions(VisualOffset visualOffset,Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
    }

    /**
     * Only fragments of the same runtime class as the argument are compared, each by equals.
     */
    @Override
    public boolean containsFragment(Fragment fragment) {
        List<? extends Fragment> fragments = sentence().collect(fragment.getClass());
        for (Fragment listItemFragment : fragments) {
            if (listItemFragment.equals(fragment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean cantExecute() {
        return false;
    }
}
