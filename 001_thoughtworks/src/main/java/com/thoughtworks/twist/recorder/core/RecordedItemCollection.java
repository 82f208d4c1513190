/*
 * Gathers recorded items during a recording session and turns them into one script. As a
 * RecordingListener, recordingStarted clears earlier items and stores the line modification
 * strategy and list item; record then appends items. toScript or generateScript hands the list to
 * the MultilineScriptGenerationStrategy, which by default writes one line per item. The collection
 * is itself a RecordedItem and an editor-service event, so executing it records it as a whole.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.RecordingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Contains a snapshot of recorded events.
 */
public class RecordedItemCollection extends AbstractEvent<EditorService> implements RecordedItem, RecordingListener {
	private static final long serialVersionUID = 7819853983898817972L;
	private List<RecordedItem> recordedEvents = new ArrayList<RecordedItem>();
	private MultilineScriptGenerationStrategy strategy;
	private ScriptLineModificationStrategy scriptLineModificationStrategy;
	private ListItem listItem;

	public RecordedItemCollection(MultilineScriptGenerationStrategy strategy) {
		super(EditorService.class);
		this.strategy = strategy;
	}

	public RecordedItemCollection() {
		this(new DefaultMultilineScriptGenerationStrategy());
	}

	public void record(RecordedItem someEvent) {
		recordedEvents.add(someEvent);
	}

	/**
	 * Replaces this collection's items rather than appending to them.
	 */
	public void record(RecordedItemCollection itemCollection) {
		// Copies the other collection's list, so later changes through either collection do not
		// show up in the other.
		this.recordedEvents = new ArrayList<RecordedItem>(itemCollection.recordedEvents);
	}

	/**
	 * Renders through this collection's own generation strategy, using the line modification
	 * strategy and list item stored by recordingStarted; if recording never started, both are
	 * null.
	 */
	public String toScript(String driverName, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] argumentProcessors, ListItem listItem) {
		return strategy.toScript(driverName, language, recordedEvents, existingConstants, scriptLineModificationStrategy, listItem);
	}

	/**
	 * Same as toScript but with a fresh empty constants map, so no earlier constant can block a
	 * field replacement.
	 */
	public String generateScript(String driverName, Language language) {
		return strategy.toScript(driverName, language, recordedEvents, new HashMap<String, String>(), scriptLineModificationStrategy, listItem);
	}

	public void execute(EditorService service) {
		service.record(this);
	}

	@Override
	public boolean equals(Object obj) {
		// Reflection equality compares every field, including both strategies and the list item,
		// not only the recorded items.
		return EqualsBuilder.reflectionEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	/**
	 * Must run before items are recorded for a session, because it clears the list.
	 */
	public void recordingStarted(ScriptLineModificationStrategy scriptLineModificationStrategy, ListItem listItem, int currentLineNumber) {
		this.scriptLineModificationStrategy = scriptLineModificationStrategy;
		this.listItem = listItem;
		recordedEvents.clear();
	}

	public void errorInRecording(ErrorInfo errorInfo) {

	}

	public void recordingCompleted() {

	}

	/**
	 * Read-only view backed by the current list. It reflects later record calls, but not
	 * record(RecordedItemCollection), which swaps in a new list.
	 */
	public List<RecordedItem> getEvents() {
		return Collections.unmodifiableList(recordedEvents);
	}

	public void abortRecording() {

	}

	/**
	 * The imports the recorded items' code needs, each once, in the order the items came.
	 */
	public List<String> getImports() {
		List<String> imports = new ArrayList<String>();
		for (RecordedItem item : recordedEvents)
			for (String anImport : item.getImports())
				if (!imports.contains(anImport))
					imports.add(anImport);
		return imports;
	}
}
