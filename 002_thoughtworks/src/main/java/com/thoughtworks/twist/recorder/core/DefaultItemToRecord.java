/*
 * Holds a string unchanged and returns it from asString. XStreamDeserializer uses it to carry a
 * list item's XML.
 */
package com.thoughtworks.twist.recorder.core;

public class DefaultItemToRecord implements ItemToRecord {

    private static final long serialVersionUID = -5632378236474022865L;
    private final String item;

    public DefaultItemToRecord(String item) {
        this.item = item;
    }

    public String asString() {
        return item;
    }

}
