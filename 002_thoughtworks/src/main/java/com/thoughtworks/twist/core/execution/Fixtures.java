/*
 * Declares what a fixture set offers: running a resolved step against a Language, collecting
 * fixtures, registering them, and editor services such as navigation, reference lookup,
 * validation, quick and content assist, and concept extraction. Every operation returns void, so
 * any result must flow through the list, listener or action object the caller passes in.
 * Implementations are Serializable.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Line;
import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.NavigateToAction;
import com.thoughtworks.twist.core.Parameter;
import com.thoughtworks.twist.core.ReferenceAt;
import com.thoughtworks.twist.core.Scenarios;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;

import java.io.Serializable;
import java.util.List;

public interface Fixtures extends Serializable {

	/**
	 * Every method here has an empty body, so collectFixture leaves the list unchanged and no
	 * action, listener or language passed in is called.
	 */
	public static Fixtures NULL = new Fixtures() {

		public void collectFixture(List<Fixture> listOfFixtures) {

		}

		public void contentAssist(Scenarios scenarios, ContentAssistAction contentAssistAction, int row, ListItem originalListItem, int offset) {

		}

		public void execute(Language language,Fragment originalListItem, Line resolvedListItem, TestListener listener) {

		}

		public void quickAssist(ListItem originalListItem,Language language, List<Parameter> parameters, String workflow, QuickAssistAction actionData) {

		}

		public void referenceFor(Language language, String declaration, List<Parameter> paramString, ReferenceAt refrence) {

		}

		public void validate(Language language, List<Parameter> paramString, String declaration) {

		}

		public void navigate(Language language, String workflow, List<Parameter> paramString, NavigateToAction actionData) {

		}

		public void extract(Language language, List<ListItem> listOfWorkflowsToBeExtracted, ExtractConceptAction actionData) {

		}

		public void registerFixtures(Language language) {

		}
	};

	/**
	 * Takes both the fragment as written and its resolved line, and reports the outcome to the
	 * listener.
	 */
	void execute(Language language,Fragment originalListItem, Line resolvedListItem, TestListener listener);

	/**
	 * Adds to the caller's list instead of returning a new one.
	 */
	void collectFixture(List<Fixture> listOfFixtures);

	/**
	 * Navigation, reference lookup and assist results are delivered by filling the action object
	 * passed in, since none of these methods returns a value.
	 */
	void navigate(Language language,String declaration, List<Parameter> paramString, NavigateToAction actionData);

	void referenceFor(Language language, String declaration, List<Parameter> paramString, ReferenceAt refrence);

	void validate(Language language, List<Parameter> paramString, String declaration);

	void quickAssist(ListItem originalListItem, Language language, List<Parameter> parameters, String workflow, QuickAssistAction actionData);

	void contentAssist(Scenarios scenarios, ContentAssistAction contentAssistAction, int row, ListItem originalListItem, int offset);

	void extract(Language language, List<ListItem> listOfWorkflowsToBeExtracted, ExtractConceptAction actionData);

	void registerFixtures(Language language);

}
