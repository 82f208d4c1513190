package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Default strategy used by the recorder to generate a script from recorded events, one line per event,
 * replacing arguments that match step parameters.
 * @see MultilineScriptGenerationStrategy
 * @see ArgumentsProcessor
 */
public class DefaultMultilineScriptGenerationStrategy implements MultilineScriptGenerationStrategy,Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Returns a new processor array on each call; subclasses add processors here.
	 */
	public ArgumentsProcessor[] getArgumentProcessors(ScriptLineModificationStrategy strategy) {
		return new ArgumentsProcessor[]{new ReplaceParametersWithMethodArgumentsProcessor()};
	}
	
	public String toScript(String driverFieldName, Language language, List<RecordedItem> recordedEvents, Map<String, String> existingConstants,ScriptLineModificationStrategy strategy, ListItem listItem) {
		StringBuilder code = new StringBuilder();
		// Each event ends with a newline, so an empty event list gives an empty script.
		for (RecordedItem event : recordedEvents) {
			// Called once per event, so every event gets the array the strategy returns at that
			// moment.
			ArgumentsProcessor[] argumentProcessors = getArgumentProcessors(strategy);
			code.append(event.toScript(driverFieldName, language, existingConstants,argumentProcessors, listItem)).append("\n");
		}
		return code.toString();
	}
	
}
