/*
 * Renders a traversed scenario as HTML. The ElementProcessor callbacks append nodes to a DOM whose
 * single root is a div with class "scenario". Headings, workflow titles, list items, extracted
 * concepts and tables become elements stamped with a running line counter that most callbacks
 * advance. html() serializes the root in the transformer's html output mode, so it is meant to be
 * called after traversal. The document is built once in the constructor, so nodes from any later
 * traversal pile up under the same root.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.Comment;
import com.thoughtworks.twist.core.ElementProcessor;
import com.thoughtworks.twist.core.ExtractedListItem;
import com.thoughtworks.twist.core.List;
import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.PreconditionElement;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.Table;
import com.thoughtworks.twist.core.TableRow;
import com.thoughtworks.twist.core.TagElement;
import com.thoughtworks.twist.core.WorkflowTitle;
import com.thoughtworks.twist.core.fragments.Attribute;
import com.thoughtworks.twist.core.fragments.Heading;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Whitespace;
import com.thoughtworks.twist.core.fragments.Word;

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

public class HTMLRenderer implements ElementProcessor {

	private static final String SCENARIO_STYLE = "scenario";
	private static final String ROOT = "div";
	private Document document;
	private Element rootNode;
	/**
	 * Running count of lines seen. appendNode stamps it as the "line" attribute, and table rows
	 * stamp it on their container.
	 */
	private int lineNumber = 0;
	/**
	 * The div around the most recent table. addTableRow writes attributes on it, so table() must
	 * set it before constructTable runs.
	 */
	private Element tableContainer;

	/**
	 * ParserConfigurationException is checked, so it is rethrown unchecked and the constructor can
	 * be called without a throws clause.
	 */
	public HTMLRenderer() {
		try {
			final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder newDocumentBuilder = builderFactory.newDocumentBuilder();
			document = newDocumentBuilder.newDocument();
			rootNode = document.createElement(ROOT);
			rootNode.setAttribute("class", SCENARIO_STYLE);
			document.appendChild(rootNode);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Comments add no node but still advance the counter, so later stamps stay in step with the
	 * source lines.
	 */
	@Override public void comment(final int absoluteLineNumber, final Comment comment) {
		lineNumber++;
	}

	@Override public void tagElement(final int offsetAtLine, final TagElement tagElement) {
		lineNumber++;
	}

	/**
	 * The list itself adds no node and no count; each item is counted in its own callback.
	 */
	@Override public void list(final int absoluteLineNumber, final List list) {
	}

	@Override public void listItem(final int offset, final ListItem item) {
		appendNode("li", item.text());
		lineNumber++;
	}

	@Override public void parameter(final int offset, final Parameter parameter) {
	}

	/**
	 * The container div is stamped with the counter before the header row advances it, and the
	 * table inside gets one header row followed by one row per table row.
	 */
	@Override public void table(final int offset, final Table table) {
		tableContainer = appendNode("div", "");
		tableContainer.setAttribute("class", "table");
		Element tableElement = element("table", "");
		tableContainer.appendChild(tableElement);
		constructTable(table, tableElement);
	}

	@Override public void whitespace(final int offset, final Whitespace whitespace) {
	}

	@Override public void word(final int offset, final Word word) {
	}

	@Override public void workflowTitle(final int offset, final WorkflowTitle title) {
		appendNode("h1", title.markupText());
		lineNumber++;
	}

	/**
	 * Only rootNode is serialized, so the output is the scenario div with its contents. Any
	 * transformer failure surfaces as a RuntimeException.
	 */
	public String html() {
		StringWriter resultWriter = new StringWriter();
		try {
			Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
			transformer.transform(new DOMSource(rootNode), new StreamResult(resultWriter));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		StringBuffer buffer = resultWriter.getBuffer();
		return buffer.toString();
	}

	private Element element(final String tagName, final String text) {
		Element element = document.createElement(tagName);
		element.setTextContent(text);
		return element;
	}

	private void constructTable(final Table table, final Node tableRoot) {
		addHeaderRow(table, tableRoot);
		for (TableRow row : table.getRows()) {
			addTableRow(row, tableRoot);
		}
	}

	private void addTableRow(final TableRow row, final Node parent) {
		// Each data row advances the counter and records it on the container as "lineN" = N.
		// Example: with the counter at 3 before the table, the header makes it 4 and the first two
		// rows add line5="5" and line6="6".
		lineNumber++;
		tableContainer.setAttribute("line" + lineNumber, lineNumber + "");
		Node rowElement = parent.appendChild(element("tr", ""));
		for (int i = 0; i < row.cells().size(); i++) {
			addTableCell(row.getTextAt(i), rowElement, "td");
		}
	}

	private void addHeaderRow(final Table table, final Node parent) {
		// The header row uses up one line number but records no attribute.
		lineNumber++;
		Node headerElement = parent.appendChild(element("tr", ""));
		java.util.List<String> headers = table.header();
		for (String column : headers) {
			addTableCell(column, headerElement, "th");
		}
	}

	private void addTableCell(final String column, final Node parent, final String cellType) {
		parent.appendChild(element(cellType, column));
	}

	/**
	 * Nodes always go directly under the root, so list items and headings come out flat, not
	 * nested in a list element.
	 */
	private Element appendNode(final String tagName, final String text) {
		Element element = document.createElement(tagName);
		element.setTextContent(text);
		element.setAttribute("line", lineNumber + "");
		rootNode.appendChild(element);
		return element;
	}

	@Override public void headerLine(final int offset, final Heading heading) {
		// The count advances before the stamp, so a heading carries its post-increment number.
		// List items and workflow titles stamp first, then advance.
		lineNumber++;
		appendNode("h1", heading.headingText());
	}

	@Override public void startScenario(final Scenario scenario) {
	}

	@Override public void startAttribute(final int offset, final Attribute start) {
	}

	@Override public void endAttribute(final int offset, final Attribute stop) {
	}

	@Override public void preconditions(final int absoluteLineNumber, final PreconditionElement preconditionElement) {
		lineNumber++;
	}

	@Override public void extractedConcept(final int offsetAtLine, final ExtractedListItem item) {
		// An extracted concept becomes a ul holding its text directly and counts as a line.
		appendNode("ul", item.text());
		lineNumber++;
	}

	@Override public void listItemExtracted(final int offsetAtLine, final ListItem listItem) {
		// Extracted and nested items append an li without advancing the counter.
		appendNode("li", listItem.text());
	}

	@Override public void nestedExtractConcept(final int offsetAtLine, final ExtractedListItem extractedListItem) {
		appendNode("li", extractedListItem.text());
	}
}
