/*
 * Runs a scenario's elements in order. For each element it marks the start on the container, finds
 * the binding through a ContainerBindingRepository built over that same container, and executes
 * it. It then marks the end even if execution throws. Runtime errors are reported to the listener,
 * and the run stops after the first element that leaves the listener failed.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Container;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.binding.BindingRepository;
import com.thoughtworks.tide.core.binding.ContainerBindingRepository;
import com.thoughtworks.tide.core.container.OldIOCContainer;

public class Execution {
	private Container<ScenarioElement<? extends Node>> scenario;
	private final BindingRepository repository;
	private final OldIOCContainer container;
	private final ParameterValues parameterValues;
	
	public Execution(Container<ScenarioElement<? extends Node>> scenario, OldIOCContainer container, ParameterValues parameterValues) {
		this.scenario = scenario;
		this.container = container;
		this.parameterValues = parameterValues;
		this.repository = new ContainerBindingRepository(container);
	}

	public void run(TestListener listener, ExecutionContext executionContext) {
		for (ScenarioElement<? extends Node> element : scenario) {
			execute(listener, element, executionContext);
			// Checked after each element, so a failure reported either by the binding or by the
			// catch below ends the run.
			if (!listener.passed()) break;
		}
	}

	private void execute(TestListener listener, ScenarioElement<? extends Node> element, ExecutionContext executionContext) {
		try {
			container.startScenarioElement(element);
			try {
				execute(element, listener, executionContext);
			} finally {
				// The finally keeps start and end calls paired on the container when a binding
				// throws.
				container.endScenarioElement();
			}
		} catch (RuntimeException e) {
			// Reports with an empty identifier and the line of the element's first fixture class.
			listener.exception(e, "", element.fixtureContainer().first().fixtureClass().getLine());
		}
	}

	private void execute(ScenarioElement<? extends Node> element, TestListener listener, ExecutionContext executionContext) {
		this.repository.findBindingFor(element).execute(element, listener, parameterValues,
                                                       executionContext);
	}
}
