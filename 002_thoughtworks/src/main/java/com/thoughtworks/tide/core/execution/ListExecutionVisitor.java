/*
 * Executes list-item steps against fixture instances. Visiting a FixtureContainer instantiates its
 * fixtures into a shared list, so containers must be visited before the items that use them.
 * Visiting a ListItem turns its text into an identifier through Language and replaces parameters
 * from ParameterValues. It then invokes the first instance having that method, inside the
 * ExecutionContext. Assertion failures go to the listener's fail, and other errors to exception.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioElementVisitor;
import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Instance;
import com.thoughtworks.tide.core.binding.InvocationResult;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.twist.core.execution.DefaultTestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListExecutionVisitor implements ScenarioElementVisitor<ListItem> {
	
	/**
	 * Grows across every visited FixtureContainer and is searched in insertion order, so an
	 * earlier fixture wins when two have a matching method.
	 */
	private List<Instance> instances = new ArrayList<Instance>();				
	private final TestListener results;
	private boolean failFast;
	private Language language;
	private final FixtureFactory fixtureFactory;
	private final ParameterValues parameterValues;
	private final ExecutionContext executionContext;
	
    public ListExecutionVisitor(
            TestListener results,
            Language language,
            FixtureFactory fixtureFactory,
            ParameterValues parameterValues,
            ExecutionContext executionContext) {
		this.results = results;
		this.language = language;
		this.fixtureFactory = fixtureFactory;
		this.parameterValues = parameterValues;
		this.executionContext = executionContext;
		// Never changed after this, so once the listener has failed, every later item is skipped.
		this.failFast = true;
	}

	public void visit(final ListItem element) {
		if (results.passed() || !failFast) {
            // The step runs as a Runnable, so the context decides how and when to execute it.
            executionContext.run(element, runnable(element));
		}
	}

    private Runnable runnable(final ListItem element) {
        return new Runnable() {
            public void run() {
                execute(element);
            }
        };
    }
	
	private void execute(ListItem element) {
		try {
			findMethodAndExecute(element, instances);
		} catch (Throwable throwable) {
			results.exception(throwable, this.language.toIdentifier(element.text()), element.first().getLine());
		}
	}

	private void findMethodAndExecute(ListItem element, List<Instance> instances) throws Throwable {
		for (Instance instance : instances) {
			// Parameters are substituted before the lookup, so matching uses the replaced values,
			// not the raw text.
			if(instance.hasMethod(this.language.toIdentifier(element.text()), getParameterValuesFromDataSource(element.parametersArray()))) {
				results.notifyAboutStep(element.rawText());	
				executeMethod(element, instance, executionContext);
				return;
			}
		}
		// No instance has the method: the message is the identifier followed by the raw parameter
		// array, for example doIt[a, b].
		throw new NoSuchMethodException(language.toIdentifier(element.text()) + Arrays.toString(element.parametersArray()));
	}

	private String[] getParameterValuesFromDataSource(String[] parametersArray) {
		List<String> parameters = new ArrayList<String>();
		for (String parameter : parametersArray) {
			// Without ParameterValues the raw values are used unchanged.
			if (parameterValues == null)
				parameters.add(parameter);
			else
				parameters.add(parameterValues.getValueFor(parameter));
		}
		return parameters.toArray(new String[]{});
	}

	private void executeMethod(ListItem element, Instance instance, ExecutionContext executionContext) throws Throwable {
		// Substitution runs again here. A new DefaultTestListener, not results, is handed to
		// invoke.
		InvocationResult result = instance.invoke(new DefaultTestListener(), language.toIdentifier(element.text()), getParameterValuesFromDataSource(element.parametersArray()));
        // Pushed before any check, so failed and throwing invocations reach the context too.
        executionContext.push(result);
		// An assertion failure is reported through fail. If the result also carries an exception,
		// the throw below reports it again through exception.
		if (result.isAssertionFailure()) {
			Failure failure = new Failure(result.assertionFailureMessage(), instance.name(), language.toIdentifier(element.text()), element, result.exception(), -1);
			results.fail(failure , this.language.toIdentifier(element.text()),element.first().getLine());
		}
		if (result.isException()) {
			throw result.exception();
		}
	}

	public void visit(Content content) {}
	
	/**
	 * Each fixture is instantiated and appended. The first failure is reported and stops the loop,
	 * while instances created earlier stay in the list.
	 */
	public void visit(FixtureContainer content) {
		for (Fixture fixture : content.getFixtures()) {
			try {
				instances.add(this.fixtureFactory.instance(fixture));
			} catch (Exception exception) {
				results.exception(exception, "", fixture.fixtureClass().getLine());
				break;
			}
		}
	}

	public void visit(ScenarioElement<ListItem> container) {}

}
