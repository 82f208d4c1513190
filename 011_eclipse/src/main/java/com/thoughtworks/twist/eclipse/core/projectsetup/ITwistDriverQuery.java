package com.thoughtworks.twist.eclipse.core.projectsetup;

/**
 * Answers, from a project's properties, whether its driver can record, and what to tell the user
 * when it cannot.
 */
public interface ITwistDriverQuery {

	boolean supportsRecording(TwistProjectProperties properties);

	/**
	 * What the user is told when the driver cannot record.
	 */
	String reRecordMessage(TwistProjectProperties properties);
}
