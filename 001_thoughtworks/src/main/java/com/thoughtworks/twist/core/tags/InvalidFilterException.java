/*
 * Unchecked error for an unknown saved filter name; its message quotes the name and lists each
 * available filter in quotes.
 */
package com.thoughtworks.twist.core.tags;

import com.thoughtworks.twist.core.utils.CollectionsUtils;

public class InvalidFilterException extends RuntimeException {

	public InvalidFilterException(String savedFilter, String[] availableFilters) {
		super("Filter \"" + savedFilter + "\" not found. " +
				"Available filters are [\"" + CollectionsUtils.join(availableFilters, "\",\"") + "\"]");
	}
}
