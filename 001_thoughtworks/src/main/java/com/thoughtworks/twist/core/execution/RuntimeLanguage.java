/*
 * Binds a target language, an element resolver, an execution context and an IOC container so that
 * scenario steps can be validated and run against fixtures. A fixture is registered in the
 * container only when the resolver finds its class. A step runs by handing the execution context a
 * callback. At run time the callback keeps only the fixtures that have container beans and invokes
 * the method on the first one whose instance has it. Table cells are set and verified through the
 * same fixture instances, with names mapped to method names by the language.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.java.MethodNotFoundException;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.reference.ElementResolver;
import com.thoughtworks.twist.core.reference.Reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RuntimeLanguage<T> {

	private final Language language;
	private final ElementResolver<T> resolver;
	private final ExecutionContext executionContext;
	private final IOCContainer container;

	public RuntimeLanguage(Language language, ElementResolver<T> resolver,
			ExecutionContext executionContext, IOCContainer container) {
		this.language = language;
		this.resolver = resolver;
		this.executionContext = executionContext;
		this.container = container;
	}

	public void register(Fixture fixture) {
		// Fixtures that cannot be resolved are skipped without any report.
		if (fixtureExists(fixture))
			container.register(fixture, language);
	}
	
	public void registerInPreconditionContext(Fixture fixture){		
		container.registerInPreconditionContext(fixture, language);
	}

	public void startElement() {
		this.container.startScenarioElement();
	}
	
	public void stopElement() {
		this.container.endScenarioElement();
	}

	public Instance instance(Fixture fixture) {
		return language.instance(container.fixture(fixture, language));
	}

	public T resolveReference(Reference element) {
		return element.resolve(resolver);
	}

	@SuppressWarnings("unchecked")
	public List<String> tableMembersFor(Fixture table) {
		return resolver.membersOfTable(language
				.toClassName(table.fixtureName()), language);
	}

	public void validate(Reference reference) {
		reference.validate(resolver);
	}

	public void execute(final MethodInstance method, Line line,
			final Collection<Fixture> fixtures, TestListener listener, int currentLineNumber) {

		// The step goes through the execution context as a callback, so that context decides
		// whether and when it runs. The fixture filter is applied only when the callback actually
		// runs.
		executionContext.run(line, listener, new Executable() {
			public void run(TestListener listener) {
				executeMethod(method, getImplementedFixtures(fixtures), listener);
			}
		}, currentLineNumber);
	}

	/**
	 * Runs a scenario's or a concept's step and reports its failure, where the listener is known
	 * and both the fixture method and a hybrid step's answer pass; the callers pass the exception
	 * on without reporting it again. A context's set up and tear down go through execute alone,
	 * as their element reports them.
	 */
	public void executeStep(final MethodInstance method, Line line, Collection<Fixture> fixtures,
			final TestListener listener, int currentLineNumber) {
		try {
			execute(method, line, fixtures, listener, currentLineNumber);
		} catch (ExecutionFailedException failed) {
			// A failure is reported through fail, and any other error is marked as unhandled and
			// reported through error; both are reported before the exception is rethrown.
			failed.notifyListener(new ExecutionFailedException.ExceptionHandler() {
				public void fail(Throwable reason) {
					listener.fail(method.getSourceText(), new ErrorInfo(reason));
				}

				public void error(Throwable reason) {
					ErrorInfo info = new ErrorInfo(reason);
					info.markAsUnhandledError();
					listener.error(method.getSourceText(), info);
				}
			});
			throw failed;
		}
	}

	private Collection<Fixture> getImplementedFixtures(Collection<Fixture> fixtures) {
		List<Fixture> implementedFixtures = new ArrayList<Fixture>();
		// Keeps only the fixtures the container has a bean for, in their given order.
		for (Fixture fixture : fixtures)
			if (fixtureRegistered(fixture))
				implementedFixtures.add(fixture);
		return implementedFixtures;
	}

	public void setField(Fixture fixture, String property, String value,
			TestListener listener, int tableIndex, int rowIndex, int columnIndex) {
		instance(fixture).setField(language.toMethodName(property),
				value, listener, tableIndex, rowIndex, columnIndex);
	}

	public void verify(Fixture fixture, String field, String value,
			int tableIndex, int rowIndex, int cellIndex,
			TestListener listener) {
		instance(fixture).verify(language.toMethodName(field),
				value, tableIndex, rowIndex, cellIndex, listener);
	}

	private void executeMethod(MethodInstance method, Collection<Fixture> fixtures,
			TestListener listener) {
		for (Fixture fixture : fixtures) {
			Instance instance = instance(fixture);
			// The first fixture whose instance has the method runs it and the search stops, so
			// fixture order decides between fixtures that share a step.
			if (instance.hasMethod(method)) {
				try {
					// The listener is attached to the current verification failures for this call
					// and cleared in finally, so a step that throws does not leave it set.
					VerificationFailures verificationFailures = VerificationFailures.getCurrent();
					verificationFailures.setListener(listener);

					method.convertParameters(language, fixture
							.toClassNameIn(language), resolver);
					method.execute(instance);
				} finally {
					VerificationFailures.clearCurrent();
				}
				return;
			}
		}
		// Reached only when no fixture has the method, which includes an empty fixture list.
		listener.methodNotFound(method, new ErrorInfo(
				new MethodNotFoundException("Could not find workflow step: "
						+ method.getSourceText())));
	}

	public Language language() {
		return language;
	}

	@SuppressWarnings("unchecked")
	public String fullyQualifiedName(String fixtureName) {
		return resolver.fullyQualifiedName(fixtureName);
	}

	public boolean fixtureExists(Fixture fixture) {
		Class resolveClass;
		try {
			// Both a resolution exception and a null class count as a missing fixture.
			resolveClass = (Class) resolver
					.resolveClass(fixture.toClassNameIn(language));
		} catch (ElementResolutionException e) {
			return false;
		}
		if (resolveClass != null)
			return true;

		return false;
	}

	private boolean fixtureRegistered(Fixture fixture) {
		return container.beanExists(fixture.toClassNameIn(language));
	}

	public void preconditionFixtureNotFound(final Fixture fixture,
			TestListener listener) {
		executionContext.run(null,listener, new Executable() {
			public void run(TestListener listener) {
				listener.preconditionFixtureNotImplemented(fixture);
			}
		}, 0);
	}

	public ElementResolver<T> getResolver() {
		return resolver;
	}
}
