/*
 * Gathers recorded items in order as a RecordingListener and renders them together as one block of
 * code. Sent as a single event, it reaches the editor through record(RecordedItemCollection).
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.RecordingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RecordedItemCollection extends AbstractEvent<EditorService> implements RecordedItem, RecordingListener {

    private static final long serialVersionUID = 7819853983898817972L;
    /**
     * May become shared with another collection after record(RecordedItemCollection).
     */
    private List<RecordedItem> recordedEvents = new ArrayList<RecordedItem>();

    public RecordedItemCollection() {
        super(EditorService.class);
    }

    /**
     * Copies the given items, so later changes to the caller's list do not show here.
     */
    public RecordedItemCollection(List<RecordedItem> toRecord) {
        this();
        this.recordedEvents.addAll(toRecord);
    }

    public void recordingStarted() {
    }

    public void recordingCompleted() {
    }

    public void record(RecordedItem someEvent) {
        this.recordedEvents.add(someEvent);
    }

    public void record(RecordedItemCollection itemCollection) {
        // Replaces this list with the other collection's own list rather than appending to it.
        // Both collections then share one list, and later additions to either appear in both.
        this.recordedEvents = itemCollection.recordedEvents;

    }

    public void record(RecordedScript recordedScript) {
        this.recordedEvents.add(recordedScript);
    }

    /**
     * Each item's code is followed by a newline, so items rendering "a()" and "b()" give
     * "a()\nb()\n". A collection with no items gives an empty string.
     */
    public String to(String driverFieldName, Language language) {
        StringBuilder code = new StringBuilder();
        for (RecordedItem event : recordedEvents) {
            code.append(event.to(driverFieldName, language)).append("\n");
        }

        return code.toString();
    }

    public void execute(EditorService service) {
        service.record(this);
    }

    /**
     * Equality and the hash are both computed by reflection over the fields, including the item
     * list.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
