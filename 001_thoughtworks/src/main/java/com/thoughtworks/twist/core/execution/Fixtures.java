/*
 * Describes the fixture code behind scenario steps. It serves both running and editing: executing
 * a sentence and registering fixtures, as well as navigation, method lookup, validation, quick,
 * content and smart assist, concept extraction, usage search and organising fixtures. Almost every
 * call takes a RuntimeLanguage, which decides how the lookup is done. The interface is
 * Serializable, so implementations, NULL included, carry a serialVersionUID. NULL stands in when
 * no fixtures are available, so callers need no null checks.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.io.Serializable;
import java.util.List;

public interface Fixtures extends Serializable {
	/**
	 * Receives both the sentence as written and the resolved line, along with the listener and the
	 * line number being run.
	 */
	void execute(RuntimeLanguage runtime, Sentence currentLine, Line resolvedLine, TestListener listener, int currentLineNumber);

	void collectFixture(List<Fixture> listOfFixtures);

	void navigate(RuntimeLanguage runtime, String listItemName, List<Parameter> listItemParameters, LineAction navigateToAction);

	MethodReference methodReference(RuntimeLanguage runtime, String listItemName, List<Parameter> listItemParameters);
	
	void validate(RuntimeLanguage runtime, ValidationModel model,  List<Parameter> listItemParameters, String listItemName);

	void quickAssist(SimpleListItem listItem, RuntimeLanguage runtime, ValidationModel model,  List<Parameter> listItemParameters, String listItemName, QuickAssistAction action);

	void contentAssist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, final ContentAssistMatch match, final Language language);
	
	void extract(RuntimeLanguage runtime, List<ListItem> listofMethodsToBeExtracted, ExtractConceptCallback callback);

	void registerFixtures(RuntimeLanguage runtime);

	boolean isListItemImplemented(ListItem listItem, RuntimeLanguage runtime);

	Fixture fixtureForListItem(ListItem item, RuntimeLanguage runtime);

	void findUsage(RuntimeLanguage runtime, String listItemName, List<Parameter> parameters, final LineAction action);

	void organizeFixutres(List<ListItem> collectLines, RuntimeLanguage runtime);

	void smartAssist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, ContentAssistMatch match, Language language);
	
	/**
	 * Most methods do nothing. validate and methodReference throw, isListItemImplemented answers
	 * false, and fixtureForListItem returns a new Fixture with an empty name on each call.
	 */
	Fixtures NULL = new Fixtures() {
		private static final long serialVersionUID = 1L;

		public void execute(RuntimeLanguage runtime, Sentence currentLine, Line resolvedLine, TestListener listener, int currentLineNumber) {
		}

		public void collectFixture(List<Fixture> listOfFixtures) {
		}

		public void navigate(RuntimeLanguage runtime, String listItemName, List<Parameter> listItemParameters, LineAction navigateToAction){
		}

		public void validate(RuntimeLanguage runtime, ValidationModel model, List<Parameter> listItemParameters, String listItemName) {
			// With no fixtures there is nothing to validate against, so the item is reported
			// through WorkflowTitleNotPresentException carrying its name instead of passing
			// quietly.
			throw new WorkflowTitleNotPresentException(listItemName);
		}

		public void quickAssist(SimpleListItem listItem, RuntimeLanguage runtime, ValidationModel model, List<Parameter> listItemParameters, String listItemName, QuickAssistAction action) {
		}

		public void contentAssist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, final ContentAssistMatch match, Language language) {
		}

		public MethodReference methodReference(RuntimeLanguage runtime, String listItemName, List<Parameter> listItemParameters) {
			// No method exists to point at, so the lookup fails instead of returning null.
			throw new RuntimeException("Cannot resolve method references for empty fixtures");
		}

		public void extract(RuntimeLanguage runtime, List<ListItem> listofMethodsToBeExtracted, ExtractConceptCallback callback) {
		}

		public void registerFixtures(RuntimeLanguage runtime) {
		}

		public boolean isListItemImplemented(ListItem listItem, RuntimeLanguage runtime) {
			// Every list item counts as unimplemented.
			return false;
		}

		public Fixture fixtureForListItem(ListItem item, RuntimeLanguage runtime) {
			// Callers always get a Fixture, never null, although it has an empty name.
			return new Fixture("");
		}

		public void findUsage(RuntimeLanguage runtime, String listItemName, List<Parameter> parameters, final LineAction action) {

		}

		public void organizeFixutres(List<ListItem> collectLines, RuntimeLanguage runtime) {

		}

		public void smartAssist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, ContentAssistMatch match, Language language) {

		}
	};
}
