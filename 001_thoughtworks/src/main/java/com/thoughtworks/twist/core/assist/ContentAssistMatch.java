/*
 * Query side of content assist for one scenario. Step matches across all scenarios come from the
 * current ListItemCache and fixture matches from Scenarios. Parameter completions come only from
 * the current scenario's own parameters, filtered by the prefix typed so far.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.Scenarios;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

public class ContentAssistMatch {

	private final Scenario scenario;
	private final Scenarios allScenarios;
	
	public ContentAssistMatch(Scenario scenario, Scenarios allScenarios,
			ValidationModel validationModel) {
		this.scenario = scenario;
		this.allScenarios = allScenarios;
	}

	public Map<Fixture, List<ListItem>> matchingStepsAcrossScenarios(ListItem listItemToContentAssist, int columnNumber, Predicate predicate) {
		ListItemCache cache = ListItemCache.getCurrent();
		return cache.collectMatches(allScenarios, listItemToContentAssist, columnNumber, predicate);
	}
	
	public Collection<Fixture> matchingFixturesAcrossScenarios(Fixture fixture) {
		return allScenarios.allUniqueFixturesWhichMatch(fixture);
	}

	public List<Parameter> matchingParametersInCurrentScenario(int parameterStartOffset, Parameter parameter, int cursorOffset) {
		// Subtracts one for the opening quote. Example: parameterStartOffset 10 and cursorOffset
		// 14 give 3, so visible text "abcdef" is compared as "abc". The cursor must sit between
		// the quote and the end of the visible text, or substring throws.
		int parameterTextTill = cursorOffset - "\"".length() - parameterStartOffset;
		String textToCompare = parameter.visibleText().substring(0, parameterTextTill);

		List<Parameter> matchingParameters = new ArrayList<Parameter>();
		for (Parameter scenarioParameter : scenario.collectParameters()) {
			// The prefix match is case sensitive.
			if (scenarioParameter.visibleText().startsWith(textToCompare)) {
				matchingParameters.add(scenarioParameter);
			}
		}
		return matchingParameters;
	}

	public List<Fixture> getScenarioFixtures() {
		return scenario.getAllFixtures();
	}
	
}
