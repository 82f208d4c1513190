/*
 * Error record for a failure inside an extracted concept, wrapping the ErrorInfo raised there and
 * the concept's list item. It can also hold errors and failures per line, in a map keyed by line
 * number. Once any are added, line queries answer from that map instead of the single stored line
 * number. hasExecuted uses the nearest earlier recorded error to decide whether a line ran:
 * verification failures let execution go on, any other error stops it.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.line.ExtractedListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConceptErrorInfo extends ErrorInfo {
	private static final long serialVersionUID = -3427338395626441577L;

	private final ExtractedListItem extractedListItem;
	private final ErrorInfo info;
	private int lineNumber;
	/**
	 * ConcurrentHashMap allows adding and reading from several threads without outside locking; a
	 * second error on the same line replaces the first.
	 */
	private final ConcurrentHashMap<Integer, ErrorInfo> errorsAndFailuresMap = new ConcurrentHashMap<Integer, ErrorInfo>();

	public ConceptErrorInfo(ExtractedListItem extractedListItem, ErrorInfo info, int lineNumber) {
		super(info);
		this.extractedListItem = extractedListItem;
		this.info = info;
		this.lineNumber = lineNumber;
	}

	@Override
	public String[] getStackTraceElements() {
		List<String> stackTrace = new ArrayList<String>(Arrays.asList(info.getStackTraceElements()));
		// Adds one frame after the wrapped trace: the concept's workflowStep() value and the
		// current line, joined by a colon.
		stackTrace.add(extractedListItem.workflowStep() + ":" + lineNumber);
		return stackTrace.toArray(new String[] {}); 
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((extractedListItem == null) ? 0 : extractedListItem.hashCode());
		result = prime * result + ((info == null) ? 0 : info.hashCode());
		result = prime * result + lineNumber;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The ErrorInfo part from the superclass must also match before the item, the wrapped info
		// and the line are compared.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConceptErrorInfo other = (ConceptErrorInfo) obj;
		if (extractedListItem == null) {
			if (other.extractedListItem != null)
				return false;
		} else if (!extractedListItem.equals(other.extractedListItem))
			return false;
		if (info == null) {
			if (other.info != null)
				return false;
		} else if (!info.equals(other.info))
			return false;
		if (lineNumber != other.lineNumber)
			return false;
		return true;
	}

	@Override
	public boolean errorAt(int i) {
		if(!errorsAndFailuresMap.isEmpty()){  // individual errors and failures have been recorded per line
			if (errorsAndFailuresMap.get(i) != null)
				return true;
			return false;	
		}
		// nothing recorded per line; only the concept's own error line is known
		if (i == lineNumber)	
			return true;
		return false;
	}

	@Override
	public ErrorInfo getErrorAt(int i) {
		// Reads only the per-line map, so it returns null for the constructor's line even when
		// errorAt reports an error there.
		return errorsAndFailuresMap.get(i);
	}

	@Override
	public boolean hasExecuted(int line) {
		ErrorInfo errorAtLine = errorsAndFailuresMap.get(line);
		if (errorAtLine != null) { // if I have an exact error return false not executed
			return false;
		}
		
		// if could not find error at line find the last error before line
		ErrorInfo lastError = findLastError(line);
		if(lastError != null && lastError.isVerificationFailure()) // continue if last error is due to verification failure
			return true;
		else if(lastError != null) // if last error is not verification failure then not executed
			return false;
		
		return true;
	}

	private ErrorInfo findLastError(int line) {
		ArrayList<Integer> errorsBeforeThisLine = new ArrayList<Integer>();
		for(Map.Entry<Integer, ErrorInfo> entry : errorsAndFailuresMap.entrySet()){
			if(entry.getKey() < line)
				errorsBeforeThisLine.add(entry.getKey());
		}
		Collections.sort(errorsBeforeThisLine);
		if(errorsBeforeThisLine.isEmpty())
			// no errors before this line
			return null;
		return errorsAndFailuresMap.get(errorsBeforeThisLine.get(errorsBeforeThisLine.size() - 1));
	}

	@Override
	public long currentTimeMilliseconds() {
		return info.currentTimeMilliseconds();
	}
	
	public ExtractedListItem getExtractedListItem() {
		return extractedListItem;
	}

	public void addErrorOrFailure(int lineNumberOfFailure, ErrorInfo actualError) {
		errorsAndFailuresMap.put(lineNumberOfFailure, actualError);
		// Moves lineNumber to this failure, so the extra stack frame, equals and hashCode use the
		// line added most recently.
		lineNumber = lineNumberOfFailure;
	}

	/**
	 * Order follows the map's iteration, not line order.
	 */
	public ArrayList<ErrorInfo> getVerificationFailures() {
		ArrayList<ErrorInfo> verificationFailures = new ArrayList<ErrorInfo>();
		for(ErrorInfo errorInfo : errorsAndFailuresMap.values()){
			if(errorInfo.isVerificationFailure())
				verificationFailures.add(errorInfo);
		}
		return verificationFailures;
	}
}
