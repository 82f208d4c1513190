/*
 * Contract for handling the file that backs an extracted list item.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.line.ExtractedListItem;

public interface ExtractConceptCreator {

	void handleFileFor(ExtractedListItem extractedListItem);

}
