/*
 * Tests concept resolution. A "$" step, parsed with the extracted-concept provider, expands into
 * the matching concept's steps with the call-site values substituted. A concept that calls itself
 * becomes a circular item, and a missing concept becomes an unresolved item. Other tests check
 * parameter changes between concept versions, and reading and saving concept metadata.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.concept.Concept;
import com.thoughtworks.twist.core.concept.ConceptFixture;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.UnresolvedListItem;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C4: "$" steps resolved to the steps of the concepts in ExtractedConcepts. */
public class ConceptTest {

    /**
     * Parses the text against the login scenario's file, so concepts are looked up from that
     * project. Returns the expanded steps of the first "$" line.
     */
    private List<ListItem> stepsOf(String scenarioText) throws Exception {
        File file = ScenarioParserTest.scenarioFile();
        Scenario scenario = new ScenarioParser().parse(scenarioText, new ExtractedConceptCoreProvider(file));
        return scenario.collectLines(ExtractedListItem.class).get(0).extractedSteps();
    }

    @Test
    public void aConceptStepResolvesToTheConceptsStepsWithTheCallSiteParameters() throws Exception {
        List<String> texts = new ArrayList<String>();
        for (ListItem step : stepsOf("Cart Page:\n$ Add \"7\" items to the cart")) {
            texts.add(step.text());
        }
        // The concept's <count> takes the call's "7", and each step's text keeps its leading
        // space.
        assertEquals("[ Add \"7\" items,  Open the cart]", texts.toString());
    }

    @Test
    public void aConceptThatCallsItselfIsCircularAndAMissingOneUnresolved() throws Exception {
        List<ListItem> loop = stepsOf("Cart Page:\n$ Loop forever");
        // Self-reference gives a single circular item whose text shows the chain, instead of
        // recursing.
        assertEquals(1, loop.size());
        assertTrue(loop.get(0) instanceof CircularListItem);
        assertEquals("    ->   Loop forever\n    ->   Loop forever\n", ((CircularListItem) loop.get(0)).asText());

        List<ListItem> missing = stepsOf("Cart Page:\n$ No such concept");
        assertTrue(missing.get(0) instanceof UnresolvedListItem);
    }

    @Test
    public void aChangedConceptSignatureIsDetected() {
        Concept onDisk = ConceptFixture.concept("Metadata:Concept=Add <count> items to the cart", "Cart Page:", "# Add <count> items");
        Concept same = ConceptFixture.concept("Metadata:Concept=Add <count> items to the cart", "Cart Page:", "# Add <count> items");
        Concept added = ConceptFixture.concept("Metadata:Concept=Add <count> items to the cart", "Cart Page:", "# Add <count> items of <kind>");
        Concept removed = ConceptFixture.concept("Metadata:Concept=Add <count> items to the cart", "Cart Page:", "# Add some items");
        // An identical step signature counts as unchanged, while adding <kind> or dropping <count>
        // both count as changes.
        assertFalse(same.haveParametersChanged(onDisk));
        assertTrue(added.haveParametersChanged(onDisk));
        assertTrue(removed.haveParametersChanged(onDisk));
    }

    @Test
    public void aMetadataValueMayHoldAnEqualsSign() {
        // Only the first "=" separates key from value, so the rest of the line, "=" included, is
        // the value.
        Scenario concept = new ScenarioParser().parse("Metadata:Concept=Filter by <price=low>\nCart Page:\n# Filter by <price=low>\n");
        assertEquals("Filter by <price=low>", concept.findMetadataElement("Concept").getProperty("Concept"));
    }

    @Test
    public void metadataIsHiddenAndItsPropertiesAreReadAndSaved() throws Exception {
        File concept = new File(getClass().getResource("/model/project/ExtractedConcepts/addItemsToTheCart.cpt").toURI());
        Scenario scenario = new ScenarioParser().parse(concept);
        // The Metadata line is absent from the visual text, and the <count> parameter shows as
        // quoted text.
        assertEquals("Cart Page:\n Add \"count\" items\n Open the cart\n", scenario.text());
        assertEquals("Add <count> items to the cart", scenario.findMetadataElement("Concept").getProperty("Concept"));
        // A missing metadata key gives null rather than an exception.
        assertNull(scenario.findMetadataElement("Author"));

        scenario.findMetadataElement("Concept").saveProperty("Concept", "Add <number> items to the cart");
        // Saving rewrites the Metadata line, which stays first in the markup.
        assertTrue(scenario.markedupText().startsWith("Metadata:Concept=Add <number> items to the cart\nCart Page:\n"));
    }
}
