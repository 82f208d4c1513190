/*
 * Runs steps directly on the calling thread and turns validation errors into entries on a Results
 * object. validate hands the scenario to a Validation built on a new
 * CoreElementResolverRepository. Each returned error is reported as an exception when one is
 * attached, or otherwise as a failure when it has a message. Errors with neither are returned but
 * not reported.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.binding.reference.CoreElementResolverRepository;
import com.thoughtworks.tide.core.execution.Failure;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.Results;
import com.thoughtworks.tide.core.execution.Validation;
import com.thoughtworks.tide.core.execution.Validation.ValidationError;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PlaybackExecutionContext extends AbstractExecutionContext {

	public final static Logger log = Logger.getLogger(PlaybackExecutionContext.class);

	public PlaybackExecutionContext() {
	}

	public void run(Object element, Runnable runnable) {
		runnable.run();
	}

	@Override
	public List<ValidationError> validate(Scenario scenario, ParameterValues params, Results results) {
		return validateScenario(scenario, params, results);
	}

	private List<ValidationError> validateScenario(Scenario scenario, ParameterValues parameterValues, Results results) {
		List<ValidationError> errors = new ArrayList<ValidationError>();
		try {
			// Replaces the empty list with the validator's own list; if validate throws, errors is
			// still the empty list created above, and the catch adds one error that carries the
			// exception.
			errors = new Validation(new CoreElementResolverRepository()).validate(scenario, parameterValues);
		} catch (RuntimeException e) {
			ValidationError validationError = new ValidationError("", new Content(""));
			validationError.exception = e;
			errors.add(validationError);
			log.error("Exception during validation", e);
		}
		if (!errors.isEmpty()) {
			for (ValidationError validationError : errors) {
				if (validationError.exception != null) {
					// An attached exception takes precedence over a message, and in both branches
					// the reported line comes from the error's content.
					results.exception(validationError.exception, "", validationError.content.getLine());
				} else if (validationError.message != null) {
					results.fail(failure(validationError), "", validationError.content.getLine());
				}
			}
			return errors;
		}
		return errors;
	}

	/**
	 * Wraps the error so that Results sees its message through toString.
	 */
	final private Failure failure(final ValidationError error) {
		return new Failure() {
			public String toString() {
				return error.message;
			}
		};
	}

}
