/*
 * Parses two scenario files and asks the analyzer, backed by a step cache for Java, for the step
 * sequences they share. The single result lists each step line with a leading space and a trailing
 * newline.
 */
package com.thoughtworks.twist.core.analyzer;

import static org.junit.Assert.assertEquals;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.language.java.Java;

import java.io.File;
import java.util.List;

import org.junit.Test;

/**
 * C9: the step sequence two scenarios share is found, with the block of lines in each.
 */
public class DuplicateStepsTest {
    @Test
    public void findsTheStepSequenceSharedByTwoScenarios() {
        Scenario login = new ScenarioParser().parse(new File("src/test/resources/editing/scenarios/login.scn"));
        Scenario cart = new ScenarioParser().parse(new File("src/test/resources/editing/scenarios/cart.scn"));
        List<Steps> duplicates = new ScenarioAnalyzer(new ScenarioStepsCache(new Java())).analyzeDuplicates(login, cart);
        assertEquals(1, duplicates.size());
        assertEquals(" Open the login page\n Log in as \"admin\" with password \"secret\"\n", duplicates.get(0).toString());
        String blocks = "";
        for (BlockInScenario block : duplicates.get(0).scenarioBlocks()) {
            blocks += new File(block.scenarioPath()).getName() + " " + block.startLine() + "-" + block.endLine() + " ";
        }
        assertEquals("cart.scn 1-2 login.scn 1-2 ", blocks);
    }
}
