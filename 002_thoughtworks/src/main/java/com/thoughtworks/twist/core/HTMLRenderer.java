package com.thoughtworks.twist.core;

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

/**
 * Builds an HTML view of a scenario as a DOM tree. Each ElementProcessor callback it handles
 * appends nodes under one root div with class "scenario". A lineNumber counter is advanced by
 * several callbacks, including comment, tag and precondition callbacks that add no node. Appended
 * nodes are stamped with that counter so output can be tied to lines. State builds up across
 * calls, and html() serialises whatever has been appended so far.
 */
public class HTMLRenderer implements ElementProcessor {
	private static final String SCENARIO_STYLE = "scenario";
	private static final String ROOT = "div";
	private Document document;
	private Element rootNode;
	/**
	 * appendNode stamps the current value, so whether a callback increments before or after
	 * appending decides which number its node gets.
	 */
	private int lineNumber = 0;
	/**
	 * The wrapper div of the current table. table() must set it before rows are added, because
	 * addTableRow writes line attributes onto it.
	 */
	private Element tableContainer;

	public HTMLRenderer() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			document = documentBuilder.newDocument();
			rootNode = document.createElement(ROOT);
			rootNode.setAttribute("class", SCENARIO_STYLE);
			document.appendChild(rootNode);
		} catch (ParserConfigurationException e) {
			// Wraps the checked configuration error so the constructor can stay free of throws
			// clauses.
			throw new RuntimeException(e);
		}
	}

	public void comment(int actualOffsetAtActualLine, Comment comment) {
		lineNumber++;
	}

	public void tagElement(int actualOffsetAtActualLine, TagElement tagElement) {
		lineNumber++;
	}

	public void preconditions(int actualOffsetAtActualLine, PreconditionElement preconditionElement) {
		lineNumber++;
	}

	public void startAttribute(int offsetInLine, Attribute start) {
	}

	public void endAttribute(int offsetInLine, Attribute stop) {
	}

	public void list(int actualOffset, List list) {
	}

	public void listItem(int offsetInLine, ListItem item) {
		// The node is stamped before the increment, so an item seen when the count is 4 gets
		// line="4". headerLine increments first instead.
		appendNode("li", item.text());
		lineNumber++;
	}

	public void parameter(int offsetInLine, Parameter parameter) {
	}

	public void table(int actualOffset, Table table) {
		// The wrapper div is appended to the root and stamped with the current line. Header and
		// body rows go straight into the table element, with no tbody.
		tableContainer = appendNode("div", "");
		tableContainer.setAttribute("class", "table");
		Element tableElement = element("table", "");
		tableContainer.appendChild(tableElement);
		constructTable(table, tableElement);
	}

	public void whitespace(int offsetInLine, Whitespace whitespace) {
	}

	public void word(int offsetInLine, Word word) {
	}

	public void workflowTitle(int offsetInLine, WorkflowTitle title) {
		// Uses the title's markup text, not its plain text.
		appendNode("h1", title.markupText());
		lineNumber++;
	}

	public String html() {
		StringWriter stringWriter = new StringWriter();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// HTML output mode, not XML. Only the root div is serialised, not the whole Document.
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
			transformer.transform(new DOMSource(rootNode), new StreamResult(stringWriter));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		StringBuffer buffer = stringWriter.getBuffer();
		return buffer.toString();
	}

	/**
	 * Unlike appendNode, this creates a node that is not attached and has no line attribute. The
	 * caller places it.
	 */
	private Element element(String elementType, String escapedVisualText) {
		Element newElement = document.createElement(elementType);
		// Text is stored as a text node, so characters such as < are escaped when serialised.
		newElement.setTextContent(escapedVisualText);
		return newElement;
	}

	private void constructTable(Table table, Node row) {
		addHeaderRow(table, row);
		for (TableRow tableRow : table.getRows()) {
			addTableRow(tableRow, row);
		}
	}

	private void addTableRow(TableRow tableRow, Node tbodyRow) {
		lineNumber++;
		// Each body row adds an attribute named after its line. If the count reaches 3, this adds
		// line3="3", so the container lists every line it spans.
		tableContainer.setAttribute("line" + lineNumber, "" + lineNumber);
		Node tableDataHolder = tbodyRow.appendChild(element("tr", ""));
		for (int index = 0; index < tableRow.cells().size(); index++) {
			String escapedVisualText = tableRow.getTextAt(index);
			addTableCell(escapedVisualText, tableDataHolder, "td");
		}
	}

	private void addHeaderRow(Table table, Node rootElement) {
		// The header row counts as a line but, unlike body rows, puts no line attribute on the
		// container.
		lineNumber++;
		Node header = rootElement.appendChild(element("tr", ""));

		java.util.List<String> headers = table.header();
		for (String headerData : headers) {
			addTableCell(headerData, header, "th");
		}
	}

	private void addTableCell(String escapedHeaderData, Node headerData, String elementType) {
		headerData.appendChild(element(elementType, escapedHeaderData));
	}

	private Element appendNode(String node, String text) {
		Element newElement = document.createElement(node);
		newElement.setTextContent(text);
		newElement.setAttribute("line", "" + lineNumber);
		rootNode.appendChild(newElement);
		return newElement;
	}

	public void headerLine(int offsetInLine, Heading heading) {
		// Incremented before appending, so the heading carries its own line number rather than the
		// previous one.
		lineNumber++;
		appendNode("h1", heading.headingText());
	}
}
