package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.ListItemNotFoundException;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.Reference;

/**
 * A step of the workspace with the fixtures it is run against, for the step proposals of content
 * assist. Its fixture is the one implementing it; an unimplemented step has the empty fixture
 * (Fixture.NULL_FIXTURE), as a concept step has, and is proposed as unimplemented.
 */
public class ScenarioStep {

	public final ListItem step;
	protected final RuntimeLanguage runtime;
	private final Fixtures fixtures;
	/**
	 * Null until first looked up; getFixture fills it on demand.
	 */
	private Fixture fixture;

	public ScenarioStep(List workflow, ListItem step, RuntimeLanguage runtime) {
		this(step, workflow.fixtures(), runtime);
	}

	private ScenarioStep(ListItem step, Fixtures fixtures, RuntimeLanguage runtime) {
		this.step = step;
		this.fixtures = fixtures;
		this.runtime = runtime;
	}

	/**
	 * Looks the step up in its fixtures; an unimplemented step gets the empty fixture. Other
	 * failures still throw, e.g. when a fixture class may not be loaded.
	 */
	public void initializeFixtures() {
		try {
			fixture = fixtures.fixtureForListItem(step, runtime);
		} catch (ListItemNotFoundException e) {
			// Only an unimplemented step is caught. Any other failure leaves fixture as it was, so
			// a later getFixture tries the lookup again.
			fixture = Fixture.NULL_FIXTURE;
		}
	}

	public Fixture getFixture() {
		// Looked up once; later calls reuse the fixture unless initializeFixtures is called again.
		if (fixture == null) initializeFixtures();
		return fixture;
	}

	public String getMethodName() {
		return step.toMethodNameIn(runtime.language());
	}

	/**
	 * What the step calls; steps calling the same method are the same proposal. An unimplemented
	 * step calls a method of no class, as a concept step does.
	 */
	public Reference methodReference() {
		try {
			return step.referenceAt(runtime, 0, fixtures);
		} catch (ListItemNotFoundException e) {
			// Uses the method name the step would have in the runtime's language, with the step's
			// parameters in their order.
			return new MethodReference(getMethodName(), ClassReference.NONE, step.parameters().toArray(new Parameter[0]));
		}
	}

	/**
	 * A concept call: no fixture implements it.
	 */
	public static class ConceptStep extends ScenarioStep {
		public ConceptStep(ListItem concept, RuntimeLanguage runtime) {
			super(concept, Fixtures.NULL, runtime);
		}
	}

	/**
	 * A step of a concept, run against the concept's own fixtures.
	 */
	public static class StepInConcept extends ScenarioStep {
		public StepInConcept(ExtractedListItem concept, ListItem step, RuntimeLanguage runtime) {
			// Each step wraps the concept's fixtures in its own new DefaultFixtures.
			super(step, new DefaultFixtures(concept.fixtures()), runtime);
		}
	}
}
