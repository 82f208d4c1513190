/*
 * Orders autocomplete proposals. prioritize copies the collection and sorts it by ProposalMethod's
 * natural order, which puts the highest weight first. sortBasedOnFixtures then moves proposals
 * whose class matches an already-present fixture to the front, grouped in fixture order. Sorted
 * order is kept within each group and for the remainder.
 */
package com.thoughtworks.tide.core.contentassist;

import com.thoughtworks.tide.core.Fixture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AutoCompleteSuggestions {
	
	public List<ProposalMethod> prioritize(Collection<ProposalMethod> proposalMethods, List<Fixture> fixturesAlreadyPresent) {
		List<ProposalMethod> proposalMethodsList = new ArrayList<ProposalMethod>(proposalMethods);
		Collections.sort(proposalMethodsList);

		return sortBasedOnFixtures(proposalMethodsList, fixturesAlreadyPresent);
	}

	
	List<ProposalMethod> sortBasedOnFixtures(List<ProposalMethod> proposalMethods, List<Fixture> fixturesAlreadyPresent) {
		List<ProposalMethod> newProposalMethods = new ArrayList<ProposalMethod>();
		
		for(Fixture fixtureClass : fixturesAlreadyPresent) {
			for(ProposalMethod proposalMethod : proposalMethods) {
				// A proposal is added once for each fixture whose simple class name matches its
				// class.
				if (proposalMethod.belongsToClass(fixtureClass)) {
					newProposalMethods.add(proposalMethod);
				}
			}	
		}
		
		for(ProposalMethod proposalMethod : proposalMethods) {
			// contains relies on ProposalMethod.equals, so a later proposal equal to one already
			// placed is dropped.
			if (!newProposalMethods.contains(proposalMethod)) {
				newProposalMethods.add(proposalMethod);
			}
		}
		return newProposalMethods;
	}

}
