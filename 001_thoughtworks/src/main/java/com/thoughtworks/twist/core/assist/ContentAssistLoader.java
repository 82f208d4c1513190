/*
 * Turns matched steps into proposals for ContentAssistAction. Each call copies the workflow's
 * fixtures into a fresh ordered set. It adds the step's own fixture when no language-equivalent
 * one is present, renders the set as a fixture line, and hands it over with the cursor position
 * fixed at construction. Unimplemented steps and concepts go through with NULL_FIXTURE and the
 * unchanged fixture list.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.set.ListOrderedSet;
import org.apache.commons.lang.StringUtils;

public class ContentAssistLoader {

	private final ContentAssistAction action;
	private final Language language;
	private final int workflowTitleLineNumber;
	private final int columnNumber;
	private final ListItem listItemToContentAssist;
	private final List<Fixture> fixturesInWorkflow;

	public ContentAssistLoader(Language language, int workflowTitleLineNumber,
			int columnNumber, ListItem listItemToContentAssist,
			List<Fixture> fixturesInFile, ContentAssistAction action) {
		this.language = language;
		this.workflowTitleLineNumber = workflowTitleLineNumber;
		this.columnNumber = columnNumber;
		this.listItemToContentAssist = listItemToContentAssist;
		this.fixturesInWorkflow = fixturesInFile;
		this.action = action;
	}

	/**
	 * The fixture is added to the copied set before addStep, so the proposal's fixture line
	 * already names it, while the field list itself stays unchanged across calls.
	 */
	public void addImplementedStep(ListItem listItemNode, Fixture fixture) {
		Set<Fixture> workflowFixtures = existingFixtures();
		addNewAutoImportFixture(workflowFixtures, fixture, language);
		addStep(listItemNode, fixture, workflowFixtures);
	}

	public void addUnimpelementedStep(ListItem listItemNode) {
		addStep(listItemNode, Fixture.NULL_FIXTURE, existingFixtures());
	}

	public void addConcept(ListItem listItemNode) {
		addUnimpelementedStep(listItemNode);
	}

	/**
	 * Items whose trimmed text is empty produce no proposal.
	 */
	private void addStep(ListItem listItem, Fixture fixtureForListItem, final Set<Fixture> workflowFixtures) {
		if (StringUtils.isEmpty(listItem.text().trim()))
			return;
		action.addToListProposalsWithAutoImport(listItem, Fixture.asFixtureLine(workflowFixtures), workflowTitleLineNumber, columnNumber, listItemToContentAssist, fixtureForListItem);
	}

	private Set<Fixture> existingFixtures() {
		// ListOrderedSet keeps insertion order and drops duplicate elements, so the fixture line
		// lists fixtures in workflow order.
		Set<Fixture> workflowFixtures = new ListOrderedSet();
		workflowFixtures.addAll(fixturesInWorkflow);
		return workflowFixtures;
	}

	/**
	 * Matching uses sameAs under the language rather than set equality; on any match the set is
	 * left as is, otherwise the fixture is appended last.
	 */
	private void addNewAutoImportFixture(Set<Fixture> workflowFixturesSet, Fixture fixtureForListItem,  Language language) {
		for (Fixture fixture : workflowFixturesSet) {
			if (fixture.sameAs(fixtureForListItem, language)) return;
		}
		workflowFixturesSet.add(fixtureForListItem);
	}

}
