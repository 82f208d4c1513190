/*
 * Builds a file filter from a tag expression and an optional comma-separated list of saved filter
 * names. With no saved filter names, only the tag filter applies. Otherwise the tag filter is
 * combined through AndFileFilter with an OR of the saved filters. Each saved name is looked up to
 * its expression and checked by the same tag-matching filter. An unknown name throws during
 * construction, not during filtering.
 */
package com.thoughtworks.twist.core.execution.ant;

import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.tags.InvalidFilterException;
import com.thoughtworks.twist.core.tags.SavedFilters;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class TagsAndSavedFiltersFilter implements FileFilter {

	private FileFilter tagFileFilter;

	public TagsAndSavedFiltersFilter(String tags, String filterString, SavedFilters savedFilters,
			ScenarioParser parser) {
		TagFileFilter tagOnlyFilter = new TagFileFilter(tags, parser);
		if (isSavedFilterEmpty(filterString)) {
			tagFileFilter = tagOnlyFilter;
		} else {
			tagFileFilter = new AndFileFilter(tagOnlyFilter, getOrBasedFilter(filterString, savedFilters, parser));
		}
	}

	private boolean isSavedFilterEmpty(String filterString) {
		return StringUtils.isEmpty(filterString);
	}

	public boolean accept(File pathname) {
		return tagFileFilter.accept(pathname);
	}

	public static TagsAndSavedFiltersFilter filterFor(String tags, String savedFilter) {
		return new TagsAndSavedFiltersFilter(tags, savedFilter, new SavedFilters(), new ScenarioParser());
	}

	private FileFilter getOrBasedFilter(String savedFilter, SavedFilters savedFilters, ScenarioParser parser) {
		OrBasedFilter fileFilter = new OrBasedFilter();
		// Names are used exactly as split, without trimming. For "smoke,nightly", two filters are
		// added, and a file passes the OR if either expression matches.
		for (String filter : savedFilter.split(",")) {
			fileFilter.next(new TagFileFilter(getFilterExpression(filter, savedFilters), parser));
		}
		return fileFilter;
	}

	private String getFilterExpression(String savedFilter, SavedFilters savedFilters) {
		String expression = savedFilters.getExpressionFor(savedFilter);
		// A null expression means no saved filter has that name; the exception carries the
		// available names.
		if (expression == null) {
			throw new InvalidFilterException(savedFilter, savedFilters.availableFilters());
		}
		return expression;
	}

	// Accepts a file when any of the added filters accepts it.
	private class OrBasedFilter implements FileFilter {
		private List<TagFileFilter> filterList = new ArrayList<TagFileFilter>();

		public void next(TagFileFilter tagFileFilter) {
			filterList.add(tagFileFilter);
		}

		public boolean accept(File pathname) {
			for (TagFileFilter filter : filterList) {
				// Returns at the first match, so later filters do not parse the same file again.
				if (filter.accept(pathname))
					return true;
			}
			return false;
		}
	}
}
