/*
 * Ordered fragments of one step sentence, which SentenceJSONProcessor fills with text runs and
 * parameters in the order they occur.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;

public class SentenceJSONElement implements JSONElement {

	private ArrayList<JSONElement> fragments;

	public SentenceJSONElement() {
		setFragments(new ArrayList<JSONElement>());
	}

	@Override
	public String getType() {
		return "sentence";
	}

	public int size() {
		return getFragments().size();
	}
	public void addElement(JSONElement element) {
		getFragments().add(element);
	}

	/**
	 * Throws IndexOutOfBoundsException when i is outside 0 to size() - 1.
	 */
	public JSONElement get(int i) {
		return getFragments().get(i);
	}

	public ArrayList<JSONElement> getFragments() {
		return fragments;
	}

	public void setFragments(ArrayList<JSONElement> fragments) {
		this.fragments = fragments;
	}

}
