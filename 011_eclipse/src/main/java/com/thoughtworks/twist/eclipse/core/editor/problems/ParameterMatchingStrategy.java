package com.thoughtworks.twist.eclipse.core.editor.problems;

/**
 * How a step's parameters are matched against a fixture method's when they are validated; steps
 * written in a scenario use SCENARIO_STRATEGY.
 */
public class ParameterMatchingStrategy {

	/**
	 * A marker type with no methods, so strategies are told apart only by identity.
	 */
	public interface NonMatchingParametersStrategy {
	}

	public static final NonMatchingParametersStrategy SCENARIO_STRATEGY = new NonMatchingParametersStrategy() {
	};
}
