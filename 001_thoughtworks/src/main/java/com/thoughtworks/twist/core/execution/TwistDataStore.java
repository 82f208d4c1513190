package com.thoughtworks.twist.core.execution;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The key/value store of one scenario (the Spring bean twistScenarioStore). It travels to the
 * editor with the scenario's end, so it is serializable, and its keys may be replaced while they
 * are iterated.
 */
public class TwistDataStore extends ConcurrentHashMap<Object, Object> {
	/**
	 * Null keys and null values are rejected, as by any ConcurrentHashMap.
	 */
	private static final long serialVersionUID = 1L;
}
