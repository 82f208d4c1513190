package com.thoughtworks.tide.core.ant;

/**
 * Fixture "Tide Sum" of src/test/resources/tide/inherited: its assertion column "total?" calls the inherited total().
 */
public class TideSum extends TideCounter {
    // a table column is found as a declared field and set through its setter
    private String number;

    /**
     * Each row's number is added to the inherited total.
     */
    public void setNumber(String number) {
        add(number);
    }
}
