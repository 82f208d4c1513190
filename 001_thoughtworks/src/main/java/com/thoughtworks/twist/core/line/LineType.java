/*
 * Classifies a markup line by its first or last character and builds the matching Line
 * implementation. createLineByType tries the constants in declaration order and takes the first
 * match, so the three prefix rules win over the trailing-colon title rule.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.datatable.ParameterLookup;

public enum LineType {
	LIST_ITEM {
	    public boolean matches(String markupDocumentLine) {
			return markupDocumentLine.startsWith("#");
		}

	    public Line createNewLine(String markupDocumentLine, ParameterLookup parameterLookup) {
			return new SimpleListItem(markupDocumentLine, parameterLookup);
		}
	},

	EXTRACTED_LIST_ITEM {
		public boolean matches(String markupDocumentLine) {
			return markupDocumentLine.startsWith("$");
		}

		public Line createNewLine(String markupDocumentLine,ParameterLookup parameterLookup) {
			return new ExtractedListItem(markupDocumentLine,parameterLookup);
		}
	},
	
	COMMENTED_LIST_ITEM {
		public boolean matches(String markupDocumentLine) {
			return markupDocumentLine.startsWith("/");
		}

		public Line createNewLine(String markupDocumentLine,ParameterLookup parameterLookup) {
			return new CommentedListItem(markupDocumentLine,parameterLookup);
		}
	},	
	
	WORKFLOW_TITLE {
		public boolean matches(String markupDocumentLine) {
			return markupDocumentLine.endsWith(":");
		}

		public Line createNewLine(String markupDocumentLine,ParameterLookup parameterLookup) {
			return new WorkflowTitle(markupDocumentLine);
		}

		public boolean canMerge(String markupDocumentLine, WorkflowTitle workflowTitle) {
			// A title line merges only when no title exists yet; the other types merge whenever
			// the text matches.
			if (workflowTitle == null && matches(markupDocumentLine)) {
				return true;
			}
			return false;
		}
	};

    public abstract boolean matches(String markupDocumentLine);

    public abstract Line createNewLine(String markupDocumentLine, ParameterLookup parameterLookup);

    public boolean canMerge(String markupDocumentLine, WorkflowTitle workflowTitle) {
	return this.matches(markupDocumentLine);
    }

    public static Line createLineByType(String markupDocumentLine,ParameterLookup parameterLookup) {
		// Declaration order settles overlaps: "# check totals:" matches LIST_ITEM before
		// WORKFLOW_TITLE and becomes a SimpleListItem.
		for (LineType lineType : LineType.values()) {
			if (lineType.matches(markupDocumentLine)) {
				return lineType.createNewLine(markupDocumentLine, parameterLookup);
			}
		}
		// Reached by any line with none of the "#", "$" or "/" prefixes and no trailing colon,
		// including empty text.
		throw new RuntimeException("Invalid line type '" + markupDocumentLine
				+ "'");
	}
	
	/**
	 * Classifies the line an ActualOffset points into, using that line's markup text.
	 */
	public boolean matches(ActualOffset actualOffset) {
		return this.matches(actualOffset.lineMarkupText());
	}
}
