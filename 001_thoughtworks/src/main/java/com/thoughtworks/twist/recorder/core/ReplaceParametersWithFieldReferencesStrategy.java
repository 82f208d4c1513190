package com.thoughtworks.twist.recorder.core;

import java.util.Collections;
import java.util.Set;

/**
 * MultilineScriptGenerationStrategy that replaces parameter values with field
 * references.
 * 
 */
public class ReplaceParametersWithFieldReferencesStrategy extends DefaultMultilineScriptGenerationStrategy {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so a single processor is shared by every instance of this strategy. It keeps the
	 * strategy it was first created with, and its collected field set keeps growing.
	 */
	private static ReplaceParametersWithFieldReferencesProcessor cachedProcessor;

	public Set<String> getFieldsToIntroduce() {
		// Empty until getArgumentProcessors has been called at least once.
		return cachedProcessor == null ? Collections.<String> emptySet() : cachedProcessor.getIdentifiersToReplaceAsFields();
	}

	@Override
	public ArgumentsProcessor[] getArgumentProcessors(ScriptLineModificationStrategy strategy) {
		// The method-argument processor runs first. The field processor then sees the raw values
		// again and may overwrite the same positions.
		return new ArgumentsProcessor[] { new ReplaceParametersWithMethodArgumentsProcessor(), getCachedProcessor(strategy) };
	}

	private ReplaceParametersWithFieldReferencesProcessor getCachedProcessor(ScriptLineModificationStrategy strategy) {
		if (cachedProcessor == null) {
			cachedProcessor = new ReplaceParametersWithFieldReferencesProcessor(strategy);
		}
		return cachedProcessor;
	}

}
