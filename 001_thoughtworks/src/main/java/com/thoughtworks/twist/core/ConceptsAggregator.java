/*
 * Forms a chain of extracted list items, with each node holding one item and a link to the node it
 * was built on. exists looks along the chain for an item with the same name and parameter count,
 * and asList flattens the chain.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.java.LowerCamelCaseOperation;

import java.util.ArrayList;

public class ConceptsAggregator {

	private final ExtractedListItem extractedListItem;
	private final ConceptsAggregator aggregator;

	public ConceptsAggregator(ExtractedListItem extractedListItem) {
		this.extractedListItem = extractedListItem;
		aggregator = null;
	}

	public ConceptsAggregator(ExtractedListItem extractedListItem, ConceptsAggregator aggregator) {
		this.extractedListItem = extractedListItem;
		this.aggregator = aggregator;
	}

	public boolean exists(ExtractedListItem extractedListItem) {
		// Checks this node first, then recurses toward the node built by the single-argument
		// constructor, which ends the chain.
		if (isSameAs(this.extractedListItem, extractedListItem)) {
			return true;
		} else {
			if (aggregator != null)
				return aggregator.exists(extractedListItem);
			else
				return false;
		}
	}

	private boolean isSameAs(ExtractedListItem listItem1, ExtractedListItem listItem2) {
		String listItem1Name = asString(listItem1);
		String listItem2Name = asString(listItem2);
		int listItem1ParameterSize = parametersSize(listItem1);
		int listItem2ParameterSize = parametersSize(listItem2);
		// Names are compared in lower camel case, so items with the same transformed name but one
		// and two parameters are different.
		if (listItem1Name.equals(listItem2Name) && listItem1ParameterSize == listItem2ParameterSize)
			return true;
		return false;
	}

	private int parametersSize(ExtractedListItem listItem) {
		// A null item counts as an empty name with zero parameters.
		if (listItem == null)
			return 0;
		return listItem.parameters().size();
	}

	private String asString(ExtractedListItem listItem) {
		if (listItem == null)
			return "";
		return listItem.sentence().transform(new LowerCamelCaseOperation());
	}

	public java.util.List<ExtractedListItem> asList() {
		java.util.List<ExtractedListItem> cycle = new ArrayList<ExtractedListItem>();
		cycle.add(extractedListItem);
		// This node comes first, so C built on B built on A gives [C, B, A].
		if (aggregator != null)
			cycle.addAll(aggregator.asList());

		return cycle;
	}
}
