/*
 * Literal parameter fragment whose text holds the value without quotes, while traversal and
 * replacement add one quote on each side. Validation passes the value and its position to the
 * runtime, and an InvalidParameterException is reported to the listener as an invalid parameter.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.InvalidParameterException;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.ParameterReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;

public class StaticParameter extends VisibleFragment implements Parameter {
  private static final long serialVersionUID = 1L;
  public static final String QUOTE = "\"";

  public StaticParameter(String text) {
	super(text);
  }
  
	@Override
	public void traverse(int offset, ElementProcessor elementProcessor) {
		// The offset is moved back by the quote's length so the reported parameter starts at its
		// opening quote.
		elementProcessor.parameter(offset-QUOTE.length(), this);
	}

  public String value() {
    return text;
  }

  /**
   * The runtime throws InvalidParameterException for a value the target method cannot accept; it
   * is caught here and reported, not passed on.
   */
  public void validate(RuntimeLanguage languageRuntime, ValidationListener listener, int relativePosition, int offset, MethodReference methodReference, int paramIndex) {
    try {
		languageRuntime.validate(new ParameterReference(methodReference,value(),paramIndex,languageRuntime.language()));
	} catch (InvalidParameterException e) {
		listener.invalidParameter(relativePosition, offset,this);
	}
  }
  
 public void setText(String editedText) {
	text=editedText;
 }

/**
 * Counts the value plus both quotes, e.g. the text abc gives 1 + 3 + 1 = 5.
 */
public int replacementLength() {
	int length = QUOTE.length() + text.length() +QUOTE.length();
	return length;
}

 public String replacementText() {
	return new StringBuilder(QUOTE).append(text).append(QUOTE).toString();
 }

	public int replacementVisualLength() {
		return replacementLength();
	}

	public boolean startsWith(String string) {
		return visibleText().startsWith(string);
	}
	

}
