/*
 * One stage in the chain that rewrites a recorded call's argument actions; each stage receives the
 * previous stage's output array.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.io.Serializable;
import java.util.Map;

public interface ArgumentsProcessor extends Serializable {

	ArgumentAction[] process(String methodName, ArgumentAction[] arguments,
			Language language, Map<String, String> existingConstants,ListItem listItem);
}
