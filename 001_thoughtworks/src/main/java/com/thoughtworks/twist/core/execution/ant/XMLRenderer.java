/*
 * Builds a DOM tree for a scenario from parser callbacks, under a single root "div" with class
 * "scenario", and returns it as an XML string from xml(). Each rendering callback appends an
 * element to the root through appendNode, which stamps it with the current value of a running
 * lineNumber counter. Most callbacks advance that counter, including some that render nothing, so
 * the order of increment and append decides each element's "line" value. Tables go into a wrapper
 * div: the header row advances the counter, and every data row advances it and records its number
 * as an extra attribute on the wrapper.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.elements.TableRow;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLRenderer implements ElementProcessor {

    /**
     * Created once in the constructor; every element is made from this document, including
     * detached ones built by element().
     */
    private Document document;
    private Element rootNode;
    /**
     * Shared by all callbacks; comment, tagElement and preconditions advance it without output, so
     * later elements keep their positional numbers.
     */
    private int lineNumber = 0;
    /**
     * The wrapper div of the most recent table; addTableRow writes attributes onto it, so table()
     * must set it before constructTable runs.
     */
    private Element tableContainer;

    private static final String SCENARIO_STYLE = "scenario";
    private static final String ROOT = "div";

    /**
     * The checked ParserConfigurationException is rethrown unchecked, so a constructed renderer
     * always has its root attached to the document.
     */
    public XMLRenderer() {
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder newDocumentBuilder;
            newDocumentBuilder = builderFactory.newDocumentBuilder();
            document = newDocumentBuilder.newDocument();
            rootNode = document.createElement(ROOT);
            rootNode.setAttribute("class", SCENARIO_STYLE);
            document.appendChild(rootNode);
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    public void comment(int absoluteLineNumber, Comment comment) {
        lineNumber++;
    }

    public void tagElement(int offsetAtLine, TagElement tagElement) {
        lineNumber++;
    }

    public void preconditions(int absoluteLineNumber, PreconditionElement preconditionElement) {
        lineNumber++;
    }

    /**
     * Attribute, list, parameter, whitespace and word callbacks neither render nor move the
     * counter.
     */
    public void startAttribute(int offset, Attribute start) {
    }

    public void endAttribute(int offset, Attribute stop) {
    }

    public void list(int absoluteLineNumber, List list) {
    }

    /**
     * Stamps the current count before incrementing, so the first item of a fresh renderer gets
     * line="0".
     */
    public void listItem(int offset, ListItem item) {
        appendNode("li", item.text());
        lineNumber++;
    }

    public void parameter(int offset, Parameter parameter) {
    }

    /**
     * Only the wrapper div is stamped with a line; the inner table element is appended without
     * one.
     */
    public void table(int offset, Table table) {
        tableContainer = appendNode("div", "");
        tableContainer.setAttribute("class", "table");
        Element tableElement = element("table", "");
        tableContainer.appendChild(tableElement);
        constructTable(table, tableElement);
    }

    public void whitespace(int offset, Whitespace whitespace) {
    }

    public void word(int offset, Word word) {
    }

    /**
     * Uses the same stamp-then-increment order as listItem.
     */
    public void workflowTitle(int offset, WorkflowTitle title) {
        appendNode("h1", title.markupText());
        lineNumber++;
    }

    /**
     * Serializes rootNode rather than the whole document, with no XML declaration, and wraps any
     * transformer exception as a RuntimeException; each call reflects the tree as it is at that
     * moment.
     */
    public String xml() {
        StringWriter resultWriter = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(rootNode), new StreamResult(resultWriter));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StringBuffer buffer = resultWriter.getBuffer();
        return buffer.toString();
    }

    /**
     * Returns an element that is neither attached nor stamped; callers must append it themselves.
     */
    private Element element(String tagName, String text) {
        Element element = document.createElement(tagName);
        element.setTextContent(text);
        return element;
    }

    /**
     * The header row always comes first, then the data rows in the order getRows returns them.
     */
    private void constructTable(Table table, Node tableRoot) {
        addHeaderRow(table, tableRoot);
        for (TableRow row : table.getRows()) {
            addTableRow(row, tableRoot);
        }
    }

    /**
     * Increments before recording, so a table reached at count 3 gives the header 4 and two data
     * rows line5="5" and line6="6" on the wrapper. Cells are read by index up to cells().size().
     */
    private void addTableRow(TableRow row, Node parent) {
        lineNumber++;
        tableContainer.setAttribute("line" + lineNumber, "" + lineNumber);
        Node rowElement = parent.appendChild(element("tr", ""));
        for (int i = 0; i < row.cells().size(); i++) {
            addTableCell(row.getTextAt(i), rowElement, "td");
        }
    }

    /**
     * Advances the counter but records no attribute for the header; its cells become "th"
     * elements.
     */
    private void addHeaderRow(Table table, Node parent) {
        lineNumber++;
        Node headerElement = parent.appendChild(element("tr", ""));
        java.util.List<String> headers = table.header();
        for (String column : headers) {
            addTableCell(column, headerElement, "th");
        }
    }

    private void addTableCell(String column, Node parent, String cellType) {
        parent.appendChild(element(cellType, column));
    }

    /**
     * The line value is whatever the counter holds at this call; callers choose whether to
     * increment before or after.
     */
    private Element appendNode(String tagName, String text) {
        Element element = document.createElement(tagName);
        element.setTextContent(text);
        element.setAttribute("line", "" + lineNumber);
        rootNode.appendChild(element);
        return element;
    }


    /**
     * Unlike workflowTitle, increments first: at count 2 the heading gets line="3".
     */
    public void headerLine(int offset, Heading heading) {
        lineNumber++;
        appendNode("h1", heading.headingText());
    }


    public void startScenario(Scenario scenario) {
    }

    /**
     * Appends a "ul" holding the item's text directly, then advances the counter.
     */
    public void extractedConcept(int offsetAtLine, ExtractedListItem item) {
        appendNode("ul", item.text());
        lineNumber++;
    }

    /**
     * Neither this nor nestedExtractConcept advances the counter, so consecutive calls share one
     * line value.
     */
    public void listItemExtracted(int offsetAtLine, ListItem listItem) {
        appendNode("li", listItem.text());
    }

    public void nestedExtractConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
        appendNode("li", extractedListItem.text());
    }
}
