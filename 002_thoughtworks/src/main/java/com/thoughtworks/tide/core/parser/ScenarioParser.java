/*
 * Parses scenario text line by line into a Scenario made of tag and precondition properties, lists
 * and tables. A line ending in a colon and followed by a list item or table row line is a fixture
 * line that fills a FixtureContainer. The next list or table consumes that container and becomes
 * the current element, and later items or rows join it. A table directly following a list becomes
 * that list's row-fixture table. Per-parse state lives in fields that reset clears at the start of
 * every parse, so one instance must not run two parses at once.
 */
package com.thoughtworks.tide.core.parser;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.GenericFixture;
import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.Parameter;
import com.thoughtworks.tide.core.Preconditions;
import com.thoughtworks.tide.core.RowFixtureContainer;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioProperty;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.Tags;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class ScenarioParser {

    public final static String COMMA = ",";

    public final static String PIPE = "|";

    public final static String COLON = ":";

    public final static String ASTERISK = "*";

    /**
     * Property lines are recognised only when this prefix, matched case-sensitively, starts at
     * column 0.
     */
    public final static String TAGS_LINE_PREFIX = "Tags:";

    public final static String PRE_CONDITIONS_LINE_PREFIX = "Preconditions:";

    /**
     * Fixtures from the latest fixture lines not yet consumed; startNewElement attaches them to a
     * new element and sets this back to null.
     */
    private FixtureContainer currentConfig = null;

    /**
     * Element receiving the following list items or table rows; a new fixture line sets it back to
     * null.
     */
    private ScenarioElement<?> currentElement = null;
    private Scenario scenario;
    /**
     * One-based number of the line being parsed, stored in every node created; it is incremented
     * at the end of each loop pass, so it equals i + 1.
     */
    private int currentLine;

    public Scenario parse(Reader reader) {
        try {
            reset();
            String line = null;
            BufferedReader in = new BufferedReader(reader);
            List<String> lines = new ArrayList<String>();
            // All lines are read first so each line can look ahead at the next one.
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
            for (int i = 0; i < lines.size(); i++) {
                line = lines.get(i);
                // The last line's lookahead is empty, which is neither a list item nor a table
                // row, so a trailing colon line is never a fixture line.
                String nextLine = lines.size() > i + 1 ? lines.get(i+1) : "";
                line = lines.get(i);
                // The checks are independent ifs rather than else-ifs, so a line matching several,
                // such as "* items:" followed by "* a", is handled by each in this order.
                if (isBinderConfigLine(line, nextLine)) {
                    parseBinderConfig(line);
                }
                if (isListItemLine(line)) {
                    parseList(line);
                }
                if (isTableRowLine(line)) {
                    parseTable(line);
                }
                if (isTagsLine(line)) {
                    parseTags(line);
                }
                if (isPreCondtionsLine(line)) {
                    parsePreConditions(line);
                }
                currentLine++;
            }
            return scenario;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void reset() {
        scenario = new Scenario();
        currentLine = 1;
        currentElement = null;
        currentConfig = null;
        foundVerificationTable = false;
    }

    private void parsePreConditions(String line) {
        parseScenarioProperty(line, new Preconditions(currentLine), PRE_CONDITIONS_LINE_PREFIX);
    }

    private void parseTags(String line) {
        parseScenarioProperty(line, new Tags(currentLine), TAGS_LINE_PREFIX);
    }

    private void parseScenarioProperty(String line, ScenarioProperty property, String propertyPrefix) {
        int indexOfComma = 0;
        int indexOfNextValue = propertyPrefix.length();
        // Values are split at each comma after the prefix and are not trimmed; "Tags: a,b" gives "
        // a" at column 5 and "b" at column 8.
        while ((indexOfComma = line.indexOf(COMMA, indexOfNextValue)) != -1) {
            String tag = line.substring(indexOfNextValue, indexOfComma);
            addScenarioPropertyValue(property, tag, indexOfNextValue);
            indexOfNextValue = indexOfComma + 1;
        }
        addScenarioPropertyValue(property, line.substring(indexOfNextValue), indexOfNextValue);
        scenario.add(property);
    }

    private void addScenarioPropertyValue(ScenarioProperty property, String tag, int index) {
        property.add(createContent(tag, index));
    }

    private Content createContent(String text, int column) {
        return new Content(text, currentLine, column);
    }

    private boolean foundVerificationTable = false;

    private void parseTable(String line) {
        // A table with no pending fixture line and no current element is ignored.
        if (currentElement == null && currentConfig == null) {
            // A table without a preceding fixture line is ignored.
            return;
        }
        if (currentElement == null) {
            startNewElement(new Table(currentConfig == null ? new FixtureContainer() : currentConfig));
        }
        // Here the current element is a list, so the table becomes that list's row-fixture table,
        // configured by a RowFixtureContainer wrapping the list; startNewElement then makes the
        // table current so later rows join it.
        if (!(currentElement instanceof Table)) {
            com.thoughtworks.tide.core.List currentElement = (com.thoughtworks.tide.core.List) this.currentElement;

            currentConfig = new RowFixtureContainer(currentElement);
            Table table= new Table(currentConfig == null ? new FixtureContainer() : currentConfig);
            currentElement.setRowFixtureTable(table);
            startNewElement(table);
        }
        ((Table) currentElement).add(parseCells(line));
    }

    public TableRow parseCells(String line) {
        TableRow tableRow = new TableRow();
        // The leading pipe is skipped and only text closed by a later pipe becomes a cell, so
        // "|a|b|" gives "a" at column 1 and "b" at column 3, while "|a|b" keeps only "a".
        int indexOfNextCell = PIPE.length();
        int indexOfNextPipe = -1;
        while ((indexOfNextPipe = line.indexOf(PIPE, indexOfNextCell)) != -1) {
            String cell = line.substring(indexOfNextCell, indexOfNextPipe);
            tableRow.add(new TableCell(cell, currentLine, indexOfNextCell));
            indexOfNextCell = indexOfNextPipe + 1;
        }
        return tableRow;
    }

    private void startNewElement(ScenarioElement<? extends Node> element) {
        // parseTable and parseList only call this when a config is pending or just built, so the
        // state check holds for them.
        if (currentConfig == null) {
            throw new IllegalStateException("Cannot create a scenario element without a binder config");
        }
        currentElement = element;
        scenario.add(currentElement);
        // Records whether the element was started from a row-fixture config, which is true only
        // for a table attached to a list.
        foundVerificationTable = (currentConfig instanceof RowFixtureContainer);
        // The config is consumed here, so the next fixture line starts a new container.
        currentConfig = null;
    }

    private void parseList(String line) {
        if (currentElement == null && currentConfig == null) {
            // A list without a preceding fixture line is ignored.
            return;
        }
        if (currentElement == null) {
            startNewElement(new com.thoughtworks.tide.core.List(currentConfig == null ? new FixtureContainer() : currentConfig));
        }
        // List items following a table are dropped.
        if (!(currentElement instanceof com.thoughtworks.tide.core.List)) {
            return;
        }
        ((com.thoughtworks.tide.core.List) currentElement).add(parseListItem(line));
    }

    public ListItem parseListItem(String line) {
        try {
            ListItem item = new ListItem();
           
            // Columns below are shifted by the asterisk's length so they index the original line.
            line = line.substring(ASTERISK.length());
            if (line.length() == 0) {
                // A bare "*" gives one empty content at column 1.
                Content content = createContent("", ASTERISK.length());
                item.add(content);
                return item;
            }
            StringReader reader = new StringReader(line);
            int endIndexOfLastToken = 0;
            StreamTokenizer t = new StreamTokenizer(reader);
            // Every character is a word character except the double quote, so text outside quotes,
            // spaces included, becomes Content and quoted text becomes a Parameter; in "* log in
            // as "bob" now", " log in as " sits at column 1, bob at column 13 and " now" at column
            // 17.
            t.resetSyntax();
            t.wordChars(0, 0xFFFF);
            t.quoteChar('\"');
            int type = t.ttype;
            while ((type = t.nextToken()) != StreamTokenizer.TT_EOF)
            {
            	String token = "";
                if (type == '\"' || type == StreamTokenizer.TT_WORD) {
                    token = t.sval;
                } else {
                    throw new IllegalArgumentException("Unknown Token encountered: " + (char) type);
                }
            	int index = 0;
                // The first token is taken to start at index 0 of the stripped text; each later
                // token is searched from the end of the previous one.
                if(endIndexOfLastToken > 0) 
                	index = line.indexOf(token, endIndexOfLastToken);
                endIndexOfLastToken = index + token.length();
                if (type == StreamTokenizer.TT_WORD) {
                    Content content = createContent(token, index + ASTERISK.length());
                    item.add(content);
                } else {
                    Parameter parameter = new Parameter(token, currentLine, index + ASTERISK.length());
                    item.add(parameter);
                }
                
            }
            
            return item;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is loaded as a list or a table based on the following line.
     */
    private void parseBinderConfig(String line) {
        // Consecutive fixture lines accumulate into the same pending container.
        if (currentConfig == null) {
            startBinderConfig();
        }
        new FixtureOneOnLine(line).addFixtures(currentConfig);
    }

    private boolean hasScript(int indexOfRubyScriptDelimiter) {
        if (indexOfRubyScriptDelimiter != -1) {
            return true;
        } else {
            return false;
        }
    }

    private int getIndexOfNextFixtureOrEndOfLine(String line, int indexOfNextFixture) {
        return ((indexOfNextFixture == -1) ? line.length() : (indexOfNextFixture - 1));
    }

    private void startBinderConfig() {
        currentConfig = new FixtureContainer();
        currentElement = null;
    }

    public boolean isBinderConfigLine(String currentLine, String nextLine) {

        // A fixture line is one whose trimmed text ends in a colon and whose next line is a list
        // item or table row.
        if (!(isTableFixtureLine(currentLine, nextLine) || isListFixtureLine(currentLine, nextLine))) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isListItemLine(String line) {

        // Quoted spans are removed first, greedily from the first quote to the last, so "* a
        // "x*y"" is an item while "** bold" is not.
        if (line.startsWith(ASTERISK) && line.replaceAll("\".*\"", "").indexOf("*", 1) == -1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTableRowLine(String line) {
        return line.startsWith(PIPE);
    }

    public boolean isListFixtureLine(String line, String nextLine) {
        // Trimming lets whitespace follow the colon.
        if (line.trim().endsWith(COLON) && isListItemLine(nextLine)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTableFixtureLine(String line, String nextLine) {
        if (line.trim().endsWith(COLON) && isTableRowLine(nextLine)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isTagsLine(String line) {
        return (line.startsWith(TAGS_LINE_PREFIX));
    }

    private boolean isPreCondtionsLine(String line) {
        return (line.startsWith(PRE_CONDITIONS_LINE_PREFIX));
    }

    public boolean isHeader1Line(String line) {
        return (line.startsWith(H1));
    }

    public boolean isHeader2Line(String line) {
        return (line.startsWith(H2));
    }

    public boolean isHeader3Line(String line) {
        return (line.startsWith(H3));
    }

    /**
     * Splits the text before the first colon of a fixture line at commas into fixture names, each
     * recorded with its column.
     */
    public class FixtureOneOnLine {
        private String[] fixtures;

        public FixtureOneOnLine(String line) {
            this.fixtures = padWithCommaIfRequired(line);
        }

        private String[] padWithCommaIfRequired(String line) {
            line = line.substring(0, line.indexOf(COLON));
            // String.split drops trailing empty strings, so a space is appended to keep the final
            // empty name and then blanked; "A,B,:" gives "A", "B" and "".
            if (line.endsWith(COMMA)) {
                line = line + " ";
                String[] fixtures = (line.split(COMMA));
                fixtures[fixtures.length - 1] = "";
                return fixtures;
            } else {
                return line.split(COMMA);
            }
        }

        public void addFixtures(FixtureContainer currentConfig) {
            // Each name's column is the previous column plus its length plus one separator, so
            // "A,Bc:" gives "A" at column 0 and "Bc" at column 2.
            int column = 0;
            for (String fixture : fixtures) {
                currentConfig.add(new GenericFixture(createContent(fixture, column)));
                column += fixture.length() + COLON.length();
            }
        }
    }
    public final static String H1 = "h1.";
    public final static String H2 = "h2.";
    public final static String H3 = "h3.";

    public final static String CLOSE_PARAMETER = "\"";
    public final static String OPEN_PARAMETER = "\"";
}
