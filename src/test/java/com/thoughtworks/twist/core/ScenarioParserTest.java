/*
 * Tests the scenario parser on the login scenario file and on small inline texts. They check the
 * element kinds and the file lines they start on. The markup must round-trip byte for byte, while
 * the visual text hides tags, preconditions and markup characters. They also check the mapping
 * between visual and actual lines and offsets, how a markup edit is reparsed and reported to text
 * listeners, how line delimiters are chosen, the rejection of a table without a fixture header,
 * and which lines a range selects for commenting.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.Comment;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.line.CommentedListItem;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.utils.CommentListItemTransformation;
import com.thoughtworks.twist.core.utils.CommentStrategy;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1: a scenario file parsed into its model, its text, coordinates and edits. */
public class ScenarioParserTest {

    /**
     * Shared with the other core tests; the resource is loaded from the test classpath as a File.
     */
    static File scenarioFile() throws Exception {
        return new File(ScenarioParserTest.class.getResource("/model/project/scenarios/login.scn").toURI());
    }

    @Test
    public void parsesEveryConstructAndMapsTextBothWays() throws Exception {
        File file = scenarioFile();
        Scenario scenario = new ScenarioParser().parse(file, new ExtractedConceptCoreProvider(file));

        java.util.List<String> elements = new ArrayList<String>();
        for (Element element : scenario.collect(Element.class)) {
            elements.add(element.getClass().getSimpleName() + "@" + element.actualStartLineNumber());
        }
        // Each element is listed with the 0-based file line it starts on.
        assertEquals("[TagElement@0, PreconditionElement@1, Comment@2, List@4, Table@9, Comment@11]", elements.toString());
        List list = scenario.collect(List.class).get(0);
        assertEquals(2, list.collectLines(SimpleListItem.class).size());
        assertEquals(1, list.collectLines(ExtractedListItem.class).size());
        assertEquals(1, list.collectLines(CommentedListItem.class).size());
        // The "Login Page, Home Page:" header gives two fixtures, in order.
        assertEquals("[Fixture:Login Page, Fixture:Home Page]", scenario.getAllFixtures().toString());
        assertEquals(2, scenario.collect(PreconditionElement.class).get(0).fragments().size());
        assertTrue(scenario.collect(Table.class).get(0).hasHeader());

        // The markup text equals the file's exact contents, read as UTF-8.
        assertEquals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), scenario.markedupText());
        String text = scenario.text();
        assertTrue(text.startsWith(" Login\nChecks that a user can log in. Bold and italic are comment markup.\nLogin Page, Home Page:\n"));
        assertTrue(text.contains("\n Log in as \"admin\" with password \"password\"\n Add \"2\" items to the cart\n Log out\n"));
        assertFalse(text.contains("Tags") || text.contains("Preconditions") || text.contains("#") || text.contains("*"));

        // Tags and preconditions take lines 0 and 1 of the file but no visual line.
        assertEquals(2, scenario.toActualLineNumber(0));
        assertEquals(7, scenario.toActualLineNumber(5));
        assertEquals(5, scenario.toVisualLineNumber(7));
        // The fourteen characters from the offset are exactly " Add "2" items", so the offset
        // lands on the line's first character.
        int visualOffset = scenario.visualOffsetAtVisualLine(5);
        assertEquals(" Add \"2\" items", text.substring(visualOffset, visualOffset + 14));
        assertEquals(5, scenario.visualLineAtVisualOffset(visualOffset + 3));
        int actualOffset = scenario.actualOffset(visualOffset);
        // The hidden "$" has no visual place: the line's first visual offset maps just past it.
        assertEquals("$ Add", scenario.markedupText().substring(actualOffset - 1, actualOffset + 4));
        assertEquals(visualOffset, scenario.visualOffset(actualOffset));
    }

    @Test
    public void markupEditIsParsedAgainAndToldToTextListenersInVisualTerms() throws Exception {
        Scenario scenario = new ScenarioParser().parse(scenarioFile());
        final java.util.List<String> events = new ArrayList<String>();
        scenario.addTextListener(new TextListener() {
            public void textChanging(Scenario s, int start, int replaceLineCount, String text, int newLineCount, int replaceCharCount, int newCharCount) {
                events.add("changing " + start + " " + replaceCharCount + " [" + text + "] " + newLineCount);
            }

            public void textChanged(Scenario s, int start, int replaceLineCount, String text, int newLineCount, int replaceCharCount, int newCharCount) {
                events.add("changed " + s.collectLines(SimpleListItem.class).size());
            }
        });
        String step = "# Open the login page";
        int at = scenario.markedupText().indexOf(step);
        // This is taken before the edit, because the listener reports its start in visual terms.
        int visualStart = scenario.visualOffset(at);

        scenario.replaceMarkupTextRange(at, step.length(), "# Open the *start* page\n# Wait \"5\" seconds", ExtractedConceptsProvider.NONE);

        // The value 20 is the step's visual length: its 21 markup characters less the hidden "#".
        // The replacement arrives without its "#" markers, and 1 is the number of line breaks it
        // adds.
        assertEquals("changing " + visualStart + " 20 [ Open the *start* page\n Wait \"5\" seconds] 1", events.get(0));
        // The changed event already sees the reparsed model, where one step replaced by two leaves
        // three simple steps.
        assertEquals("changed 3", events.get(1));
        assertTrue(scenario.markedupText().contains("Home Page:\n# Open the *start* page\n# Wait \"5\" seconds\n# Log in"));
        assertEquals(4, scenario.collect(List.class).get(0).actualStartLineNumber());
        assertEquals(10, scenario.collect(Table.class).get(0).actualStartLineNumber());
    }

    @Test
    public void filledFromAnEmptyDocumentAndSplitOnTheTextsFirstDelimiter() {
        Scenario scenario = new ScenarioParser().parse("");
        // Inserting into an empty document gives a list with one step, and the trailing plain line
        // becomes a comment.
        scenario.replaceMarkupTextRange(0, 0, "W:\n# a\nnote", ExtractedConceptsProvider.NONE);
        assertEquals(2, scenario.collect(Element.class).size());
        assertEquals(1, scenario.collectLines(SimpleListItem.class).size());
        assertEquals(1, scenario.collect(Comment.class).size());

        Scenario crlf = new ScenarioParser().parse("W:\r\n# a\n# b");
        // The first delimiter found decides; the lone "\n" is then no line break.
        assertEquals(1, crlf.collectLines(SimpleListItem.class).size());
        // The markup keeps the mixed delimiters untouched.
        assertEquals("W:\r\n# a\n# b", crlf.markedupText());
    }

    @Test(expected = InvalidSyntaxException.class)
    public void aTableMustStartWithAFixtureHeader() {
        // Table text with no fixture line before it is rejected with InvalidSyntaxException.
        new ScenarioParser().parse("|item|quantity|");
    }

    @Test
    public void linesInRangeTakeTheWholeLinesAStretchTouches() {
        String text = "Fixture:\n# one\n# two\n# three";
        Scenario scenario = new ScenarioParser().parse(text);
        int two = text.indexOf("# two");
        // A range ending at the end of a line does not reach into the next one.
        assertEquals("/# two", new CommentListItemTransformation(scenario, two, "# two".length(), new CommentStrategy()).transform(""));
        // Starting two characters into "# two" and running 8 characters reaches into "# three", so
        // both whole lines get the "/" prefix.
        assertEquals("/# two\n/# three", new CommentListItemTransformation(scenario, two + 2, 8, new CommentStrategy()).transform(""));
    }
}
