/*
 * Holds one SLF4J logger per area of the program, each fetched once under a fixed "twist." name,
 * so that code in an area logs under that name and logging can be set per area.
 */
package com.thoughtworks.twist.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The named loggers of the program's areas.
 */
public class Loggers {
	public static final Logger EXECUTION = LoggerFactory.getLogger("twist.execution");
	public static final Logger REMOTE = LoggerFactory.getLogger("twist.remote");
	public static final Logger RECORDING = LoggerFactory.getLogger("twist.recording");
	public static final Logger SCRIPTING = LoggerFactory.getLogger("twist.scripting");
	public static final Logger EXECUTION_USERS_LOG = LoggerFactory.getLogger("twist.execution.users");
	public static final Logger CLASSPATH_FILTER = LoggerFactory.getLogger("twist.classpath.filter");
}
