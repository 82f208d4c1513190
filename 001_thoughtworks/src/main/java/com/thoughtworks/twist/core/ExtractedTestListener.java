/*
 * Collects errors and failures raised while the steps of an extracted concept run, and forwards
 * each one to the outer listener inside one shared ConceptErrorInfo. The first error, failure or
 * verification failure creates that info from the concept and the current line number. Each later
 * one is added to it at whatever line setLineNumber last set, so setLineNumber must be called
 * before each step runs. isOK and the verification accessors let the caller judge the concept's
 * result afterwards.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.DefaultTestListener;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.ExtractedListItem;

import java.util.ArrayList;

final public class ExtractedTestListener extends DefaultTestListener{

	private final TestListener listener;
	private boolean error;
	private boolean failure;
	private ExtractedListItem extractedListItem;
	private int lineNumber = -1;
	private boolean verificationFailed = false;
	/**
	 * Shared by all three failure paths, so every report after the first carries the same growing
	 * info.
	 */
	private ConceptErrorInfo failureInfo = null;
	
	public ExtractedTestListener(TestListener listener,	ExtractedListItem erroredConcept) {
		this.listener = listener;
		this.extractedListItem = erroredConcept;
	}

	@Override
	public void pass(String text) {
		super.pass(text);
	    	
	}
	
	@Override
	public void error(String message, ErrorInfo info) {
		if(failureInfo == null){
			failureInfo = new ConceptErrorInfo(extractedListItem, info, lineNumber);
		}
		failureInfo.addErrorOrFailure(lineNumber, info);
		listener.error(message, failureInfo);
		error = true;
	}
	
	@Override
	public void fail(String text, ErrorInfo info) {
		
		if(failureInfo == null){
			failureInfo = new ConceptErrorInfo(extractedListItem, info, lineNumber);
		}
		failureInfo.addErrorOrFailure(lineNumber, info);
		listener.fail(text, failureInfo);
		failure = true;
	}
	
	@Override
	public void verificationFailed(String text, ErrorInfo info) {

		if(failureInfo == null){
			failureInfo = new ConceptErrorInfo(extractedListItem, info, lineNumber);
		}
		failureInfo.addErrorOrFailure(lineNumber, info);
		listener.verificationFailed(text, failureInfo);
		failure = true;
		verificationFailed = true;
	}
	
	public ArrayList<ErrorInfo> getVerificationFailures(){
		
		if(failureInfo == null)
			return new ArrayList<ErrorInfo>();
		
		return failureInfo.getVerificationFailures();
	}
	
	/**
	 * A verification failure makes this return true even if an error or failure was also recorded.
	 * Only errors and failures without a verification failure give false.
	 */
	public boolean isOK(){
		if(verificationFailed){
			return true;
		}
		
		if(error || failure){
			return false;
		}
		return true;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber =lineNumber;
	}

	/**
	 * Forwarded with the original error info, not wrapped, unlike the failure paths.
	 */
	@Override
	public void methodNotFound(MethodInstance method, ErrorInfo error) {
		listener.methodNotFound(method, error);
	}

	public boolean hasVerificationFailures() {
		return verificationFailed;
	}
	
}
