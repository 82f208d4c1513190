/*
 * Renders a parsed scenario as XHTML by taking element callbacks and appending divs, lists and
 * tables to one page-content div, which the constructor attaches to the document body.
 * startScenario must run first, because the title, line numbers and comment ids all read the
 * stored scenario. list must come before listItem, extractedConcept and workflowTitle, since those
 * write into the ul and h3 that list creates. Each line's status class, user comment and error
 * text come from the TestRun, looked up by the actual line number converted from the visual
 * offset. Extracted concepts expand recursively through a nested processor that styles every
 * sub-step from an ErrorInfo.
 */
package com.thoughtworks.twist.core.export;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.ScenarioUtils;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.elements.TableRow;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ScenarioDataStoreMap;
import com.thoughtworks.twist.core.execution.TwistDataStore;
import com.thoughtworks.twist.core.execution.report.TableData;
import com.thoughtworks.twist.core.execution.report.TestRun;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.fragments.TableCell;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.lang.reflect.Array;
import java.util.Map;

import org.apache.ecs.XhtmlDocument;
import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.h1;
import org.apache.ecs.xhtml.h2;
import org.apache.ecs.xhtml.h3;
import org.apache.ecs.xhtml.li;
import org.apache.ecs.xhtml.p;
import org.apache.ecs.xhtml.span;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.th;
import org.apache.ecs.xhtml.tr;
import org.apache.ecs.xhtml.ul;

/**
 * Stateful and single-use per page: the list containers, table counter and last-element memory all
 * carry over between callbacks.
 */
public class ScenarioHtmlProcessor implements ElementProcessor {

    /**
     * Non-breaking space keeps empty table cells from collapsing and separates a cell's text from
     * its comment link.
     */
    private static final String SPACE = "&nbsp;";
    private static final String BULLET_TEXT = "&bull;&nbsp;";

    /**
     * These run on comment text that is already escaped. The reluctant groups make "*a* then *b*"
     * give two bold spans rather than one stretching across " then ".
     */
    private static final String SCENARIO_BOLD_MARKUP_PATTERN = "\\*(.*?)\\*";
    private static final String SCENARIO_ITALIC_MARKUP_PATTERN = "_(.*?)_";

    /**
     * $1 inserts the text captured between the markers.
     */
    private static final String HTML_ITALIC_MARKUP = "<span class='note'>$1</span>";
    private static final String HTML_BOLD_MARKUP = "<span class='bolder'>$1</span>";

    /**
     * Only the most recent element is remembered, so a repeat of an earlier, non-adjacent element
     * is rendered again.
     */
    private Element lastProcessedElement;

    private div pageContent;
    /**
     * Replaced by each list() call, so items and titles always land in the most recently opened
     * list.
     */
    private div listDiv;
    private ul listItems;
    private h3 workflowTitle;
    private Scenario scenario;
    /**
     * Zero-based count of tables already rendered; passed to tableDataFor so cells of different
     * tables get their own results, and incremented after each table.
     */
    private int tableIndex;
    private final TestRun testRun;

    /**
     * The document receives the div up front; every other method only appends to pageContent.
     */
    public ScenarioHtmlProcessor(XhtmlDocument htmlDocument, TestRun testResult) {
        this.testRun = testResult;
        pageContent = new div();
        pageContent.setCodeSet("UTF-8");
        htmlDocument.appendBody(pageContent.setID("page-content"));
    }

    /**
     * The title text comes from the scenario's file path, and the same readable name prefixes
     * every comment and link id built later.
     */
    public void startScenario(Scenario scenario) {
        this.scenario = scenario;
        org.apache.ecs.xhtml.div container = new org.apache.ecs.xhtml.div();
        container.setID("listid");

        org.apache.ecs.xhtml.div scenarioNameDiv = new org.apache.ecs.xhtml.div(readableScenarioName());
        scenarioNameDiv.setClass("title");

        container.addElement(scenarioNameDiv).addElement(new br());
        pageContent.addElement(container);
    }

    public div content() {
        return pageContent;
    }

    /**
     * A comment delivered twice in a row is rendered only once.
     */
    public void comment(int absoluteLineNumber, Comment comment) {
        if (alreadyProcessed(comment))
            return;
        div commentDiv = new div();
        commentDiv.setClass("comment");
        convertCommentLinesIntoParagraphs(commentDiv, comment.elementMarkupText());
        pageContent.addElement(commentDiv);
    }

    public void endAttribute(int offset, Attribute stop) {
    }

    public void headerLine(int offset, Heading heading) {
    }

    /**
     * Builds fresh containers, so a second list starts empty with its own title.
     */
    public void list(int absoluteLineNumber, List list) {
        if (alreadyProcessed(list))
            return;
        listDiv = new div();
        workflowTitle = new h3();
        listItems = new ul();
        listDiv.addElement(workflowTitle);
        listDiv.addElement(listItems);
        pageContent.addElement(listDiv.setClass("list"));
    }

    /**
     * The offset is turned into an actual line number, which keys both the comment lookup and the
     * status class. The trailing space keeps the text apart from a following "show comments" link.
     */
    public void listItem(int offset, ListItem item) {
        int lineNo = actualLineNumber(offset);
        String itemText = StringUtils.escapeHtml(item.text());
        li listItem = new li(itemText + " ");
        if (testRun.hasComment(lineNo)) {
            listItem.addElement(commentLink(lineNo));
            listItem.addElement(commentDiv(lineNo));
        }
        listItems.addElement(listItem.setClass(testRun.status(lineNo, item)));
    }

    /**
     * Hidden at first; the matching link shows it by passing this id to the page's toggle
     * function.
     */
    private org.apache.ecs.xhtml.div commentDiv(int lineNo) {
        org.apache.ecs.xhtml.div commentDiv = new org.apache.ecs.xhtml.div(comment(lineNo));
        commentDiv.setClass("usercomment");
        commentDiv.setStyle("display:none;");
        commentDiv.setID(commentDivIdAt(lineNo));
        return commentDiv;
    }

    private String comment(int lineNo) {
        return replaceLineBreaksWithBrs(StringUtils.escapeHtml(testRun.commentAt(lineNo)));
    }

    /**
     * Splits on \n, \r\n or \r and joins with <br/>, so "a\r\nb" becomes "a<br/>b". Callers escape
     * first, so the inserted tags stay markup.
     */
    private String replaceLineBreaksWithBrs(String commentAt) {
        return StringUtils.join(commentAt.split("\n|\r\n|\r"), "<br/>");
    }

    private String commentDivIdAt(int lineNo) {
        return readableScenarioName() + "_comment_" + lineNo;
    }

    private String readableScenarioName() {
        return ScenarioUtils.asScenarioName(scenario.getFilePath());
    }

    private org.apache.ecs.xhtml.a commentLink(int lineNo) {
        org.apache.ecs.xhtml.a link = new org.apache.ecs.xhtml.a().setHref("#");
        link.setTagText("show comments");
        link.setClass("usercomment-link");
        // Returning false stops the "#" href from navigating after the toggle runs.
        link.setOnClick("toggle(\"" + commentDivIdAt(lineNo) + "\", \"" + commentLinkIdAt(lineNo) + "\"); return false;");
        link.setID(commentLinkIdAt(lineNo));
        return link;
    }

    private String commentLinkIdAt(int lineNo) {
        return readableScenarioName() + "_href_" + lineNo;
    }

    /**
     * Two steps: the offset becomes a visual line, and the visual line becomes the line number the
     * TestRun uses.
     */
    private int actualLineNumber(int offset) {
        return scenario.toActualLineNumber(scenario.visualLineAtVisualOffset(offset));
    }

    public void parameter(int offset, Parameter parameter) {
    }

    /**
     * Each precondition becomes a bulleted item inside a box headed "Context:". Unlike comment and
     * list, repeats are not filtered.
     */
    public void preconditions(int absoluteLineNumber, PreconditionElement preconditionElement) {
        ul items = new ul();
        for (Precondition precondition : preconditionElement.fragments()) {
            items.addElement(new li(BULLET_TEXT + StringUtils.escapeHtml(precondition.visibleText())));
        }
        div box = new div();
        boxContent(box, new h2("Context: "), items);
        pageContent.addElement(box.setClass("preconditions"));
    }

    public void startAttribute(int offset, Attribute start) {
    }

    public void table(int visualOffset, Table tbl) {
        int actualLineAtTableStart = actualLineNumber(visualOffset);
        actualLineAtTableStart++;
        java.util.List<String> headers = tbl.header();
        table tableElement = new table();
        addTableHeaders(headers, tableElement);
        java.util.List<TableRow> rows = tbl.getRows();
        for (int row = 0; row < rows.size(); row++) {
            addTableRow(actualLineAtTableStart + row, tableElement, rows.get(row), row);
        }
        pageContent.addElement(new div().addElement(tableElement).setClass("table"));
        // Increments only after all rows are looked up, so every cell of this table uses the same
        // index.
        tableIndex++;
    }

    /**
     * Reads the scenario's store from the shared singleton map by the scenario's unique
     * identifier. Nothing is added when there is no store or it is empty. Otherwise a boxed
     * heading and a key/value table follow the content already on the page.
     */
    public void addDataStoreDetails(ScenarioExecutionInfo scenarioExecutionInfo) {
        ScenarioDataStoreMap scenarioDataStoreMap = ScenarioDataStoreMap.getInstance();
        TwistDataStore scenarioStore = scenarioDataStoreMap.getStoreForScenario(scenarioExecutionInfo.uniqueScenarioIdentifier());
        if (scenarioStore == null || scenarioStore.isEmpty())
            return;
        table storeHtmlTable = new table();

        tr head = new tr();
        head.addElement(new td("<strong>Key</strong>"));
        head.addElement(new td("<strong>Value</strong>"));
        storeHtmlTable.addElement(head);

        for (Map.Entry<Object, Object> entry : scenarioStore.entrySet()) {
            tr row = new tr();
            // Values are made readable before escaping, so array output and "N/A" are escaped like
            // any other text.
            td keyColumn = new td(StringUtils.escapeHtml(convertToHumanReadableFormat(entry.getKey())));
            td valueColumn = new td(StringUtils.escapeHtml(convertToHumanReadableFormat(entry.getValue())));
            row.addElement(keyColumn);
            row.addElement(valueColumn);
            storeHtmlTable.addElement(row);
        }

        div storeHeader = new div();
        storeHeader.addAttribute("class", "preconditions");
        boxContent(storeHeader, new h2("Scenario store"));

        pageContent.addElement(new br());
        pageContent.addElement(storeHeader);
        pageContent.addElement(storeHtmlTable);
    }

    /**
     * Null becomes "N/A", arrays are formatted element by element, and anything else uses
     * toString.
     */
    private String convertToHumanReadableFormat(Object value) {
        if (value == null)
            return "N/A";
        if (value.getClass().isArray())
            return convertArrayToReadableFormat(value);
        return value.toString();
    }

    /**
     * Recursive over nested arrays. A null element leaves an empty slot rather than "N/A", so {1,
     * null, {2, 3}} gives "[1, , [2, 3]]". Commas go between elements only.
     */
    private String convertArrayToReadableFormat(Object value) {
        String output = "[";
        int arrayLength = Array.getLength(value);
        for (int i = 0; i < arrayLength; i++) {
            Object element = Array.get(value, i);
            if (element != null) {
                if (element.getClass().isArray()) {
                    output += convertArrayToReadableFormat(element);
                } else {
                    output += element.toString();
                }
            }
            if (i + 1 < arrayLength) {
                output += ", ";
            }
        }
        output += "]";
        return output;
    }


    /**
     * The row joins the table before its cells are filled. Each cell's TableData supplies both the
     * style class (type) and any error message. Only the last cell of a row with a user comment
     * gets the link and hidden comment.
     */
    private void addTableRow(int actualLineNoAtRow, table tableElement, TableRow tableRow, int rowIndex) {
        tr rowElement = new tr();
        tableElement.addElement(rowElement);
        java.util.List<TableCell> cells = tableRow.cells();
        for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
            TableData data = testRun.tableDataFor(actualLineNoAtRow, tableIndex, rowIndex, cellIndex);
            String style = data.type();
            td cell = getHTMLForTableCell(cells.get(cellIndex), data, actualLineNoAtRow);
            rowElement.addElement(cell.setClass(style));
            if (isLastColumn(cellIndex, cells.size()) && testRun.hasComment(actualLineNoAtRow)) {
                cell.addElement(SPACE);
                cell.addElement(commentLink(actualLineNoAtRow));
                cell.addElement(commentDiv(actualLineNoAtRow));
            }
        }
    }

    /**
     * Empty escaped text becomes a non-breaking space. A message of 40 characters or more is shown
     * in full, then after a <br/> as its first 37 characters plus "..." (40 in all); shorter ones
     * appear once. Any non-empty message also gets a stack-trace link and hidden div. The message
     * must not be null, because length() is called on it.
     */
    private td getHTMLForTableCell(TableCell tableCell, TableData data, int actualLineNoAtRow) {
        String cellText = StringUtils.escapeHtml(tableCell.markupText());
        cellText = addSpaceIfCellValueIsNothing(cellText);
        String errorMessage = data.message();
        String truncatedErrorMessage = "";
        String finalErrorMessage = StringUtils.escapeHtml(errorMessage);
        if (errorMessage.length() >= 40) {
            truncatedErrorMessage = errorMessage.substring(0,(40-3)) + "...";
            finalErrorMessage = finalErrorMessage + "<br/>" + StringUtils.escapeHtml(truncatedErrorMessage);
        }
        td cell = new td(cellText + finalErrorMessage);
        if (!errorMessage.equals("")) {
            cell.addElement(stackTraceLink(actualLineNoAtRow, truncatedErrorMessage));
            cell.addElement(stackTraceDiv(actualLineNoAtRow, errorMessage));
        }
        return cell;
    }

    /**
     * Builds its div and link ids the same way as the comment ids, but its click handler calls
     * toggleStackTrace instead of toggle.
     */
    private org.apache.ecs.xhtml.a stackTraceLink(int lineNo, String truncatedErrorMessage) {
        org.apache.ecs.xhtml.a link = new org.apache.ecs.xhtml.a().setHref("#");
        link.setTagText("show stack trace");
        link.setClass("usercomment-link");
        link.setOnClick("toggleStackTrace(\"" + commentDivIdAt(lineNo) + "\", \"" + commentLinkIdAt(lineNo) + "\"); return false;");
        link.setID(commentLinkIdAt(lineNo));
        return link;
    }

    private org.apache.ecs.xhtml.div stackTraceDiv(int lineNo, String errorMessage) {
        org.apache.ecs.xhtml.div stackTraceDiv = new org.apache.ecs.xhtml.div(errorMessageAt(lineNo, errorMessage));
        stackTraceDiv.setClass("usercomment");
        stackTraceDiv.setStyle("display:none;");
        stackTraceDiv.setID(commentDivIdAt(lineNo));
        return stackTraceDiv;
    }

    private String errorMessageAt(int lineNo, String errorMessage) {
        return replaceLineBreaksWithBrs(StringUtils.escapeHtml(errorMessage));
    }

    /**
     * True only for the final index: with 3 cells, only index 2.
     */
    private boolean isLastColumn(int cellIndex, int size) {
        if (cellIndex == size - 1)
            return true;
        return false;
    }

    private String addSpaceIfCellValueIsNothing(String cellText) {
        return cellText.equals("") ? SPACE : cellText;
    }

    /**
     * One escaped th per header, in a row placed before any data rows.
     */
    private void addTableHeaders(java.util.List<String> headers, table tableElement) {
        tr headerRow = new tr();
        tableElement.addElement(headerRow);
        for (String string : headers) {
            headerRow.addElement(new th(StringUtils.escapeHtml(string)));
        }
    }

    /**
     * Each tag becomes a bulleted item inside a box headed "Tags:". Repeats are not filtered.
     */
    public void tagElement(int offsetAtLine, TagElement tagElement) {
        final java.util.List<Tag> tags = tagElement.fragments();
        ul items = new ul();
        for (Tag tag : tags) {
            items.addElement(new li(BULLET_TEXT + StringUtils.escapeHtml(tag.tagText())));
        }
        div box = new div();
        boxContent(box, new h2("Tags: "), items);
        pageContent.addElement(box.setClass("tags"));
    }

    /**
     * Puts the given elements in a box-content div between two ab-bg strips. The corner spans run
     * lvl1 to lvl4 above and lvl4 to lvl1 below, so the bottom mirrors the top.
     */
    private void boxContent(div parent, org.apache.ecs.Element... toBox) {
        parent.addElement(
                new div().addElement(new span().setClass("ab-corner lvl1"))
                        .addElement(new span().setClass("ab-corner lvl2"))
                        .addElement(new span().setClass("ab-corner lvl3"))
                        .addElement(new span().setClass("ab-corner lvl4"))
                        .setClass("ab-bg")
        );
        div div2 = new div();
        parent.addElement(div2.setClass("box-content"));
        for (org.apache.ecs.Element element : toBox) {
            div2.addElement(element);
        }
        parent.addElement(
                new div().addElement(new span().setClass("ab-corner lvl4"))
                        .addElement(new span().setClass("ab-corner lvl3"))
                        .addElement(new span().setClass("ab-corner lvl2"))
                        .addElement(new span().setClass("ab-corner lvl1"))
                        .setClass("ab-bg")
        );
    }

    public void whitespace(int offset, Whitespace whitespace) {
    }

    public void word(int offset, Word word) {
    }

    /**
     * Titles the most recently created list; it only works after list() has run.
     */
    public void workflowTitle(int offset, WorkflowTitle title) {
        workflowTitle.setTagText(StringUtils.escapeHtml(title.markupText()));
    }

    /**
     * Each line becomes its own element. A line starting with "h1." becomes an h1, and replace
     * drops every "h1." in it, not only the prefix. Other lines are escaped, get markup converted
     * and are trimmed, so "*Login* as _admin_" gives a bolder span, " as ", then a note span.
     * split drops trailing empty lines, but inner blank lines give empty paragraphs.
     */
    private void convertCommentLinesIntoParagraphs(div commentDiv, String commentText) {
        String[] commentLines = commentText.split("(\r\n|\r|\n)");
        for (String line : commentLines) {
            if (line.startsWith("h1.")) {
                commentDiv.addElement(new h1(StringUtils.escapeHtml(line.replace("h1.", ""))));
            } else {
                line = StringUtils.escapeHtml(line).replaceAll(SCENARIO_BOLD_MARKUP_PATTERN, HTML_BOLD_MARKUP).
                        replaceAll(SCENARIO_ITALIC_MARKUP_PATTERN, HTML_ITALIC_MARKUP);
                commentDiv.addElement(new p().setTagText(line.trim()));
            }
        }
    }

    /**
     * Compares by equals with the last element, then records this one, so only an immediate repeat
     * returns true.
     */
    private boolean alreadyProcessed(Element element) {
        if (lastProcessedElement != null) {
            if (lastProcessedElement.equals(element))
                return true;
        }
        lastProcessedElement = element;
        return false;
    }

    /**
     * Renders the concept line like an ordinary list item, then nests its extracted steps under
     * it. The steps start out "passed" when the line ran and "norun" otherwise; a failure record
     * or an unexecutable step can override that.
     */
    public void extractedConcept(int offset, ExtractedListItem item) {
        int lineNo = actualLineNumber(offset);
        String itemText = StringUtils.escapeHtml(item.text());
        li listItem = new li(itemText + " ");
        if (testRun.hasComment(lineNo)) {
            listItem.addElement(commentLink(lineNo));
            listItem.addElement(commentDiv(lineNo));
        }
        listItems.addElement(listItem.setClass(testRun.status(lineNo, item)));
        if (testRun.wasRun(lineNo))
            addSubSteps(offset, item, testRun.failureOrErrorAt(lineNo), listItem, "scenario_line_passed");
        else
            addSubSteps(offset, item, testRun.failureOrErrorAt(lineNo), listItem, "scenario_line_norun");
    }

    /**
     * A fresh processor walks the concept's steps and fills a new ul, which hangs under the
     * concept's li. The ul's own class is always norun; each step's li carries its real status.
     */
    private void addSubSteps(int offset, ExtractedListItem item, ErrorInfo failureInfo, li listItem, String initialValue) {
        ul extractedSteps = new ul();
        DefaultElementProcessor conceptProcessor = new ConceptHtmlProcessor(failureInfo, initialValue, extractedSteps);
        item.traverseExtractedSteps(offset, conceptProcessor);
        listItem.addElement(extractedSteps.setClass("scenario_line_norun"));
    }

    /**
     * Holds the failure info, default class and target list for one level of nesting; deeper
     * concepts get a new instance through addSubSteps.
     */
    private final class ConceptHtmlProcessor extends DefaultElementProcessor {
        private final ErrorInfo failureInfo;
        private final String initialValue;
        private final ul extractedSteps;

        private ConceptHtmlProcessor(ErrorInfo failureInfo, String initialValue, ul extractedSteps) {
            this.failureInfo = failureInfo;
            this.initialValue = initialValue;
            this.extractedSteps = extractedSteps;
        }

        public void listItem(int offset, ListItem item) {
            addListItem(failureInfo, initialValue, extractedSteps, offset, item);
        }

        /**
         * Steps take the inherited default class unless there is failure info or the step cannot
         * execute. Only then is the status worked out per line.
         */
        private li addListItem(ErrorInfo failureInfo, String initialValue, ul parentUL, int offset, ListItem item) {
            li listItem = new li(StringUtils.escapeHtml(item.text()));
            String styleClass = initialValue;
            if (failureInfo != null || item.cantExecute()) styleClass = statusAtLine(failureInfo, offset, item);
            parentUL.addElement(listItem.setClass(styleClass));
            return listItem;
        }

        /**
         * Checks in a fixed order: unexecutable gives comment, an error at the line gives error if
         * unhandled and failure otherwise, and an executed line gives passed. Anything else stays
         * norun. errorInfo is read only when the step can execute, so the caller's guard means it
         * is never null here.
         */
        private String statusAtLine(ErrorInfo errorInfo, int line, ListItem item) {
            String styleClass = "scenario_line_norun";
            if (item.cantExecute()) styleClass = "scenario_line_comment";
            else if (errorInfo.errorAt(line)) {
                if (errorInfo.getErrorAt(line).isUnhandledError()) styleClass = "scenario_line_error";
                else styleClass = "scenario_line_failure";
            } else if (errorInfo.hasExecuted(line)) styleClass = "scenario_line_passed";
            return styleClass;
        }

        /**
         * The failure info for the nested level is narrowed to the error recorded at this step.
         * With none, sub-steps fall back to the inherited default class unless they cannot
         * execute.
         */
        public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
            li addedListItem = addListItem(failureInfo, initialValue, extractedSteps, offsetAtLine, extractedListItem);
            ErrorInfo nestedFailureInfo = failureInfo != null && failureInfo.errorAt(offsetAtLine) ? failureInfo.getErrorAt(offsetAtLine) : null;
            addSubSteps(offsetAtLine, extractedListItem, nestedFailureInfo, addedListItem, initialValue);
        }
    }

    public void listItemExtracted(int offsetAtLine, ListItem listItem) {
    }

    public void nestedExtractConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
    }
}
