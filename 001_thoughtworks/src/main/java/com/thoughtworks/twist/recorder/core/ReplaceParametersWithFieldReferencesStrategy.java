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
	 * Processor owned by this instance. It is recreated whenever a different line modification
	 * strategy is supplied, so its collected field set belongs to that strategy only.
	 */
	private transient ReplaceParametersWithFieldReferencesProcessor cachedProcessor;
	private transient ScriptLineModificationStrategy cachedStrategy;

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
		if (cachedProcessor == null || cachedStrategy != strategy) {
			cachedProcessor = new ReplaceParametersWithFieldReferencesProcessor(strategy);
			cachedStrategy = strategy;
		}
		return cachedProcessor;
	}

}
