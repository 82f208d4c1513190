/*
 * Unchecked exception naming a list item that none of the given fixtures provides; the message is
 * built each time it is requested.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.FixtureToStringTransform;
import com.thoughtworks.twist.core.utils.CollectionsUtils;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public  class ListItemNotFoundException extends RuntimeException{
	
	private static final long serialVersionUID = 6064171665568324412L;
	private final Collection<Fixture> fixtures;
	protected final String listItem;
	
	/**
	 * methodName is stored as the list item, and the fixtures collection is kept by reference.
	 */
	public ListItemNotFoundException(Collection<Fixture> fixtures, String methodName){
		this.fixtures = fixtures;
		this.listItem = methodName;
	}
	
	public ListItemNotFoundException(Fixture fixture, String listItemMethod) {
		this(Collections.singletonList(fixture), listItemMethod);
	}

	@Override
	public String getMessage() {
		// With one fixture the message reads, for example, 'login' is not found in Fixture:
		// [Home]. Otherwise the names produced by FixtureToStringTransform are joined with commas,
		// and an empty collection also takes this plural branch.
		if(fixtures.size() == 1){
			return new StringBuilder().append("'")
					.append(listItem).append("' is not found in Fixture: [")
					.append(new ArrayList<Fixture>(fixtures).get(0).fixtureName()).append("]")
					.toString();
		}else{
			Collection<String> fixtureStrings = CollectionsUtils.map(fixtures, new FixtureToStringTransform());
			String fixtureString = StringUtils.join(fixtureStrings.toArray(new String[fixtureStrings.size()]), ",");
			return new StringBuilder().append("'")
					.append(listItem).append("' is not found in the fixtures :")
					.append(fixtureString)
					.toString();
		}
		
	}
	
	@Override
	public String toString() {
		return getMessage();
	}
}
