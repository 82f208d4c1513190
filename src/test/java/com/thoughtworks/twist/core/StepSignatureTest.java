/*
 * Builds steps from text and checks how they compare, which signatures they map to, which types
 * their quoted values are read as, and how a swappable lookup rewrites them. Every comparison and
 * signature call takes the one Java language object held by the test.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.datatable.DataTableLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.resolver.ListItemMatcher;
import com.thoughtworks.twist.language.java.Java;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the step binding rests on: signatures from parameter values, lookups that notify. */
public class StepSignatureTest {

    private final Java java = new Java();

    private static SimpleListItem step(String text) {
        return new SimpleListItem(text);
    }

    @Test
    public void stepsAreTheSameWhenNameAndGuessedParameterTypesAgree() {
        // The guessed type decides, not the value: "5" and "7" agree, while "five" and "1.5" do
        // not, and neither does another step name.
        assertTrue(step("# Add \"5\" items").sameAs(step("# Add \"7\" items"), java));
        assertFalse(step("# Add \"5\" items").sameAs(step("# Add \"five\" items"), java));
        assertFalse(step("# Add \"5\" items").sameAs(step("# Add \"1.5\" items"), java));
        assertFalse(step("# Add \"5\" items").sameAs(step("# Remove \"5\" items"), java));
        // The matcher applies the same rule to booleans: "true" and "false" match, "maybe" does
        // not.
        assertTrue(new ListItemMatcher(step("# Pay \"true\" now"), java).matches(step("# Pay \"false\" now")));
        assertFalse(new ListItemMatcher(step("# Pay \"true\" now"), java).matches(step("# Pay \"maybe\" now")));

        // These set keys go by name and parameter count only: "5" and "many" share a key, while
        // dropping the quoted value changes it.
        Set<MethodSignatureWithParamCount> known = new HashSet<MethodSignatureWithParamCount>();
        known.add(step("# Add \"5\" items").toMethodSignatureWithParamCount(java));
        assertTrue(known.contains(step("# Add \"many\" items").toMethodSignatureWithParamCount(java)));
        assertFalse(known.contains(step("# Add items").toMethodSignatureWithParamCount(java)));
        assertEquals(1, step("# Add \"5\" items").toMethodSignature(java).getParamCount());
    }

    @Test
    public void aFuzzyTypeAllowsEveryTypeTheValueCanBeReadAs() {
        List<Parameter> five = step("# Add \"5\" items").parameters();
        ParameterType fuzzy = ParameterTypeFactory.fuzzyTypesForParameters(five)[0];
        // The fuzzy type of "5" equals what whole numbers, decimals and plain words are read as,
        // but not a boolean value.
        assertEquals(fuzzy, ParameterTypeFactory.actualTypesForValue("1234"));
        assertEquals(fuzzy, ParameterTypeFactory.actualTypesForValue("12.34"));
        assertEquals(fuzzy, ParameterTypeFactory.actualTypesForValue("A_STRING"));
        assertNotEquals(fuzzy, ParameterTypeFactory.actualTypesForValue("true"));
        ParameterType word = ParameterTypeFactory.fuzzyTypesForParameters(step("# Add \"few\" items").parameters())[0];
        assertNotEquals(word, ParameterTypeFactory.actualTypesForValue("1234"));
        // Out of the int range, a whole number is taken for a Double.
        assertEquals(ParameterTypeFactory.actualTypesForValue("12.34"), ParameterTypeFactory.actualTypesForValue("3000000000"));
    }

    @Test
    public void swappingTheLookupNotifiesItsListenersAndChangesTheValues() {
        ParameterLookupWrapper lookup = new ParameterLookupWrapper(ParameterLookup.DEFAULT);
        // A one-element array lets the anonymous listener bump a count that the test reads.
        final int[] changes = {0};
        LookupChangeListener listener = new LookupChangeListener() {
            public void lookupChanged() {
                changes[0]++;
            }
        };
        lookup.addChangeListener(listener);
        SimpleListItem step = new SimpleListItem("# Log in as <user>", lookup);
        // text() drops the leading '#' but keeps the space after it. With the default lookup the
        // placeholder shows its own name in quotes.
        assertEquals(" Log in as \"user\"", step.text());

        // Row 0 gives user admin and role owner: one notification, the placeholder now reads
        // admin, and keyFor maps a value back to its column.
        lookup.setLookup(DataTableLookup.newInstance(Arrays.asList("user", "role"), Arrays.asList("admin", "owner"), 0));
        assertEquals(1, changes[0]);
        assertEquals(" Log in as \"admin\"", step.text());
        assertEquals("role", lookup.keyFor("owner"));

        // A removed listener is not called on the next swap, and the empty lookup brings back the
        // placeholder's own name.
        lookup.removeChangeListener(listener);
        lookup.setLookup(DataTableLookup.emptyLookup());
        assertEquals(1, changes[0]);
        assertEquals(" Log in as \"user\"", step.text());
    }
}
