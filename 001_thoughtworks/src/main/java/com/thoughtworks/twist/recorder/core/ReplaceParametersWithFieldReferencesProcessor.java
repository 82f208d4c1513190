/*
 * An argument processor that swaps selected recorded arguments for references to fields. The
 * ScriptLineModificationStrategy decides whether a call qualifies, which argument positions
 * change, the replacement text and the field name. This class checks, for each position, only that
 * the field name is valid in the language and is not already bound to a different value. Each
 * accepted field name is collected in a set that grows across every process call on the same
 * instance, so callers can read it afterwards to declare the fields.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Replaces any parameters in the recorded script arguments. Delegates the task for finding
 * the parameters, field names and values to the given script line modification strategy.
 */
public class ReplaceParametersWithFieldReferencesProcessor implements ArgumentsProcessor {

    private static final Logger LOG = Loggers.SCRIPTING;
    private static final long serialVersionUID = 1L;
    private ScriptLineModificationStrategy replacementStrategy;
    /**
     * Accumulates over the processor's lifetime and is not cleared here, so one instance used for
     * many events reports the union of their fields.
     */
    private final Set<String> identifiersToReplaceAsFields = new HashSet<String>();

    public ReplaceParametersWithFieldReferencesProcessor(ScriptLineModificationStrategy replacementStrategy) {
        this.replacementStrategy = replacementStrategy;
    }

    public ArgumentAction[] process(String methodName, ArgumentAction[] arguments, Language language, Map<String, String> existingConstants, ListItem listItem) {
        // Reads each action's raw text, so an argument already marked for quoting by an earlier
        // processor is matched without its quotes.
        String[] methodArguments = toArguments(arguments);
        if(!replacementStrategy.shouldReplace(methodName, methodArguments)) {
            return arguments;
        }

        // Each index must lie within the argument count, or the lookup below throws
        // ArrayIndexOutOfBoundsException.
        int[] indicesToReplace = replacementStrategy.indicesToReplace(methodName, methodArguments);

        for (int i = 0; i < indicesToReplace.length; i++) {
        	int methodArgIndex = indicesToReplace[i];
            String argumentToReplace = methodArguments[methodArgIndex];
            String replacedArgument = replacementStrategy.replacedArgument(methodName, argumentToReplace);
            String fieldToAdd = replacementStrategy.replacementField(methodName, argumentToReplace);

            if (shouldReplaceIdWithConstant(language, fieldToAdd, existingConstants)) {
            	// Writes into the caller's array and marks the text as not to be quoted, so the
            	// replacement is emitted verbatim as a reference; rejected positions keep whatever
            	// action they already had.
            	arguments[methodArgIndex] = ArgumentAction.none(replacedArgument);
            	 LOG.debug("Replaced argument [{}] at {} with [{}]", new Object[] { argumentToReplace, methodArgIndex, replacedArgument });
            	 identifiersToReplaceAsFields.add(fieldToAdd);
            }
        }

        return arguments;
    }

    protected boolean shouldReplaceIdWithConstant(Language language, String fieldToAdd,
                                                  Map<String, String> existingConstants) {

        // conditions are:
        // 1. Variable is non null
        // 2. name is valid field / variable identifier in language
        // 3. Existing variable is either
        //      a. existing variable points to same value as the field name
        //      b. existing variable does not exist

        boolean shouldReplaceField = (fieldToAdd != null) && language.isValidFieldname(fieldToAdd);
        if(!shouldReplaceField) {
            LOG.debug("Not replacing field {}. Field is null or not valid in language", fieldToAdd);
            return false;
        }

        // Example: field userName is accepted when existingConstants has no userName key or maps
        // it to "userName", and rejected when it maps to "bob".
        String existingValue = existingConstants.get(fieldToAdd);
        if(existingValue != null && !fieldToAdd.equals(existingValue)) {
            LOG.debug("Not replacing field {}. Field exists but with a different value {}", fieldToAdd, existingValue);
            return false;
        }
        return true;
    }

    protected String[] toArguments(ArgumentAction[] arguments) {
        String[] args = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            args[i] = arguments[i].getArgument();
        }
        return args;
    }

    /**
     * Read-only view of the live set, so it also shows fields added by later process calls.
     */
    public Set<String> getIdentifiersToReplaceAsFields() {
        return Collections.unmodifiableSet(identifiersToReplaceAsFields);
    }
}
