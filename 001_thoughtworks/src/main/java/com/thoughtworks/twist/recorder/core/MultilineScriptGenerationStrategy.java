package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;
import java.util.Map;

/**
 * Generates a script from recorded commands
 */
public interface MultilineScriptGenerationStrategy {
	/**
	 * Script is generated from given events.
	 */
	String toScript(String driverFieldName, Language language,
			List<RecordedItem> recordedEvents, Map<String, String> existingConstants, ScriptLineModificationStrategy strategy, ListItem listItem);

}
