/*
 * Checks one scenario tagged smoke and login against tag expressions and against saved filters.
 * The saved-filter test points the thread's context class loader at a resource folder before
 * building SavedFilters, and restores it afterwards.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.tag.Tags;
import com.thoughtworks.twist.core.tags.SavedFilters;
import org.junit.Test;

import java.net.URL;
import java.net.URLClassLoader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C3: a scenario's tags against tag expressions and saved filters. */
public class TagsTest {

    private final Tags tags = new Tags(new ScenarioParser().parse("Tags: smoke, login\nW:\n# a step"));

    @Test
    public void tagsOfAScenarioMatchExpressions() {
        // A comma acts as and, so "smoke, slow" fails for lack of slow. An empty expression
        // matches, and an untagged scenario fails "smoke".
        assertTrue(tags.matchesExpression("smoke & !slow"));
        assertTrue(tags.matchesExpression("(slow | login), smoke"));
        assertTrue(tags.matchesExpression(""));
        assertFalse(tags.matchesExpression("slow"));
        assertFalse(tags.matchesExpression("smoke, slow"));
        assertFalse(new Tags(new ScenarioParser().parse("W:\n# untagged")).matchesExpression("smoke"));
    }

    @Test(expected = InvalidTagExpression.class)
    public void anExpressionThatCannotBeEvaluatedIsRejected() {
        // Two operators in a row cannot be evaluated and raise InvalidTagExpression instead of
        // yielding false.
        tags.matchesExpression("smoke &| login");
    }

    @Test
    public void savedFiltersComeFromTheClassPath() throws Exception {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // A null parent hides the test class path, so only the filters in that folder are seen.
        // The finally block restores the loader for later tests on this thread.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {getClass().getResource("/model/filters/")}, null));
        try {
            SavedFilters filters = new SavedFilters();
            assertArrayEquals(new String[] {"smoke_only"}, filters.availableFilters());
            assertTrue(tags.matchesExpression(filters.getExpressionFor("smoke_only")));
            assertNull(filters.getExpressionFor("nightly"));
        } finally {
            thread.setContextClassLoader(original);
        }
        // A loader with no URLs gives an empty array, not null.
        thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
        try {
            assertEquals(0, new SavedFilters().availableFilters().length);
        } finally {
            thread.setContextClassLoader(original);
        }
    }
}
