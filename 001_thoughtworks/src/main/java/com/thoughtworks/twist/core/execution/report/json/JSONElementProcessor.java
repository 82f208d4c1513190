/*
 * Builds the JSON model of one executed scenario by acting as an element visitor. Each callback
 * turns an element into a JSON element, using results looked up in the SimpleTestRun. The
 * scenario's overall status, error details and data store are set in the constructor, before any
 * callback. startScenario must come before any callback that maps offsets to lines. Steps go into
 * the workflow created by the latest list callback, so list must precede listItem and
 * extractedConcept. element returns the finished model.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.elements.TableRow;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ScenarioDataStoreMap;
import com.thoughtworks.twist.core.execution.TwistDataStore;
import com.thoughtworks.twist.core.execution.report.SimpleTestRun;
import com.thoughtworks.twist.core.execution.report.TableData;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.fragments.TableCell;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScreenshotInfo;
import com.thoughtworks.twist.messaging.event.TwistReportType;

import java.util.ArrayList;
import java.util.List;

public class JSONElementProcessor implements ElementProcessor {
    /**
     * Root of the model; tables, comments, workflows, tags and preconditions are all added to it.
     */
    private ScenarioJSONElement scenarioJSONElement;
    /**
     * The last list handled, kept only to skip a repeated list callback for the same element.
     */
    private Element lastProcessedElement;
    /**
     * Workflow created by the latest list callback; listItem and extractedConcept append to it. It
     * is null until list is first called.
     */
    private WorkflowJSONElement workflow;
    private final SimpleTestRun testRun;
    private Scenario scenario;
    /**
     * Count of tables handled so far. It is passed to tableDataFor so that cell results match the
     * right table.
     */
    private int tableIndex;

    public JSONElementProcessor() {
        // Defaults to a run built from ScenarioExecutionInfo.NONE.
        this(new SimpleTestRun(ScenarioExecutionInfo.NONE, 0L, 0));
    }

    public JSONElementProcessor(SimpleTestRun testRun) {
        this.testRun = testRun;
        scenarioJSONElement = new ScenarioJSONElement();
        // Passed wins outright; otherwise errored takes precedence over failed. If the run is
        // neither passed nor has errors or failures, no status is set, although error details are
        // still built.
        if (testRun.isPassed()) {
            scenarioJSONElement.setStatus(ExecutionStatus.passed, null);
        } else {
            ScenarioErrorDetailsJSONElement errorDetails = getErrorDetails();
            if (testRun.hasErrors()) {
                scenarioJSONElement.setStatus(ExecutionStatus.errored, errorDetails);
            } else if (testRun.hasFailures()) {
                scenarioJSONElement.setStatus(ExecutionStatus.failed, errorDetails);
            }
        }
        addDataStore();
    }

    private void addDataStore() {
        // The store is looked up by the scenario's unique identifier; when none exists, no data
        // store entry is added.
        TwistDataStore dataStore = ScenarioDataStoreMap.getInstance().getStoreForScenario(
                testRun.getScenarioExecutionInfo().uniqueScenarioIdentifier());
        if (dataStore != null) {
            scenarioJSONElement.addDataStore(new DataStoreJSONElement(dataStore));
        }
    }

    private ScenarioErrorDetailsJSONElement getErrorDetails() {
        ScenarioErrorDetailsJSONElement errorElement = new ScenarioErrorDetailsJSONElement();
        // Only screenshots registered for the HTML report type are included.
        for (ScreenshotInfo info : testRun.getScenarioExecutionInfo().getAllScreenshots(TwistReportType.HTML)) {
            errorElement.addScreenShot(new ScreenshotJSONElement(info.getThumbnailPath(), info.getFullPath()));
        }
        ArrayList<String[]> stackTraces = testRun.getStackTraces();
        for (String[] stackTrace : stackTraces) {
            StringBuilder builder = new StringBuilder();
            for (String line : stackTrace) {
                // A trace's lines are joined with the platform line separator, and trim then
                // strips the trailing separator; lines a and b give a, separator, b.
                builder.append(line).append(System.getProperty("line.separator"));
            }
            errorElement.addStackTrace(builder.toString().trim());
        }
        return errorElement;
    }

    /**
     * Word, parameter, whitespace and attribute callbacks add nothing to the scenario model.
     */
    public void word(int offset, Word word) {

    }

    public void parameter(int offset, Parameter parameter) {

    }

    public void whitespace(int offset, Whitespace whitespace) {

    }

    public void startAttribute(int offsetAtLine, Attribute start) {

    }

    public void endAttribute(int offsetAtLine, Attribute stop) {

    }

    /**
     * A step that cannot execute is not_executed whatever the results say. Otherwise an error
     * outranks a failure, a failure outranks a plain run, and a step never run is not_executed. A
     * comment recorded in the run for the same line is attached. The step is added to the current
     * workflow, so a list callback must have come first.
     */
    public void listItem(int offset, ListItem item) {
        int lineNumber = actualLineNumber(offset);
        StepJSONElement stepJSONElement;
        if (item.cantExecute()) {
            stepJSONElement = new StepJSONElement(item, ExecutionStatus.not_executed);
        } else if (testRun.hasError(lineNumber)) {
            stepJSONElement = new StepJSONElement(item, ExecutionStatus.errored);
        } else if (testRun.hasFailure(lineNumber)) {
            stepJSONElement = new StepJSONElement(item, ExecutionStatus.failed);
        } else if (testRun.wasRun(lineNumber)) {
            stepJSONElement = new StepJSONElement(item, ExecutionStatus.passed);
        } else {
            stepJSONElement = new StepJSONElement(item, ExecutionStatus.not_executed);
        }
        if (testRun.hasComment(lineNumber)) {
            stepJSONElement.setComment(testRun.commentAt(lineNumber));
        }
        workflow.addStep(stepJSONElement);
    }

    /**
     * Converts a visual offset to a line in the scenario source in two steps: the visual line at
     * that offset, then that line's actual number, which is the number the test run results are
     * looked up by.
     */
    private int actualLineNumber(int offset) {
        return scenario.toActualLineNumber(scenario.visualLineAtVisualOffset(offset));
    }

    public void workflowTitle(int offset, WorkflowTitle title) {

    }

    public void table(int visualOffset, Table table) {

        // Tables are added directly to the scenario, not to the current workflow.
        TableJSONElement tableJSON = new TableJSONElement(table.getTableName());
        tableJSON.addColumns(table.getHeader().getColumns());
        int lineNumberAtTableStart = actualLineNumber(visualOffset);
        lineNumberAtTableStart++;
        ArrayList<TableRowJSONElement> rowJSONList = new ArrayList<TableRowJSONElement>();
        List<TableRow> rows = table.getRows();
        addRows(tableJSON, lineNumberAtTableStart, rowJSONList, rows);
        scenarioJSONElement.addElement(tableJSON);
        // Incremented after the table is built, so the next table's cells are looked up under the
        // next index.
        tableIndex++;
    }

    /**
     * Builds one row element per table row, with cells in column order, then adds all rows to the
     * table at once.
     */
    private void addRows(TableJSONElement tableJSON, int lineNumberAtTableStart,
            ArrayList<TableRowJSONElement> rowJSONList, List<TableRow> rows) {
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            TableRowJSONElement currentRowJSON = new TableRowJSONElement();
            List<TableCell> cells = rows.get(rowIndex).cells();
            for (int colIndex = 0; colIndex < cells.size(); colIndex++) {
                addCellJSON(lineNumberAtTableStart, rowIndex, currentRowJSON, cells, colIndex);
            }
            rowJSONList.add(currentRowJSON);
        }
        tableJSON.addRows(rowJSONList);
    }

    private void addCellJSON(int lineNumberAtTableStart, int rowIndex, TableRowJSONElement currentRowJSON,
            List<TableCell> cells, int colIndex) {
        CellJSONElement cellJSONElement = new CellJSONElement(cells.get(colIndex));
        // Cell results are keyed by the row's line plus the table, row and column indexes. A cell
        // is marked failed only when that data carries error info; otherwise it stays passed.
        TableData tableData = testRun.tableDataFor(lineNumberAtTableStart + rowIndex, tableIndex, rowIndex, colIndex);
        if (tableData.errorInfo() != null) {
            cellJSONElement.addError(tableData);
        }
        currentRowJSON.addCell(cellJSONElement);
    }

    public void comment(int absoluteLineNumber, Comment comment) {
        // Each callback adds one comment entry, built from the comment's line at the given
        // absolute line number.
        Line commentLine = comment.lineAtLineNumber(absoluteLineNumber);
        scenarioJSONElement.addElement(new CommentJSONElement(commentLine));
    }

    public void list(int absoluteLineNumber, com.thoughtworks.twist.core.elements.List list) {
        // Only the first of consecutive callbacks for the same list creates a workflow, so that
        // list's steps are not split across duplicate workflows.
        if (alreadyProcessed(list)) {
            return;
        }
        workflow = new WorkflowJSONElement();
        // The workflow title is the text of the list's first line.
        workflow.setTitle(list.lineAt(0).text());
        scenarioJSONElement.addElement(workflow);
    }

    public void tagElement(int offsetAtLine, TagElement tagElement) {
        // Each tag in the element becomes its own tag entry on the scenario.
        for (Tag tag : tagElement.tags()) {
            scenarioJSONElement.addTag(new TagJSONElement(tag));
        }
    }

    public void preconditions(int absoluteLineNumber, PreconditionElement preconditionElement) {
        for (Precondition precondition: preconditionElement.fragments()) {
            scenarioJSONElement.addPrecondition(new PreconditionJSONElement(precondition));
        }
    }

    public void headerLine(int offset, Heading heading) {

    }

    public void startScenario(Scenario scenario) {
        // Stored for the offset-to-line conversion that later callbacks rely on.
        this.scenario = scenario;
        scenarioJSONElement.setName(scenario.getName());
        scenarioJSONElement.setExecutionTime(testRun.getExecTime());
    }

    public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
        // The concept's own status and comment come from the run at its line. Its child steps are
        // resolved by a nested processor from the failure or error info at that line, with the
        // concept's status as the fallback when there is none.
        int lineNo = actualLineNumber(offsetAtLine);
        ConceptJSONElement element = new ConceptJSONElement(extractedListItem, testRun.getStatus(lineNo));
        if (testRun.hasComment(lineNo)) {
            element.setComment(testRun.commentAt(lineNo));
        }
        ConceptJSONElementProcessor processor = new ConceptJSONElementProcessor(testRun.failureOrErrorAt(lineNo), testRun.getStatus(lineNo));
        // The traversal feeds the extracted steps to the processor, which collects them in order
        // before they are added to the concept.
        extractedListItem.traverseExtractedSteps(offsetAtLine, processor);
        element.addSteps(processor.getSteps());
        workflow.addStep(element);
    }

    public void listItemExtracted(int offsetAtLine, ListItem listItem) {
        // Nothing to do
    }

    public void nestedExtractConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
        // Nothing to do

    }

    public ScenarioJSONElement element() {
        return scenarioJSONElement;
    }

    /**
     * Compares only against the previous element using equals, then remembers the new one. An
     * interleaved different list resets it, so the sequence A, B, A handles A twice.
     */
    private boolean alreadyProcessed(Element element) {
        if (lastProcessedElement!=null && lastProcessedElement.equals(element)) {
            return true;
        }
        lastProcessedElement = element;
        return false;
    }

    /**
     * Resolves the statuses of the steps inside an extracted concept from that concept's error
     * info. It recurses for nested concepts, passing down the error info recorded at each nested
     * line.
     */
    private class ConceptJSONElementProcessor extends DefaultElementProcessor {

        private ArrayList<StepJSONElement> steps;
        private final ErrorInfo errorInfo;
        private final ExecutionStatus initialStatus;

        public ConceptJSONElementProcessor(ErrorInfo errorInfo, ExecutionStatus initialStatus) {
            this.errorInfo = errorInfo;
            this.initialStatus = initialStatus;
            steps = new ArrayList<StepJSONElement>();
        }

        @Override
        public void listItem(int offset, ListItem item) {
            if (item.cantExecute()) {
                // Non-executable items are not_executed regardless of any error info.
                steps.add(new StepJSONElement(item, ExecutionStatus.not_executed));
            } else {
                steps.add(new StepJSONElement(item, getStatus(offset)));
            }
        }

        @Override
        public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
            ConceptJSONElement element = new ConceptJSONElement(extractedListItem, getStatus(offsetAtLine));
            // A nested concept gets only the sub-error info at its line, or null; with null, all
            // of its steps take this line's status.
            ErrorInfo nestedFailureInfo = errorInfo == null || !errorInfo.errorAt(offsetAtLine) ? null : errorInfo.getErrorAt(offsetAtLine);
            ConceptJSONElementProcessor processor = new ConceptJSONElementProcessor(nestedFailureInfo, getStatus(offsetAtLine));
            extractedListItem.traverseExtractedSteps(offsetAtLine, processor);
            element.addSteps(processor.getSteps());
            steps.add(element);
        }

        /**
         * With no error info, every step takes the concept's status. Otherwise a line with an
         * error is errored if the error is unhandled and failed if not, an executed line without
         * an error is passed, and any other line is not_executed.
         */
        private ExecutionStatus getStatus(int lineNo) {
            if(errorInfo == null) {
                return initialStatus;
            }
            if(errorInfo.errorAt(lineNo)) {
                if (errorInfo.getErrorAt(lineNo).isUnhandledError()) {
                    return ExecutionStatus.errored;
                }
                return ExecutionStatus.failed;
            }
            if(errorInfo.hasExecuted(lineNo)) {
                return ExecutionStatus.passed;
            }
            return ExecutionStatus.not_executed;
        }

        private ArrayList<StepJSONElement> getSteps() {
            return steps;
        }
    }
}
