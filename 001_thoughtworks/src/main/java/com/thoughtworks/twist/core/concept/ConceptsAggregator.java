/*
 * Keeps the chain of concepts being expanded, one node per nesting level, each pointing to the
 * node of the concept that called it. exists walks the chain outward to tell whether a concept is
 * already open, which is how a recursive concept is detected. asList lists the chain from
 * innermost to outermost.
 */
package com.thoughtworks.twist.core.concept;

import com.thoughtworks.twist.core.execution.java.LowerCamelCaseOperation;
import com.thoughtworks.twist.core.line.ExtractedListItem;

import java.util.ArrayList;
import java.util.List;

public class ConceptsAggregator {

    private final ExtractedListItem extractedListItem;
    private final ConceptsAggregator aggregator;

    public ConceptsAggregator(ExtractedListItem extractedListItem) {
        this.extractedListItem = extractedListItem;
        this.aggregator = null;
    }

    public ConceptsAggregator(ExtractedListItem extractedListItem, ConceptsAggregator aggregator) {
        this.extractedListItem = extractedListItem;
        this.aggregator = aggregator;
    }

    public boolean exists(ExtractedListItem extractedListItem) {
        if (isSameAs(this.extractedListItem, extractedListItem)) {
            return true;
        }
        if (aggregator != null) {
            return aggregator.exists(extractedListItem);
        }

        return false;
    }

    /**
     * Matches on the sentence after LowerCamelCaseOperation plus the parameter count. A null item
     * counts as an empty sentence with zero parameters.
     */
    private boolean isSameAs(ExtractedListItem e1, ExtractedListItem e2) {
        String s1 = asString(e1);
        String s2 = asString(e2);

        int parametersOfE1 = parametersSize(e1);
        int parametersOfE2 = parametersSize(e2);

        if (s1.equals(s2) && parametersOfE1 == parametersOfE2) {
            return true;
        }
        return false;
    }

    private int parametersSize(ExtractedListItem listItem) {
        if (listItem == null)
            return 0;
        return listItem.parameters().size();
    }

    private String asString(ExtractedListItem listItem) {
        if (listItem == null)
            return "";
        return listItem.sentence().transform(new LowerCamelCaseOperation());
    }

    /**
     * Innermost first: a node for C whose outer chain is B then A gives [C, B, A].
     */
    public List<ExtractedListItem> asList() {
        List<ExtractedListItem> cycle = new ArrayList<ExtractedListItem>();
        cycle.add(extractedListItem);
        if (aggregator != null) {
            cycle.addAll(aggregator.asList());
        }

        return cycle;
    }

}
