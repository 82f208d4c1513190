/*
 * Keeps an ordered, duplicate-free set of tags and tests it against a tag expression.
 * matchesExpression first rewrites the expression from comma form into '&' form, then passes it to
 * TagExpressionEvaluator. add, removeAll and filterForTagsContaining change the set in place. Text
 * output joins each tagText with bare commas.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.parser.TagLineParser;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class Tags implements Iterable<Tag> {
	/**
	 * Keeps first-seen order and drops any tag equal to one already held.
	 */
	private final LinkedHashSet<Tag> tags;
	public static List<String> delimsAsString = Arrays.asList(new String[] {"&", "|", "(", ")", "!"});
	public static Character delims[] = new Character[] { '&', '|', '(', ')', '!' };

	public Tags(Scenario scenario) {
		this(scenario.tags());
	}
	
	public Tags(List<Tag> tags) {
		this.tags = new LinkedHashSet<Tag>(tags);
	}
	
	public Tags() {
		this.tags = new LinkedHashSet<Tag>();
	}

	public boolean matchesExpression(String tagExpression) {
		if (StringUtils.isEmpty(tagExpression)) return true;
		// After trimming, only one leading and one trailing comma are dropped; e.g. " smoke,fast,
		// " becomes "smoke,fast", then "smoke&fast" below, so a comma is read as the '&' operator.
		tagExpression = tagExpression.trim().replaceAll(",$", "").replaceAll("^,", "");
		tagExpression = tagExpression.replaceAll(",", "&");
		TagExpressionEvaluator evaluator = new TagExpressionEvaluator(tagExpression);
		return evaluator.evaluate(tags);
	}
	
	private String joinWith(List<String> otherTags, String delimiter) {
		return StringUtils.join(otherTags, delimiter);
	}
	
	/**
	 * Mutates and returns this for chaining; the argument's set is only read.
	 */
	public Tags removeAll(Tags tags) {
		this.tags.removeAll(tags.tags);
		return this;
	}
	
	public static Tags toTags(String tags) {
		TagLineParser parser = new TagLineParser();
		// The "Tags:" prefix lets TagLineParser read the input as a tag line, and the Tag elements
		// it yields become the set.
		Sentence parse = parser.parse("Tags:" + tags.trim());
		return new Tags(parse.collect(Tag.class));
	}
	
	public String asString() {
		return commaSeparated(this);
	}
	
	@Override
	public String toString() {
		return commaSeparated(this);
	}

	public Tags add(Tags other) {
		tags.addAll(other.tags);
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Tags other = (Tags) obj;
		if (tags == null) {
			if (other.tags != null) return false;
		} else if (!tags.equals(other.tags)) return false;
		return true;
	}
	
	private String commaSeparated(Tags other) {
		return joinWith(toStringArray(other), ",");
	}

	private List<String> toStringArray(final Tags other) {
		ArrayList<String> stringTags = new ArrayList<String>();
		for (Tag tag: other) {
			stringTags.add(tag.tagText());
		}
		return stringTags;
	}

	public Iterator<Tag> iterator() {
		// Iterates over a copy, so changing the set mid-loop neither throws
		// ConcurrentModificationException nor affects the loop.
		return new ArrayList<Tag>(tags).iterator();
	}
	
	@SuppressWarnings("unchecked")
	public void filterForTagsContaining(final Tag tag) {
		// Removes in place every tag whose containsTextOf(tag) is false.
		CollectionUtils.filter(tags, new Predicate() {
			public boolean evaluate(Object object) {
				return ((Tag)object).containsTextOf(tag);
			}
		});
	}
}
