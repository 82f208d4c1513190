/*
 * A test fixture that sums numbers given as text and fails on demand.
 */
package com.thoughtworks.tide.core.ant;

import junit.framework.Assert;

/**
 * Fixture "Tide Counter" of the scenarios in src/test/resources/tide/scenarios.
 */
public class TideCounter {
    private int total;
    static int calls;

    public void add(String number) {
        total += Integer.parseInt(number);
    }

    public int total() {
        return total;
    }

    public void totalIs(String expected) {
        Assert.assertEquals(Integer.parseInt(expected), total);
    }

    public void explode() {
        throw new IllegalStateException("exploded");
    }

    public void passEverySecondTime() {
        // The counter is static, so it runs across instances: the first call fails, the second
        // passes, and so on.
        Assert.assertTrue(++calls % 2 == 0);
    }
}
