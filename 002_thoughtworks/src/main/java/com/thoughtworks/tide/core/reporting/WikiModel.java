/*
 * Turns scenario wiki text into HTML, one line at a time, wrapped in a div headed "Scenario".
 * ScenarioParser sorts each line into list item, table row, binder config, one of three header
 * levels, or plain comment text. A state object for that kind of line handles it. Moving between
 * states makes the old state write its closing markup and the new one its opening markup. The
 * current state is kept per WikiModel. The state objects are static, so their flags and stored
 * line are shared by every WikiModel.
 */
package com.thoughtworks.tide.core.reporting;

import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.parser.ScenarioParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WikiModel {

	private static final WikiModelState HEADER1 = new HeaderModelState("h1");
	private static final WikiModelState HEADER2 = new HeaderModelState("h2");
	private static final WikiModelState HEADER3 = new HeaderModelState("h3");

	private static final WikiModelState COMMENT = new CommentState();

	/**
	 * Starts as COMMENT; CommentState writes </p> on leaving only if it had opened a paragraph.
	 */
	private WikiModelState currentElement = COMMENT;

	/**
	 * All lines are read before rendering, because each line's rendering needs the line after it;
	 * an IOException is rethrown unchecked.
	 */
	public String render(BufferedReader reader) {
		String line = null;
		List<String> lines = new ArrayList<String>();
		try {
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return render(lines);
	}

	public String render(List<String> lines) {
		StringBuffer renderedHtml = new StringBuffer();
		startElement(renderedHtml);
		for (int i = 0; i < lines.size(); i++) {
			// The last line gets an empty string as its successor, which is what the binder-config
			// check sees there.
			String nextLine = i + 1 < lines.size() ? lines.get(i + 1) : "";
			// Line numbers are 1-based; table rows and list items use them in ids such as
			// id='line3'.
			renderedHtml.append(render(lines.get(i), nextLine, i + 1));
		}
		endElement(renderedHtml);
		return renderedHtml.toString();
	}

	/**
	 * The checks run in order and the first match wins: a line matching both list-item and
	 * table-row tests is treated as a list item. Anything unmatched is rendered as comment text.
	 */
	public String render(String line, String nextLine, int lineNumber) {
		ScenarioParser parser = new ScenarioParser();
		if (parser.isListItemLine(line)) {
			return listItem(line, lineNumber);
		} else if (parser.isTableRowLine(line)) {
			return tableRow(line, lineNumber);
		} else if (parser.isBinderConfigLine(line, nextLine)) {
			return binderConfig(line, lineNumber);
		} else if (parser.isHeader1Line(line)) {
			return header1Line(line);
		} else if (parser.isHeader2Line(line)) {
			return header2Line(line);
		} else if (parser.isHeader3Line(line)) {
			return header3Line(line);
		} 
		return comments(line);
	}

	/**
	 * Consecutive h1 lines keep HEADER1 current with no new tags, so "h1.Foo" then "h1.Bar" render
	 * as <h1>FooBar.
	 */
	private String header1Line(String line) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(HEADER1, html);
		currentElement.addElement(html, line, -1);
		return html.toString();
	}
	private String header2Line(String line) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(HEADER2, html);
		currentElement.addElement(html, line, -1);
		return html.toString();
	}

	private String header3Line(String line) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(HEADER3, html);
		currentElement.addElement(html, line, -1);
		return html.toString();
	}

	private String comments(String line) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(COMMENT, html);
		currentElement.addElement(html, line, -1);
		return html.toString();
	}

	/**
	 * BINDER_CONFIG only stores the line here; its <b> output is written when the state is left,
	 * so in a run of binder lines only the last one appears.
	 */
	private String binderConfig(String line, int lineNumber) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(BINDER_CONFIG, html);
		currentElement.addElement(html, line, lineNumber);
		return html.toString();
	}

	String tableRow(String line, int lineNumber) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(TABLE, html);
		currentElement.addElement(html, line, lineNumber);
		return html.toString();
	}

	private String listItem(String line, int lineNumber) {
		StringBuffer html = new StringBuffer();
		currentElement = currentElement.changeTo(LIST, html);
		currentElement.addElement(html, line, lineNumber);
		return html.toString();
	}

	private void endPreviousElement(StringBuffer html) {
		currentElement.endElement(html);
	}

	/**
	 * Opens the wrapper div that endElement closes after the last line.
	 */
	private void startElement(StringBuffer renderedHtml) {
		renderedHtml.append("<div class='scenario'><h2>Scenario</h2>");
	}

	private void endElement(StringBuffer renderedHtml) {
		// The last active state must be closed first, or its closing tag (or a stored binder line)
		// would never be written.
		endPreviousElement(renderedHtml);
		renderedHtml.append("</div>");
	}

	/**
	 * States form a small state machine: startElement writes opening markup, addElement writes one
	 * line, and endElement writes closing markup.
	 */
	private static abstract class WikiModelState {
		public abstract void endElement(StringBuffer html);

		public abstract void addElement(StringBuffer html, String line, int lineNumber);

		protected void appendNewLine(StringBuffer html) {
			html.append("<br/>");
		}

		/**
		 * canChange returning true means the state stays as it is and nothing is written;
		 * otherwise this state is closed before the new one is opened.
		 */
		public WikiModelState changeTo(WikiModelState newState, StringBuffer buffer) {

			if (canChange(newState))
				return this;
			else {
				endElement(buffer);
				newState.startElement(buffer);
				return newState;
			}

		}

		protected abstract boolean canChange(WikiModelState newState);

		public abstract void startElement(StringBuffer buffer);

	}

	/**
	 * The started flag keeps the open and close tags from being written twice.
	 */
	private static final class HeaderModelState extends WikiModelState {
		private boolean started = false;
		private final String headerType;
		private String openingHtml;
		private String closingHtml;
		private String wikiMarkup;

		HeaderModelState(String headerType) {
			this.headerType = headerType;
			this.openingHtml = new StringBuilder("<").append(headerType).append(">").toString();
			this.closingHtml = new StringBuilder("</").append(headerType).append(">").toString();
			// For "h2" this gives <h2>, </h2> and the markup prefix "h2.".
			this.wikiMarkup = new StringBuilder(headerType).append(".").toString();

		}

		@Override
		public void addElement(StringBuffer buffer, String line, int lineNumber) {
			// replaceFirst takes a regex, so the dot in "h1." matches any character; "h1.Title"
			// becomes "Title".
			String header = line.replaceFirst(wikiMarkup, "");
			buffer.append(header);
		}

		@Override
		protected boolean canChange(WikiModelState newState) {
			if (newState == this)
				return true;
			else
				return false;
		}

		@Override
		public void endElement(StringBuffer buffer) {
			if (started) {
				buffer.append(closingHtml);
				started=false;
			}

		}

		@Override
		public void startElement(StringBuffer buffer) {
			if (!started) {
				buffer.append(openingHtml);
				started = true;
			}

		}

	}

	/**
	 * Holds the last binder-config line in a field of this single shared object.
	 */
	private static final WikiModelState BINDER_CONFIG = new WikiModelState() {
		private String line;

		@Override
		public void addElement(StringBuffer html, String line, int lineNumber) {
			this.line = line;
		}

		@Override
		protected boolean canChange(WikiModelState newState) {
			if (newState == this)
				return true;
			else
				return false;
		}

		@Override
		public void endElement(StringBuffer html) {
			// Written only when the state is left, so the stored line appears after any other
			// lines in the same run.
			html.append(new StringBuilder("<b>").append(line).append("</b>").toString());
			appendNewLine(html);
		}

		@Override
		public void startElement(StringBuffer html) {
		}

	};

	/**
	 * newTable is true from opening the table until its first row is written, which makes that
	 * first row the header row.
	 */
	private static final WikiModelState TABLE = new WikiModelState() {
		private boolean newTable;

		@Override
		public void endElement(StringBuffer buffer) {
			buffer.append("</table>");
			appendNewLine(buffer);
			// Reset so the next table opened gets a header row again.
			newTable = false;
		}

		@Override
		public void startElement(StringBuffer html) {
			if (!newTable) {
				html.append("<table class=\"scenario-table\">");
				newTable = true;
			}
		}

		@Override
		protected boolean canChange(WikiModelState newState) {
			if (newState == this)
				return true;
			else
				return false;
		}

		@Override
		public void addElement(StringBuffer buffer, String line, int lineNumber) {
			TableRow row = new ScenarioParser().parseCells(line);
			startRow(buffer, lineNumber);
			appendColumns(buffer, row);
			endRow(buffer);
		}

		private void endRow(StringBuffer html) {
			html.append("</tr>");
		}

		private void startRow(StringBuffer buffer, int lineNumber) {
			buffer.append(new StringBuilder("<tr id='line").append(lineNumber).append("'>").toString());
		}

		private void appendColumns(StringBuffer buffer, TableRow columns) {
			for (TableCell cell : columns) {
				if (newTable) {
					buffer.append(new StringBuilder("<th>").append(cell.getText()).append("</th>").toString());
				} else {
					buffer.append(new StringBuilder("<td>").append(cell.getText()).append("</td>").toString());
				}
			}
			// After the first row every later row of this table uses <td>.
			newTable = false;
		}
	};

	/**
	 * A run of list-item lines becomes one <ul>, and each line becomes an <li>.
	 */
	private static final WikiModelState LIST = new WikiModelState() {
		private boolean started = false;

		@Override
		public void endElement(StringBuffer html) {
			if (started) {
				html.append("</ul>");
				appendNewLine(html);
				started = false;
			}
		}

		@Override
		public void startElement(StringBuffer html) {
			html.append("<ul>");
			started = true;
		}

		@Override
		protected boolean canChange(WikiModelState newState) {
			if (newState == this)
				return true;
			else
				return false;
		}

		@Override
		public void addElement(StringBuffer html, String line, int lineNumber) {
			// The first character of the line is dropped before the text is escaped.
			String listItem = line.substring(1);
			html.append(new StringBuilder("<li id='line").append(lineNumber).append("'>").toString()).append(
					xmlEncode(listItem)).append("</li>");
		}

		private String xmlEncode(String line) {
			// Only & and < are escaped; & must go first or the &lt; entities would be escaped
			// twice.
			return line.replace("&", "&amp;").replace("<", "&lt;");
		}
	};

	/**
	 * canChange is always false, so each comment line closes the previous paragraph and opens a
	 * new one: lines "a" and "b" give <p>a</p><p>b</p>.
	 */
	private static final class CommentState extends WikiModelState {
		private boolean started;

		private CommentState() {
		}

		@Override
		public void endElement(StringBuffer html) {
			// Guards against a stray </p> when leaving this state before it ever opened a
			// paragraph.
			if (started) {
				html.append("</p>");
			}
			started = false;
		}

		@Override
		public void startElement(StringBuffer html) {
			html.append("<p>");
			started = true;
		}

		@Override
		protected boolean canChange(WikiModelState newState) {
			return false;
		}

		@Override
		public void addElement(StringBuffer html, String line, int lineNumber) {
			// Comment text is appended without escaping.
			html.append(line);
		}
	}

}
